/*
 * Shows a rest countdown before the exercise held in Dia03's 03 fields, whose name, description,
 * gif and video are read from static Dia03 fields. onCreateView loads the gif from assets, wires
 * the info, pause, arrow and continue buttons, and starts a CountDownTimer of Dia03.timePause
 * seconds. When that timer ends unpaused, it whistles, speaks the exercise name and replaces the
 * content with M3. Buttons and onPause stop the count by setting isPaused or isCanceled, which
 * each tick checks before cancelling itself. Continuar builds a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M3;

/**
 * A simple {@link Fragment} subclass.
 */
public class P3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia03.timePause; ticks divide by duration*10 to get the progress
     * value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /*
     * Text To Speech manager
     * */
    private TTSManager ttsManager = null;

    /**
     * True after pause, info, an arrow or onPause, and false again only through continuar; ticks
     * cancel their timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer outliving the switch neither keeps counting nor
     * loads a fragment of its own.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar builds its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer timer;


    /**
     * Name of the preceding exercise, announced by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Sets up all views, the preferences and TTS before creating the first timer, because the
     * timer's callbacks read every one of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ////////////////////////////////////////////////////////////////////////////////////////////

        //recibir nombre del ejercicio para mostrar en el fragment
        ejercicio0Name = Dia03.ejercicio02;
        ejercicioName = Dia03.ejercicio03;
        ejercicioDesc = Dia03.desc03;
        ejercicioGif = Dia03.gif03;
        ejercicioVideo = Dia03.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //mostrar imagen gif descripcion
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into a byte array for GifImageView; an IOException leaves
            // the view empty and the rest of the setup still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        //icono del ejercicio actual
        ImageView ejerImage = view.findViewById(R.id.ejer3);
        // Highlights the current exercise's icon: the SRC_IN tint keeps its shape in red, and the
        // height is set to 100 pixels.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Captured by the info listener below, which needs final locals.
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;
        //click enviar datos desc
        LinearLayout info2 = view.findViewById(R.id.info);
        // Pauses the count before opening the detail activity with the exercise's data, so the
        // rest cannot end while the user reads; continuar picks up from timeRemaining.
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel timer y gif
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);

            }
        });

        //titulo
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" keys read from here gate speech and whistle, each defaulting to
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the other end.
        progressBar.setRotation(180); // progress desde arriba
        textView = (TextView) view.findViewById(R.id.timer);

        ///////////////////////////////////VOZ////////////////////
        // texttospeech realtime
        ttsManager = new TTSManager();
        //usar const context otros fragment
        ttsManager.init(getContext());
        //fin VOZ///////////////////////////////////VOZ////////////////////

        long time = (duration * 1000);

        //cancel timer y gif
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag changes; the running timer notices within one 100 ms tick and cancels
        // itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel timer y gif
                gifImageView.stopAnimation();
                isPaused = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        //cancel timer y gif anterior
        ImageView left = view.findViewById(R.id.left);
        // Goes back to a new M2 after speaking the previous exercise's name; both flags are set
        // first so the current timer stops and cannot fire onFinish.
        left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isPaused = true;
                                        isCanceled = true;

                                        //voz
                                        if (sharedPref.getBoolean("voz", true)) {
                                            ttsManager.initQueue(ejercicio0Name);

                                        }

                                        loadFragment(new M2());
                                    }
                                }
        );

        //cancel timer y gif siguiente
        ImageView right = view.findViewById(R.id.right);
        // Skips the remaining rest: speaks the upcoming exercise and loads M3 immediately,
        // stopping the timer through the flags.
        right.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         isPaused = true;
                                         isCanceled = true;

                                         //voz
                                         if (sharedPref.getBoolean("voz", true)) {
                                             ttsManager.initQueue(ejercicioName);

                                         }

                                         loadFragment(new M3());
                                     }
                                 }
        );


        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Ignored while counting, which keeps two timers from
                                             // running at once.
                                             if (!isPaused) return;
                                             //voz
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                                             }

                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;

                                             // Resumes from the last recorded remaining time, not
                                             // the full duration. A new timer replaces any previous
                                             // one, which is cancelled first.

                                             if (timer != null) {
                                                 timer.cancel();
                                             }
                                             // This timer's onFinish goes straight to M3, with no
                                             // whistle, speech or progress reset.
                                             timer = new CountDownTimer(timeRemaining, 100) {
                                                 @Override
                                                 public void onTick(long millisUntilFinished) {
                                                     if (!isPaused && !isCanceled){
                                                         textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                         // For example, a duration of 20 gives a divisor of
                                                         // 200; at 20000 ms the value is 100, and at 9900 ms
                                                         // it is 49.
                                                         int progress = (int) (millisUntilFinished / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         // Recorded only while unpaused, so a later continuar
                                                         // resumes from the last value shown.
                                                         timeRemaining = millisUntilFinished;
                                                     } else {
                                                         // Stopping from within the tick is how every pause
                                                         // or switch ends a timer.
                                                         cancel();
                                                     }
                                                 }

                                                 @Override
                                                 public void onFinish() {
                                                     if (isPaused || isCanceled) return;
                                                     loadFragment(new M3());
                                                 }
                                             };
                                             timer.start();
                                         }
                                     }
        );


        ////////////////////temporizador
        timer = new CountDownTimer(time, 100) {
            // First countdown over the full rest time in 100 ms ticks, with the same tick logic as
            // the resumed timer.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Nothing happens if the user paused or navigated, so a stale timer cannot
                // whistle, speak or switch fragments.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                // Forces the bar to empty, since the final tick's value may not be 0.
                progressBar.setProgress(0);
                //ejecutar clase
                loadFragment(new M3());
            }
        };
        // Started after all listeners exist.
        timer.start();


        return view;
    }


    /**
     * Only the gif restarts here; the countdown waits for continuar after any pause.
     */
    @Override
    public void onStart() {
        super.onStart();
        //iniciar gifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //detener gifImageView al detener fragment
        gifImageView.stopAnimation();
    }

    /**
     * The flag makes the countdown stop at its next tick whenever the fragment is paused, for
     * example when the detail activity covers it.
     */
    @Override
    public void onPause() {
        super.onPause();
        //mute gif
        gifImageView.stopAnimation();
        //mute cont
        isPaused = true;
    }

    //activar fragmnet por codigo
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // replace drops this fragment from content_main without a back stack entry; commit
        // schedules the transaction instead of running it immediately.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in this view's onCreateView, since a new one is made
        // each time the view is built.
        ttsManager.shutDown();
    }


}
