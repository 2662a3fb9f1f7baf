/*
 * Pause screen shown before exercise five of Dia26. It shows that exercise's title and gif, counts
 * down Dia26.timePause seconds, and then puts M5 into content_main. onCreateView starts the first
 * countdown and attaches the button listeners, which control the timer only by setting the shared
 * isPaused and isCanceled flags. Each tick saves the time left in timeRemaining so continue can
 * build a new timer from it. The back arrow opens M4, the forward arrow skips straight to M5, and
 * the info area pauses and opens DetailActCls.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M5;

public class P5 extends Fragment {
    /**
     * ejercicio0Name is exercise 04's name, spoken when the back arrow returns to M4; the other
     * fields hold exercise 05's name, description, gif asset path and video.
     */
    String ejercicioName,ejercicioGif,ejercicioVideo,ejercicioDesc,ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView ;
    private TTSManager ttsManager = null;
    /**
     * Seconds of pause from Dia26.timePause, used both for the first timer's length and as the
     * progress divisor.
     */
    private int duration;
    /**
     * Time left in milliseconds as of the last tick that ran unpaused, the starting point for a
     * resumed timer.
     */
    private long timeRemaining;
    /**
     * Latest timer started, so continue can cancel it before replacing it.
     */
    private CountDownTimer activeTimer;
    /**
     * Read only inside onTick and onFinish. Setting either flag makes the running timer stop itself
     * on its next tick, within 100 ms.
     */
    private boolean isPaused;
    /**
     * Raised only by the two arrow buttons as they navigate away, and lowered again by continue.
     */
    private boolean isCanceled;
    private SharedPreferences sharedPref;

    {
        this.isPaused = false;
        this.isCanceled = false;
        this.timeRemaining = 0;
    }

    @Override
    public  View onCreateView(LayoutInflater  inflater, ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);
		// The previous exercise's name (04) is used only by the back arrow; everything else here
		// is exercise 05.
		ejercicio0Name=Dia26.ejercicio04;
		ejercicioName=Dia26.ejercicio05;
		ejercicioDesc=Dia26.desc05;
        ejercicioGif=Dia26.gif05;
        ejercicioVideo =Dia26.video05;

		TextView title = root.findViewById(R.id.titulo);
		title.setText(ejercicioName);
//juega el gif del ejercicio
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        byte[] bytes = new byte[0];
        // A failed asset read leaves the gif blank, because the IOException is caught and ignored
        // and setup carries on.
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

   //marca el icono del ejercicio actual
        ImageView ejer= root.findViewById(R.id.ejer5);
        // Exercise five's icon is tinted red and its height set to 100 pixels to mark the current
        // position.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

//Boton con la descripcion opcional
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String gif = ejercicioGif;
        final String video = ejercicioVideo;
		// titu, des, gif and video are final copies so this anonymous listener can capture them; a
		// tap stops the gif and raises isPaused before starting DetailActCls, so the countdown
		// waits for continue.
		LinearLayout leerMas = root.findViewById(R.id.info);
		leerMas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				Intent i = new Intent (getContext(),DetailActCls.class);
				i.putExtra("titulo",titu);
				i.putExtra("desc",des);
				i.putExtra("gif",gif);
                i.putExtra("video",video);
				startActivity(i);
			}
		});

//titulo de pausa
        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

//preferencias
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

//convierte en int el tiempo elegido por el user
                duration = Integer.parseInt(Dia26.timePause);

//progresbar
                this.progressBar =  (ProgressBar) root.findViewById(R.id.progressBar);
                // The 180 degree rotation flips the side from which the bar drains.
                progressBar.setRotation(180);

                //Texts al lado del progresbar
                textView = (TextView) root.findViewById(R.id.timer);


        //cuenta regresiva
      ttsManager = new TTSManager();
      // Each view gets its own TTSManager, released again in onDestroyView.
      ttsManager.init(getContext());

        // Seconds to milliseconds: a 20 second pause gives 20000 ms, and ticks are requested every
        // 100 ms.
        final  long millisInFuture = duration*1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));

                   // Scales time left to 0 to 100: with duration 20 and 7000 ms left, 7000 / 200 =
                   // 35, while the text shows 7000 / 1000 = 7 whole seconds.
                   int progress = (int) (millisUntilFinished  / (duration*10));
                    progressBar.setProgress(progress);
                    // Recorded only on unpaused ticks, so it freezes at the moment of the pause.
                    timeRemaining = millisUntilFinished;
                }else {
                    // Ends this timer from its own tick; because onFinish tests the same flags, a
                    // paused or cancelled timer never loads M5.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // With no stored value, pito and voz both default to true, so whistle and speech
                // are on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}

                // Resets the bar, because the final tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
            activeTimer = countDownTimer.start();

//boton pause
                ImageView imageViewPausa = (ImageView) root.findViewById(R.id.pausa);
				imageViewPausa.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gifImageView.stopAnimation();
						// Raising the flag is enough; the timer notices it on its next tick and
						// stops.
						isPaused = true;
						if (sharedPref.getBoolean("voz", true)){
							ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
					}
				});


//boton para volver al ejercicio anterior
        ImageView imageViewIzq = (ImageView) root.findViewById(R.id.left);

        imageViewIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the current timer so it cannot fire its own fragment change
                // after this one.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

//boton para pasar al siguiente ejercicio
        ImageView imageViewDer = (ImageView) root.findViewById(R.id.right);

        imageViewDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

//boton para continuar de nuevo
        ImageView imageViewContinuar = (ImageView) root.findViewById(R.id.continuar);

      imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap while already running does nothing, which keeps only one timer
                // alive.
                if (!isPaused) return;
                // Cancelling explicitly matters because the flags are reset just below; a timer
                // that had not yet ticked since the pause would see them cleared and carry on in
                // parallel.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
               // Starts from the saved timeRemaining, and since progress still divides by
               // duration*10 the bar picks up where it stopped.
               CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            int progress = (int) (millisUntilFinished  / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // This resumed timer ends by loading M5 only, without the whistle or
                        // spoken name the first timer uses.
                        loadFragment(new M5());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        return root;
    }




    @Override
public void onStart() {
    super.onStart();
    // The gif resumes each time the fragment is visible again, but the countdown stays paused
    // until continue.
    gifImageView.startAnimation();

}

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }



   @Override
public void onPause() {
      super .onPause();
      gifImageView.stopAnimation();
           // Pausing here stops the countdown while the screen is hidden, so it cannot navigate on
           // its own.
           this.isPaused = true;
}

    /**
     * Swaps the given fragment into content_main through the activity's fragment manager, which
     * requires this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView and frees the speech engine whenever the view is
        // destroyed.
        ttsManager.shutDown();
    }
}
