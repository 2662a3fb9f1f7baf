/*
 * Runs the rest countdown shown before the M12 screen, using the exercise-12 fields of EstMusc02:
 * it shows that exercise's title and looping GIF, counts down EstMusc02.timePause seconds on a 100
 * ms tick, then whistles, speaks the exercise name and swaps in M12. The pause, info, previous and
 * next controls stop the countdown through the shared isPaused and isCanceled flags, which every
 * live tick reads before cancelling itself. Each unpaused tick writes timeRemaining, so Continue
 * can start a fresh timer from where the last one stopped. onCreateView must run first, because
 * the lifecycle methods use the GIF view and TTS manager it creates.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M12;

public class P12 extends Fragment{

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is only spoken when the left control jumps back to M11; the other four
     * describe the upcoming exercise and are handed to the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds; it sets both the first timer's length and the divisor that
     * turns milliseconds into progress.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Only continue cancels a running timer from outside. Each tick checks these flags and cancels
     * itself, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick; Continue restarts from this value, and it is
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so Continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIO ANTERIOR
        ejercicio0Name = EstMusc02.ejercicio11;
        //EJERCICIO ACTUAL
        ejercicioName = EstMusc02.ejercicio12;
        ejercicioDesc = EstMusc02.desc12;
        ejercicioGif = EstMusc02.gif12;
        ejercicioVideo = EstMusc02.video12;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored, leaving the GIF view empty while the countdown
        // still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Marks the current exercise's icon by tinting it with colorRojo and forcing its height to
        // 100 pixels.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown; onPause also sets isPaused, so
                // after coming back the user must press Continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);

                startActivity(i);
            }
        });

        TextView next = (TextView) view.findViewById(R.id.textPausa);
        next.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause holds a plain integer
        // string.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening: a duration of 30 gives 30,000 ms.
        long millisInFuture = duration * 1000;

        /*
         *BUTTONS BEHAVIOR
         */
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless the "voz" preference is stored as false; every
                // voice check in this class uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick and makes any
                // late onFinish return early, so the old countdown cannot replace the fragment
                // again after this navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M12());
            }
        });


        ImageView next2 = (ImageView) view.findViewById(R.id.continuar);
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, which keeps a second timer from starting
                // while one is still running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder: paused with 6,400 ms left, the new timer runs
                // 6,400 ms rather than the full pause.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates: 7,950 ms left displays 7.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the share of the full pause still left, in percent: with
                            // duration 10 the divisor is 100, so 7,500 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, finishing here goes straight to M12 with no whistle,
                    // no voice and no progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The first countdown covers the whole pause and starts as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Clears the bar, since the last tick before finishing can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused keeps whatever value onPause left, so the countdown
        // stays stopped until Continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any live timer cancels itself on its next tick once this is set.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment without adding to the back
     * stack; it relies on getActivity(), so it needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView; a newly inflated view creates a new one.
        ttsManager.shutDown();
    }

}
