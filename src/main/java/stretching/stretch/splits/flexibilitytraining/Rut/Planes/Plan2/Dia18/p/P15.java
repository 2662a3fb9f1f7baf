package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M15;

public class P15 extends Fragment {

	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private SharedPreferences sharedPref;
	private TTSManager ttsManager = null;
	/**
	 * Filled from Dia18 in onCreateView: ejercicio0Name is exercise 14, spoken when going back,
	 * and the other four describe exercise 15.
	 */
	String ejercicio0Name ;
	String ejercicioName ;
	String ejercicioDesc ;
	String ejercicioGif ;
	String ejercicioVideo ;

	/**
	 * Either flag makes an active timer cancel itself on its next tick and skip onFinish;
	 * isCanceled is set to true only by the back and next buttons, and continue clears both.
	 */
	private boolean isPaused = false;
	private boolean isCanceled=false;
	/**
	 * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, so
	 * a pause before any tick leaves it at 0.
	 */
	private long timeRemaining = 0l;
	/**
	 * Kept so continue can cancel the current timer before it creates a replacement.
	 */
	private CountDownTimer countDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		
		ejercicio0Name = Dia18.ejercicio14;
		ejercicioName = Dia18.ejercicio15;
		ejercicioDesc = Dia18.desc15;
		ejercicioGif = Dia18.gif15;
		ejercicioVideo = Dia18.video15;

		((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

		gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

		// If the asset can't be read, the IOException is swallowed and the view has no GIF, but
		// the countdown below still starts.
		try {
			byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ex) {
		}

		// Marks this step's icon by tinting it with R.color.colorRojo and setting its layout
		// height to 100 pixels.
		ImageView ejer15 = (ImageView) v.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Final copies for the anonymous listener, which sends them to DetailActCls under the
        // extra keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
		LinearLayout layoutInfo = (LinearLayout)v.findViewById(R.id.info);

		layoutInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the details counts as a pause, so the timer stops at its next tick and
				// resumes only through the continue button.
				gifImageView.stopAnimation();
				isPaused=true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v2);
				startActivity(intent);
			}
		});
		TextView textoPausa = (TextView) v.findViewById(R.id.textPausa);
		textoPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Rest length in whole seconds; Integer.parseInt throws NumberFormatException if
		// Dia18.timePause is not a plain integer.
		duration = Integer.parseInt(Dia18.timePause);
		progressBar= (ProgressBar) v.findViewById(R.id.progressBar);
		// Rotating the bar 180 degrees makes it shrink from the other side as progress falls.
		progressBar.setRotation(180);
		textView = (TextView) v.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// Seconds to milliseconds: a timePause of 10 gives 10000.
		long totaltime = duration * 1000;

		ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
		pausar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused=true;

				// The "voz" preference defaults to true, so voice prompts play unless they are
				// turned off.
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView atras= (ImageView) v.findViewById(R.id.left);
		atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting both flags before replacing the fragment keeps this fragment's timer
				// from later firing its own navigation to M15.
				isPaused=true;
				isCanceled=true;
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M14());
			}
		});

		ImageView siguiente= (ImageView) v.findViewById(R.id.right);
		siguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused=true;
				isCanceled=true;
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M15());
			}
		});

		final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap while the timer is running is ignored, which keeps two timers from running
				// at once.
				if (!isPaused) return;
				// Cancels the old timer in case its next tick has not yet seen the pause flag.
				if (countDownTimer != null) countDownTimer.cancel();
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused=false;
				isCanceled=false;

				//countdowntimer restant

				countDownTimer = new CountDownTimer(timeRemaining, 100){
					public void onTick(long millisUntilFinished) {
						if(!isPaused && !isCanceled) {
							textView.setText(String.valueOf((millisUntilFinished / 1000)));
							// Time left as a percentage of the full rest: with duration 10, 7500
							// ms left gives 7500 / 100 = 75.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}else{
							cancel();
						}
					}

					@Override
					public void onFinish() {
						if (isPaused || isCanceled) return;
						loadFragment(new M15());
					}
				}.start();
			}
		});

		countDownTimer = new CountDownTimer(totaltime,100) {

			public void onTick(long millisUntilFinished) {

				// The text shows whole seconds, truncated, so 7999 ms left displays 7.
				if(!isPaused && !isCanceled) {
					textView.setText(String.valueOf((millisUntilFinished / 1000)));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}else{
					cancel();
				}
			}

			public void onFinish() {
				if (isPaused || isCanceled) return;

				// Both "pito" and "voz" default to true; the whistle and the spoken name mark the
				// start of the exercise.
				if(sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				// Clears the bar, since the last tick may leave it above zero.
				progressBar.setProgress(0);
				loadFragment(new M15());
			};
		}.start();
		
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the GIF that onStop halted, for example after returning from DetailActCls; the
		// countdown stays paused until continue is pressed.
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
		// Leaving the screen pauses the countdown, so it cannot navigate while the fragment is in
		// the background.
		isPaused=true;
	}

	/**
	 * Replaces the contents of R.id.content_main with the given fragment; used by the back and
	 * next buttons and by both timers' onFinish.
	 */
	public void loadFragment(Fragment fragment) {
		// create a FragmentTransaction to begin the transaction and replace the Fragment
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		// replace the FrameLayout with new Fragment
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit(); // save the changes
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the TTSManager created in onCreateView; a new one is created each time the view
		// is rebuilt.
		ttsManager.shutDown();
	}
}
