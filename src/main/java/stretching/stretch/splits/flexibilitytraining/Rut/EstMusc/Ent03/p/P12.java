/*
 * Runs the pause countdown shown before EstMusc03's exercise 12: it displays that exercise's title
 * and gif, counts down EstMusc03.timePause seconds, then replaces itself with M12. onCreateView
 * builds everything, and the two timers, the button listeners and the lifecycle callbacks
 * coordinate only through the fields isPaused, isCanceled, timeRemaining and activeTimer. Pausing
 * sets a flag that a running timer acts on at its next tick, and continue starts a new timer from
 * timeRemaining. Back and next skip the countdown by loading M11 or M12 directly. Spoken prompts
 * and the whistle depend on the "voz" and "pito" preferences, both read with a default of true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.EstMusc03;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue; every onTick and
     * onFinish checks it, so it is what stops either timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, always together with isPaused, and cleared by continue.
     */
    private boolean isCanceled =false;
    /**
     * Last millisUntilFinished seen by a running timer, which continue resumes from. It stays 0
     * until the first tick, so a continue before any tick starts a 0 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before it starts a replacement,
     * which stops two timers from both ticking and both loading M12.
     */
    private CountDownTimer activeTimer;

    String ejercicio0Name,ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,  container, false);



        // ejercicio0Name is only spoken on back, and ejercicioName is the title and is spoken on
        // next or when the countdown ends. The desc, gif and video values are only passed to the
        // detail screen.
        ejercicio0Name=EstMusc03.ejercicio11; // actual
        ejercicioName = EstMusc03.ejercicio12; // Ennachste
        ejercicioDesc=EstMusc03.desc12;
        ejercicioGif =EstMusc03.gif12;
        ejercicioVideo =EstMusc03.video12;


        /**Título*/
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        /**  GIF Image*/
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is ignored and the view shows no
        // gif.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        /**Ejercicio*/
        ImageView ejercicioImage = view.findViewById(R.id.ejer12);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this fixes the icon at 100 px high.
        ejercicioImage.getLayoutParams().height = 100;

        /** Pasar el ejercicio y el gif al Click para mostrarlo en el detalle del Ejercicio*/
        final String  titu=ejercicioName; final String des=ejercicioDesc; final String g=ejercicioGif;final String v=ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the countdown, and the user needs continue to resume it
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titu);detail.putExtra("desc",des);detail.putExtra("gif",g);detail.putExtra("video",v);
                startActivity(detail);
            }
        });


        /** PAUSA*/
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a decimal integer; "30" gives duration
        // 30 and 30000 ms below.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so as the progress value falls the bar empties
        // from the opposite end.
        progressBar.setRotation( 180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set up the countdown timer
        long millisInFuture = duration * 1000;
        // Both timers tick every 100 ms, so a pause takes effect within about that long.
        long countDownInterval = 100;

        /** Botón Pausa*/
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pauses; isCanceled stays false, so continue can resume from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /**Botón Back */
        ImageView leftbutton = view.findViewById(R.id.left);
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting both flags stops the running timer at its next tick, so it cannot also
                // load M12 after M11 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });


        /**Botón Next  */
        ImageView rigthbutton = view.findViewById(R.id.right);
        rigthbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Skips the rest of the countdown. The flags keep the old timer's onFinish from
                // loading M12 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        /**Botón Continuar*/
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Has no effect while a countdown runs, so repeated taps cannot start extra
                // timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter); // Continuar
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Back or next may have set isCanceled; clearing it lets the new timer tick.
                isCanceled=false;
                // The resumed timer counts down from where the last tick left off and keeps the
                // same progress scale.
                CountDownTimer  countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled against the full duration, not against timeRemaining: with
                            // duration 30 and 12000 ms left, 12000 / 300 gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Go to next fragment
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // This first timer runs for the full pause and plays the end cues.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels the stored timer, these flags are the only way
                // to stop it. A pause or cancel takes effect on the next tick, at most 100 ms
                // later.
                if (isPaused || isCanceled) {
                    cancel();
                } else  {
                    // Integer division truncates, so 2950 ms shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                    // gives 50. The value runs from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer cancelled by the flags could still reach here, so the check stops it
                // from loading M12 after a pause, back or next.
                if (isPaused || isCanceled) return;
                //play Whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //te preparas para: siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick happens before zero, so the bar would otherwise keep a small
                // leftover value.
                progressBar.setProgress(0);
                // Go to next fragment
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        };

        // The countdown starts as soon as the view is created.
        activeTimer = countDownTimer.start();


        return view;
    }

    /* ---- stopping/starting the gif image view depending on current lifecycle state ---- */

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown stopped by onPause stays stopped until continue.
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
        // Leaving the foreground, for example to open the detail screen, sets the flag so the
        // countdown stops at its next tick.
        isPaused = true;
    }


    /**
     * Needs the fragment to be attached, because getActivity() supplies the fragment manager. The
     * new fragment replaces whatever is in content_main.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView, so each view creation is paired with one
        // shutdown.
        ttsManager.shutDown();
    }

}
