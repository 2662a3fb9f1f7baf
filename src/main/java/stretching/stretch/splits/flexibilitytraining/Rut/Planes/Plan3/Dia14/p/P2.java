/*
 * Runs the get-ready pause before Dia14 exercise 02: it shows that exercise's title, description
 * link and looping GIF, and counts down on a progress bar and a seconds label. onCreateView wires
 * every control and starts the first timer. After that, the click handlers and lifecycle callbacks
 * reach the countdown only through the shared isPaused, isCanceled and timeRemaining fields.
 * Pause, info and onPause freeze it, continue builds a new timer from timeRemaining, and the
 * arrows set both flags before swapping fragments. Spoken prompts and the closing whistle follow
 * the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.exercises.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M2;

/**
 * Countdown screen for Dia14 exercise 02, shown before it starts. It counts down Dia14.timePause
 * seconds and then replaces itself with M2. The left arrow opens ExerciseFragment and the right arrow opens M2.
 */
public class P2 extends Fragment {
    /**
     * Both timers' onTick write these two views. The bar gets millisUntilFinished / (duration*10),
     * which runs from 100 down to 0 over the first timer.
     */
    private ProgressBar progressBar;
    private TextView textView;


    /**
     * A new instance is created in each onCreateView and shut down in onDestroyView. Every click
     * handler and the first timer's onFinish queue speech through it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds. It sets the first timer's length and is also the divisor in
     * the progress formula.
     */
    private int duration;

    /**
     * Apart from continue, which cancels the stored timer, these flags are the only way to stop a
     * timer. Each tick checks them and cancels, so a stop takes effect within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished a running tick saw. Continue restarts from this value, so
     * it can trail the real remainder by up to one tick.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the most recent timer so that continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise's name. It is only spoken when the left arrow goes
     * back.
     */
    String ejercicioName,ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;


    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied from static Dia14 fields, so they are whatever Dia14 holds when
        // the view is created.
        ejercicio0Name = Dia14.ejercicio01;
        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;


        TextView tituloTextView = (TextView) view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The whole asset is read into a byte array because GifImageView is given bytes rather
        // than a stream.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
            // the GIF stays empty if the asset can't be read
        }

        // Tints this screen's ejer2 icon in the shared pause layout red and sets its height to 100
        // pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final locals let the anonymous info listener capture the texts as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting isPaused before the detail activity opens makes the countdown cancel on
                // its next tick. It then stays stopped after the user returns, until continue is
                // pressed.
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


        TextView pause = (TextView) view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException, which ends view creation, if timePause is
        // not a plain integer string.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives 10 * 1000 = 10000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // getBoolean defaults to true, so the prompt plays unless "voz" has been stored as
                // false.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView par_left = (ImageView) view.findViewById(R.id.left);
        par_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled as well makes the old timer's onFinish return early, so it
                // cannot also load M2 after ExerciseFragment replaces this screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment());
            }
        });

        ImageView par_right = (ImageView) view.findViewById(R.id.right);
        par_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView reanudar = (ImageView) view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the countdown is running the click is ignored, so a live timer is not
                // replaced by one started from a slightly stale timeRemaining.
                if (!isPaused) return;
                // The old timer is cancelled directly, because clearing the flags below would
                // otherwise let it resume ticking next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer covers only the time left. Its onFinish just loads M2, with
                // none of the whistle, voice prompt or progress reset that the first timer's
                // onFinish has.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Trace: duration 10 and millisUntilFinished 7300 give 7300 / 100 = 73
                            // on the bar, and the label shows 7300 / 1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }

        });


        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // A timer stopped by pause or an arrow must not play sounds or navigate.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    /**
     * Only the GIF restarts here. isPaused stays set by onPause, so the countdown waits for
     * continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for example for the detail activity, freezes the countdown through the
     * flag its ticks check.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Both arrows and both timers use this. Without addToBackStack the replacement is not
     * recorded, so Back does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, since each new view creates its own TTSManager.
        ttsManager.shutDown();
    }
}
