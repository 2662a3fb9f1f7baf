/*
 * Shows the rest countdown before exercise 13 of Dia02, with the exercise's name, description, gif
 * and video read from static fields of Dia02 and the pause length in seconds from Dia02.timePause.
 * onCreateView sets up the buttons and starts a countdown; each tick refreshes the timer text, the
 * progress bar and timeRemaining, and the end swaps this fragment for M13. Pausing, navigating and
 * onPause only set isPaused or isCanceled, which the timer reads on every tick, while continuar
 * starts a new timer from timeRemaining. Speech and the whistle are governed by the "voz" and
 * "pito" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M13;

public class P13 extends Fragment {


	private TextView textView;
	private ProgressBar progressBar;
	private int duration;
	String ejercicioName,ejercicioDesc,ejercicioVideo,ejercicioGif,ejercicio0Name;
	private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Both flags are read by every listener and timer callback; timeRemaining is the milliseconds
     * left at the last tick that ran unpaused, used when continuar resumes.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// Name of exercise 12, spoken when the left button returns to M12.
		ejercicio0Name = Dia02.ejercicio12;
		ejercicioName = Dia02.ejercicio13;
		ejercicioDesc = Dia02.desc13;
		ejercicioGif = Dia02.gif13;
		ejercicioVideo = Dia02.video13;

		((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		byte[] bytes = null;
        try {
            // An asset that cannot be opened raises IOException, which is swallowed, leaving the
            // gif without bytes.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes( bytes);
	        gifImageView.startAnimation();
        } catch (IOException ex) {
        }

		ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer13);
		ejerImage.setImageResource(R.drawable.ic_ejercicios);
		ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		// Sets the ejer13 icon's height in pixels through its layout params before the first
		// layout.
		ejerImage.getLayoutParams().height = 100;

		final String titulo = ejercicioName;
		final String desc   = ejercicioDesc;
		final String gif    = ejercicioGif;
		final String video  = ejercicioVideo;

		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				// Viewing the details pauses the countdown as well; it resumes only through
				// continuar.
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titulo);
				intent.putExtra("desc", desc);
				intent.putExtra("gif", gif);
				intent.putExtra("video", video);
				// Inicia la nueva actividad
				startActivity(intent);
			}
		});

		TextView textPausa  = (TextView) view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// timePause must parse as an integer number of seconds, otherwise NumberFormatException is
		// thrown here.
		duration = Integer.parseInt(Dia02.timePause);

		progressBar =(ProgressBar)view.findViewById(R.id.progressBar);
		progressBar.setRotation(180);
		textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

		// Length of the first timer in milliseconds, e.g. 20 seconds gives 20000.
		final long durat = duration * 1000;

		ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				gifImageView.stopAnimation();
				// The flag alone stops the timer when it next ticks; timeRemaining keeps the value
				// from the last tick.
				isPaused = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            	}
			}
		});

		ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPaused = true;
				// Setting isCanceled keeps the timer from performing its own fragment replacement
				// after this one.
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
	            }
				// Speaks exercise 12's name and returns to M12 right away, abandoning the
				// remaining pause.
				loadFragment(new M12()); 
			}
		});

		ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
	            }
				loadFragment(new M13()); 
			}
		});

		ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing unless paused, so taps during a running countdown cannot start a
				// second timer.
				if (!isPaused) return;  
				// The old timer may not yet have ticked and stopped itself, so it is cancelled
				// directly.
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            	}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Starts from the last recorded milliseconds with a 100 ms tick; if pausing
				// happened before any tick, timeRemaining is still 0.
				countDownTimer = new CountDownTimer(timeRemaining, 100) {
		            public void onTick(long millisUntilFinished) {
		                if (isPaused || isCanceled) {
			                cancel();
			            } else {
		    	            // Whole seconds, rounded down by integer division: 4500 ms shows 4.
		    	            textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Percentage of the full pause still left: with duration 20 and 5000
							// ms remaining, 5000 / 200 gives 25.
							int progress =(int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
		            }
					@Override            
					public void onFinish() {
						if (isPaused || isCanceled) return;  
						// This resumed timer opens M13 without the whistle or speech that the
						// first timer's end plays.
						loadFragment(new M13());
		            };                    
		        }.start();                  
			}
		});

		countDownTimer = new CountDownTimer(durat, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing or leaving only sets flags, and each timer cancels itself when it next
                // sees them. Only continuar cancels the stored timer from outside.
                if (isPaused || isCanceled) {
	                cancel();
	            } else {
    	            textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress =(int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
            }
			@Override            
			public void onFinish() {
				// A pause landing between the last tick and the end still reaches onFinish, hence
				// the repeated flag check.
				if (isPaused || isCanceled) return; 
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
            	} 
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
	            }
				progressBar.setProgress(0);
				loadFragment(new M13()); 
            };                    
        }.start();                        

		return view;
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Only the gif restarts; a countdown halted by onPause waits for continuar.
	    gifImageView.startAnimation();
	}

	@Override
	public void onStop() {
	    super.onStop();
	    gifImageView.stopAnimation();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    gifImageView.stopAnimation();
		// Going to the background pauses the countdown with the same flag the pause button uses.
		isPaused = true;
	}

    public void loadFragment(Fragment fragment) {
      // Requires an attached activity; the fragment in content_main is replaced by the one passed
      // in.
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.content_main, fragment);
      transaction.commit();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Shuts down the TTS engine made in onCreateView, since every view creation builds a new
		// TTSManager.
		ttsManager.shutDown();
	}

}
