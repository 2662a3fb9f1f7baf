/*
 * Pause screen shown before exercise four of Dia26. It displays that exercise's name and looping
 * gif, counts down Dia26.timePause seconds, then replaces itself with M4 in the content_main
 * container. onCreateView builds the view, starts the countdown and wires the buttons, which steer
 * the countdown only through the shared isPaused and isCanceled flags and timeRemaining. A running
 * timer checks the flags on each tick and cancels itself once either is set, and continue starts a
 * fresh timer from timeRemaining. The arrows leave early for M3 or M4, and the info area opens
 * DetailActCls.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M4;

public class P4 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the back arrow; the other four
     * describe the exercise shown here and are read from Dia26 statics in onCreateView.
     */
    String ejercicioName,ejercicioGif,ejercicioVideo,ejercicioDesc,ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView ;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, parsed from Dia26.timePause; it also sets the divisor used for the
     * progress value.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining;
    /**
     * The most recently started timer, kept so continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer activeTimer;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; while true the
     * running timer cancels itself on its next tick and its onFinish returns early.
     */
    private boolean isPaused;
    /**
     * Set only by the arrow buttons, which leave this screen; continue clears it together with
     * isPaused.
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
		// Exercise 03 is kept only for the back arrow's spoken name; the remaining fields describe
		// exercise 04.
		ejercicio0Name=Dia26.ejercicio03;
		ejercicioName=Dia26.ejercicio04;
		ejercicioDesc=Dia26.desc04;
        ejercicioGif=Dia26.gif04;
        ejercicioVideo =Dia26.video04;

		TextView title = root.findViewById(R.id.titulo);
		title.setText(ejercicioName);
//juega el gif del ejercicio
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        byte[] bytes = new byte[0];
        // If the asset cannot be read, the IOException is swallowed, so the gif stays empty while
        // the rest of the screen still works.
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

   //marca el icono del ejercicio actual
        ImageView ejer= root.findViewById(R.id.ejer4);
        // Marks exercise four's icon by tinting it red and setting its layout height to 100
        // pixels.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

//Boton con la descripcion opcional
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String gif = ejercicioGif;
        final String video = ejercicioVideo;
		// The final copies above let the anonymous listener capture the details; tapping it pauses
		// the countdown and stops the gif before opening DetailActCls, so after returning the user
		// must tap continue.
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
                // Rotated 180 degrees, which flips the direction in which the bar empties.
                progressBar.setRotation(180);

                //Texts al lado del progresbar
                textView = (TextView) root.findViewById(R.id.timer);


        //cuenta regresiva
      ttsManager = new TTSManager();
      // A new TTSManager is made for each created view and shut down in onDestroyView.
      ttsManager.init(getContext());

        // duration is in seconds, so a 10 second pause gives 10000 ms, with ticks requested every
        // 100 ms.
        final  long millisInFuture = duration*1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));

                   // Remaining share of the pause on a 0 to 100 scale: with duration 10 and 4500
                   // ms left, 4500 / 100 = 45. The text above truncates to whole seconds, so 4500
                   // ms shows 4.
                   int progress = (int) (millisUntilFinished  / (duration*10));
                    progressBar.setProgress(progress);
                    // Saved on every unpaused tick so continue can resume from this point.
                    timeRemaining = millisUntilFinished;
                }else {
                    // Stops this timer from inside its own tick once a flag is set; onFinish
                    // re-checks the same flags, so a flagged timer does not switch fragments.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and spoken name are on by default when the pito and voz preferences have
                // never been stored.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}

                // Clears the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
            activeTimer = countDownTimer.start();

//boton pause 
                ImageView imageViewPausa = (ImageView) root.findViewById(R.id.pausa);
				imageViewPausa.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gifImageView.stopAnimation();
						// Only raises the flag; the timer cancels itself on its next tick, and
						// timeRemaining keeps the last ticked value.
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
                // Both flags are set so the running timer stops and its onFinish cannot replace
                // the fragment again after this navigation.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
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
                loadFragment(new M4());
            }
        });

//boton para continuar de nuevo
        ImageView imageViewContinuar = (ImageView) root.findViewById(R.id.continuar);

      imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // The old timer has to be cancelled here: the flags are cleared just below, and a
                // timer that had not ticked since the pause would otherwise keep running alongside
                // the new one.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
               // Restarts from timeRemaining rather than the full duration, while progress still
               // divides by duration*10, so the bar continues from where it stopped.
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

                        // On completion this timer only swaps in M4; it plays no whistle and
                        // speaks no name.
                        loadFragment(new M4());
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
    // Restarts the gif whenever the fragment becomes visible again, while the countdown stays
    // paused until continue is tapped.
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
           // Leaving the screen pauses the countdown, so it cannot run out and switch fragments in
           // the background.
           this.isPaused = true;
}

    /**
     * Replaces whatever occupies content_main with the given fragment; getActivity() is
     * dereferenced, so the fragment must be attached when this runs.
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
        // Pairs with the init in onCreateView, releasing the speech engine each time the view is
        // torn down.
        ttsManager.shutDown();
    }
}
