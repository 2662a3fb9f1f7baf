/*
 * Shows the rest countdown before exercise 8 of day 04, with that exercise's title and looping
 * GIF, then replaces itself with the M8 fragment. All exercise data comes from static fields of
 * Dia04, and the rest length is Dia04.timePause in seconds. A CountDownTimer ticks every 100 ms
 * and updates the seconds label, the progress bar and timeRemaining. The shared flags isPaused and
 * isCanceled let the pause, info, arrow and lifecycle callbacks stop it: on its next tick the
 * timer sees a flag and cancels itself. The continue button builds a new timer from timeRemaining,
 * and the arrows jump straight to M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia04.timePause; it also serves as the divisor in the
     * progress formula.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info and onPause. A running timer cancels itself on its next tick once this is
     * true, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves the screen, so that neither timer's ticks nor its onFinish touch
     * the views or load another fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a live tick. Continue restarts from here, so it stays
     * unchanged while paused.
     */
    private long timeRemaining = 0;
    private CountDownTimer timer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M7.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio07;
        ejercicioName = Dia04.ejercicio08;
        ejercicioDesc = Dia04.desc08;
        ejercicioGif = Dia04.gif08;
        ejercicioVideo = Dia04.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the GIF asset can't be opened or read, the IOException is swallowed and the screen
        // runs without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks this exercise's step in the progress row with a red icon and a layout height of
        // 100 pixels.
        ejer8.getLayoutParams().height=100;

        // Final copies so the anonymous info listener below can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video =ejercicioVideo;

        LinearLayout infoclick = view.findViewById(R.id.info);
        infoclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opens the detail screen with this exercise's data; the countdown is paused first
                // so the rest does not run out while that screen is shown.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly shrinks from the other end as progress falls.
        progressBar.setRotation((float) 180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened to long; for example, a duration of 30 gives
        // 30000 ms.
        long tiempo = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    // Only the flag stops the countdown. The timer notices it at its next 100 ms
                    // tick and cancels itself, which keeps timeRemaining.
                    isPaused = true;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                }
            });

            ImageView before = view.findViewById(R.id.left);
            before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true;
                    // Both flags are set before the fragment is replaced, so the still-scheduled
                    // timer ends without another loadFragment call.
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(ejercicio0Name);
                    }
                    // Goes back to exercise 7's fragment.
                    loadFragment(new M7());
                }
            });

            ImageView next = view.findViewById(R.id.right);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    loadFragment(new M8());
                }
            });

            ImageView continuar = view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored unless paused, so repeated taps cannot start a second timer over a
                    // running one.
                    if (!isPaused) return;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Continue the countdown timer from where it left off
                    if (timer != null) {
                        // The old timer is cancelled so that only one timer drives the views and
                        // calls onFinish.
                        timer.cancel();
                    }
                    timer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Scales the remaining time to 0..100, since duration*10 is
                                // milliseconds per percent. With duration 30 and 15000 ms left,
                                // 15000 / 300 = 50.
                                int progress = (int)(millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        public void onFinish() {
                            // A resumed rest ends by loading M8 without the whistle or spoken name
                            // that the first timer's onFinish plays.
                            if (isPaused || isCanceled) return;
                            loadFragment(new M8());
                        }
                    };
                    timer.start();
                }
            });

            // First countdown, started as soon as the view is created.
            timer = new CountDownTimer(tiempo, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // The whistle and the spoken exercise name are each gated by their own
                    // preference, both on by default.
                    if (sharedPref.getBoolean("pito",true))
                    {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    // Empties the bar before M8 replaces this fragment.
                    progressBar.setProgress(0);
                    loadFragment(new M8());
                }
            };
            timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again; the countdown stays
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
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown; the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() must be
     * non-null, so this relies on the fragment still being attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created and initialised.
        ttsManager.shutDown();
    }

}
