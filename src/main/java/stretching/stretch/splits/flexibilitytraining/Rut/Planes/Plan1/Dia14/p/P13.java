/*
 * Runs the rest countdown that leads into exercise thirteen of the day-fourteen routine, with its
 * name, description, GIF and video read from Dia14 statics. Creating the view loads the GIF,
 * attaches the button listeners and starts a timer of Dia14.timePause seconds, whose ticks refresh
 * the digits, the progress bar and timeRemaining. The pause button, the info panel and onPause
 * only raise isPaused, which makes the live timer cancel itself on its next tick. Continuar then
 * starts a fresh timer for the stored remainder. The back arrow, the skip arrow or a finished
 * countdown swap in the next fragment, with isCanceled keeping stale timers from navigating.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M13;

/**
 * Its state is shared by onCreateView's listeners, both timer bodies and the lifecycle callbacks,
 * all on the UI thread.
 */
public class P13 extends Fragment {


    /**
     * ejercicio0Name is the exercise-twelve name, announced on going back; the rest describe
     * exercise thirteen and go to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops ticks until Continuar resets it. isCanceled is raised by back and skip, reset
     * by Continuar, and makes every timer's onFinish return early.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 until a tick has run, and it becomes
     * the length of any resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept; Continuar cancels it before creating another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia14 values are read once each time the view is created.
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;

        //   ====================== NAME  =====================================

        TextView name = (TextView) root.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        //  ====================== GIF  ===========================================

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        try {
            // The asset is read fully into memory and handed to GifImageView as bytes. An
            // IOException leaves the view blank but setup still finishes.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //   ====================== INDICADORES DE EJERCICIOS =====================================
        ImageView ejer13 = (ImageView) root.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);

        // Colours this screen's indicator red and gives it a height of 100 pixels.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        //   ====================== INFO RUT DETAIL EXERCISE ===========================================
        LinearLayout crono = (LinearLayout) root.findViewById(R.id.info);
        // Final copies for the anonymous listener to capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        crono.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown so the rest isn't used up while
                // DetailActCls is open; Continuar resumes it afterwards.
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

        //   ====================== TITULO PAUSA  ===========================================
        TextView pausa = (TextView) root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        //   ====================== CRONOMETRO AUN NO INICIADO  ===========================================

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. parseInt throws NumberFormatException on a non-integer string, and zero
        // would make the progress formula divide by zero.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored while it empties.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        // A new TTSManager per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the whole pause, for example 15 seconds gives 15000.
        long tiempo = duration * 1000;

        ImageView pasuar = (ImageView) root.findViewById(R.id.pausa);

        pasuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" is treated as true when unset, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //   ====================== DEVOLERSE  ===========================================

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes any live timer cancel at its next tick and skip
                // navigation in onFinish, after this fragment has already been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Going back loads M12 and announces the exercise-twelve name.
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });


        //   ====================== SALTAR ===========================================

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skipping loads M13, the same fragment the finished countdown loads, and
                // announces this screen's exercise name.
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        //   ====================== CONTINUAR ===========================================

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the countdown is running is ignored, so it can't start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Both flags are cleared so the new timer ticks. Each press after a pause creates
                // another timer.
                isPaused = false;
                isCanceled = false;


                // Continues from timeRemaining at 100 ms ticks. Its onFinish loads M13 without the
                // whistle or speech of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress relative to the full pause: with duration 15, 9000 ms left
                            // gives 9000 / 150 = 60, and the digits show 9000 / 1000 = 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        //   ======================  CUENTA ATRAS ===========================================

        countDownTimer = new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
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
                // After a pause or cancel the ending timer does nothing, and moving on waits for
                // Continuar or the arrows.
                if (isPaused || isCanceled) return;
                // "pito" is treated as true when unset. The whistle and the spoken name come just
                // before M13 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before the swap.
                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause stays halted until Continuar.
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
        // Going to the background stops the countdown at its next tick, and returning leaves it
        // stopped.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main in place of the current one.
     * It requires this fragment to still be attached, since getActivity is used, and the commit
     * runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine initialised in onCreateView.
        ttsManager.shutDown();
    }
}
