/*
 * Shows the rest countdown that precedes the exercise kept in EstMusc01's ...06 fields. The shared
 * pause layout gets that exercise's name, GIF and a red-tinted ejer6 icon, and then
 * EstMusc01.timePause seconds are counted down in 100 ms ticks on a flipped progress bar and timer
 * text. Click handlers communicate with the timer only through the isPaused and isCanceled flags,
 * which each tick checks before cancelling itself. Continue rebuilds the timer from timeRemaining.
 * The left arrow leads to M5; the right arrow and the end of the countdown lead to M6. All moves
 * go through loadFragment, with the voz and pito preferences controlling speech and whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.EstMusc01;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds parsed from EstMusc01.timePause, and the divisor used to scale
     * progress.
     */
    private int duration;
    /**
     * Preceding exercise's name, EstMusc01.ejercicio05, spoken when the left arrow goes back to
     * M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right handlers and by onPause, and cleared by Continue;
     * a running timer cancels on the next tick it sees this set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so that onFinish does not load M6 after the user has already
     * navigated.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue resumes from this value.
     */
    private long timeRemaining = 0;
    /**
     * Last started timer, kept so Continue can cancel it first.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Data

        ejercicio0Name = EstMusc01.ejercicio05;
        // Pulls this exercise's strings from EstMusc01's static fields on each view creation.
        ejercicioName = EstMusc01.ejercicio06;
        ejercicioDesc = EstMusc01.desc06;
        ejercicioGif = EstMusc01.gif06;
        ejercicioVideo = EstMusc01.video06;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // GifImageView needs the raw bytes, so the whole asset is read into memory. An
            // IOException is ignored, and the screen appears without the animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();


        } catch (IOException ex) {
        }

        //Manejador del icono
        ImageView icon = view.findViewById(R.id.ejer6);

        // Highlights the ejer6 icon with a colorRojo tint and a fixed layout height of 100 pixels.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        //Función para que al darle onclick nos abra un intent
        final  String titu = ejercicioName;
        // Final copies for the listener below, sent to DetailActCls as the titulo, desc, gif and
        // video extras.
        final  String des = ejercicioDesc;
        final  String g = ejercicioGif;
        final  String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Pauses the countdown before the detail screen opens. Since onPause also pauses,
                // the user must tap Continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //TextView
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        //Sharepreferences para voz y pito
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //CountDownTime

        duration = Integer.parseInt(EstMusc01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it empty from the other end as progress falls.
        progressBar.setRotation(180);


        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A TTSManager is created per view and released in onDestroyView.
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20 * 1000 = 20000 ms for the first timer.
        long durationInMillis = duration * 1000;

        // Obtener referencia al ImageView
        ImageView start = view.findViewById(R.id.pausa);
        // Agregar listener para que cuando se seleccione la imagen, se pause el timer
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Just raises the flag. The timer cancels itself on its next tick, and
                // timeRemaining keeps the value that tick last stored.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                // Both flags go up before the switch, so the old timer stops on its next tick and
                // its onFinish cannot also navigate.
                isPaused = true;
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Names the previous exercise aloud, since M5 comes next.
                    String sentence = ejercicio0Name;
                    ttsManager.initQueue(sentence);
                }

                loadFragment(new M5());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Names this exercise aloud and goes straight to M6, cutting the rest period
                    // short.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                // Only acts while paused, so tapping during a running countdown does not start a
                // second timer.
                if (!isPaused) return;
                // Cancels the earlier timer directly, in case it has not yet ticked since the
                // pause.
                if (countDownTimer != null) countDownTimer.cancel();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining. When it ends, it just loads M6, without the
                // whistle, speech or bar reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // Resume from last time
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if timer is paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update timer text
                            // Same percentage calculation as in the first timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        // Stays put if the user paused or tapped an arrow after the last tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Iniciar Timer
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if timer is paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update timer text
                    // Milliseconds left divided by duration * 10 gives the percent of the pause
                    // remaining. For duration 20, 5000 ms left gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save time remaining
                } else {
                    // A pause actually stops this timer here, on the first tick after a flag is
                    // set.
                    cancel(); // Cancel timer if paused or canceled
                }
            }

            public void onFinish() {
                // Returns without sound or navigation if the countdown was paused or an arrow
                // already replaced the fragment.
                if (isPaused || isCanceled) return;
                // Sonido final
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and speech are on by default until the pito and voz preferences have
                    // been stored.
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before M6 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start of the fragment, even while the countdown remains
        // paused.
        gifImageView.startAnimation(); //Inicia el gif en el fragment
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); //Pausa el gif en el fragment
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); //Pausa el gif
        // Pausing here means a return from DetailActCls or another screen leaves the countdown
        // stopped until Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        //load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into the activity's content_main container; the commit is
        // applied asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
