/*
 * Counts down a pause before exercise 14 of Dia13, showing that exercise's title and animated GIF,
 * and then hands the screen to the M14 fragment. The buttons never stop a timer directly: they set
 * isPaused or isCanceled, and each tick of the running timer reads those flags and cancels itself.
 * The continue button starts a fresh timer from timeRemaining, which each tick keeps up to date.
 * The prev and next buttons end the count and load M13 or M14 straight away. The TTS helper is
 * created in onCreateView and shut down in onDestroyView, and it speaks only while the "voz"
 * preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which the prev button speaks. The other
     * four fields describe the exercise this pause leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, taken from Dia13.timePause. It also scales the progress value
     * on every tick.
     */
    private int duration;
    /**
     * Every tick and every onFinish reads these two flags. Setting either one makes the running
     * timer cancel itself on its next tick and skip its finish action.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished that a live tick saw. It starts at 0, and continue resumes from
     * it.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, which continue cancels before it starts a new one.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read from static fields of Dia13, so they must be set before this view
        // is created.
        ejercicio0Name = Dia13.ejercicio13;
        ejercicioName = Dia13.ejercicio14;
        ejercicioDesc = Dia13.desc14;
        ejercicioGif = Dia13.gif14;
        ejercicioVideo = Dia13.video14;

        final TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // The GIF asset is read whole into bytes. If an IOException is thrown, the view is left
        // without an animation and setup goes on.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView img = root.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout heights are in pixels, so this fixes the marker at 100 px tall.
        img.getLayoutParams().height = 100;


        // Copies for the info listener to capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linear = root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the count. Nothing but continue clears
                // isPaused, so the countdown stays stopped after the user returns.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //init SP
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be decimal integer text, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened. For example, a duration of 30 gives
        // 30000 ms.
        long millisUntilFinished = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The timer notices it and cancels itself within one
                // 100 ms tick, and timeRemaining keeps its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled stops the current timer as well. The voice speaks the previous
                // exercise's name before M13 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A press while the count is running does nothing, so a second timer is not
                // started beside the first.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick. If the pause came before any tick, this is
                // 0.
                long millisUntilFinished = timeRemaining;
                activeTimer = new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same percentage rule as the first timer: with duration 30 and
                            // 12000 ms left, 12000 / 300 gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out loads M14 directly, without the whistle or
                        // speech that the first timer plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown runs for the full pause and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the share of the pause left, from 100 down to 0. For example, with
                    // duration 30 and 15000 ms left, 15000 / 300 gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays when the "pito" preference is on, which is the default. The
                // exercise name is then spoken when "voz" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        // The started timer is stored so that continue can cancel it.
        activeTimer = countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not.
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
        // Marking the screen paused stops the countdown while the fragment is in the background.
        // The user must press continue to resume.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container. The fragment must be
     * attached, because getActivity() is dereferenced.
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
        // Pairs with the TTS init in onCreateView.
        ttsManager.shutDown();
    }


}
