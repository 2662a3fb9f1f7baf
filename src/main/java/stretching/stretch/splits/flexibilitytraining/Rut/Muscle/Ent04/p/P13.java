/*
 * Shows the rest countdown before exercise 13 of the M04Act routine. The exercise's name,
 * description, GIF and video come from static M04Act fields, the GIF plays, and M04Act.timePause
 * seconds count down on a rotated progress bar and a text timer. Pause, info and onPause only
 * raise isPaused, and the live timer cancels itself on its next tick. Continuar then starts a new
 * timer from timeRemaining, while left and right raise both flags and load M12 or M13. When the
 * countdown runs out unflagged, a whistle and a spoken name may play, depending on preferences,
 * before M13 replaces this fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.p;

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

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M13;

/**
 * onStart, onStop and onPause use gifImageView, which is assigned only in onCreateView.
 */
public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built and initialised in onCreateView and released in onDestroyView, once per view.
     */
    private TTSManager ttsManager = null;

    /**
     * Only continuar cancels the stored timer from outside. Each tick checks these flags and calls
     * cancel() on the first tick after either one is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unflagged tick, and the starting point for
     * continuar. It is still 0 if the user pauses before the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the latest started timer; earlier timers end themselves through the flag check.
     */
    private CountDownTimer activeTimer;

    /**
     * Whole seconds of pause read from M04Act.timePause. They set the total time and scale the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Set from M04Act.ejercicio12 and spoken on left; the remaining four fields come from the *13
     * entries.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =
                inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M04Act.ejercicio12;
        ejercicioName = M04Act.ejercicio13;
        ejercicioDesc = M04Act.desc13;
        ejercicioGif = M04Act.gif13;
        ejercicioVideo = M04Act.video13;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the entire asset named by ejercicioGif as bytes. If opening or reading fails, the
        // exception is ignored and the countdown proceeds without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These snapshots, not later field values, become the extras of the detail Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The flag stops the countdown on its next tick while DetailActCls is in front;
                // nothing resumes it except continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textoP = view.findViewById(R.id.textPausa);

        textoP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, before the view is returned or any
        // timer starts.
        duration = Integer.parseInt(M04Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses which end of the bar empties as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 20 this is 20000.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is skipped only when voz has been stored as false, since the default is
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so that every timer, including one just resumed, stops
                // ticking and skips its onFinish navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores presses unless a pause is pending, so only one counting timer runs at a
                // time.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // The resumed timer counts from the last saved value, not from the full duration.
                long time = timeRemaining;

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // On finishing, this timer only loads M13; it plays no whistle and speaks no name.
                CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining time onto 0 to 100; with
                            // duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });



        // Starts right away with duration*1000 ms; ticks after a flag is set cancel it.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays only if pito is on, which is the default, and it comes before
                // the voice cue.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar, since the final tick may not have reported zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };

        // Keeping this reference lets continuar cancel the first timer before it creates a new
        // one.
        activeTimer = countDownTimer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start of the fragment; the countdown is left as it was.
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
        // Pausing the host freezes the countdown through the flag, and it stays frozen after
        // resume until continuar is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main through a new transaction. This needs an attached
     * fragment, because getActivity() must return a non-null activity, and the commit runs later
     * rather than at once.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // create a FragmentManager
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine that this view's onCreateView initialised.
        ttsManager.shutDown();
    }
}
