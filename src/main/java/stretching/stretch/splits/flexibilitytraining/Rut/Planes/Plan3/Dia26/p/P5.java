/*
 * A countdown pause screen before the fifth exercise of the day. It reads the exercise's name,
 * description, GIF and video from static Dia26 fields (index 05), shows the GIF, and counts down
 * Dia26.timePause seconds. When the count ends it whistles, speaks the name and swaps in an M5
 * fragment. Click handlers and timers communicate only through isPaused, isCanceled and
 * timeRemaining. A timer stops itself on the first tick that sees a flag set, and continuar
 * resumes from the saved remainder. The "voz" and "pito" preferences, true by default, gate speech
 * and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name holds Dia26.ejercicio04, spoken only when the back arrow returns to M4; the
     * rest describe the exercise that follows this pause.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of pause; sets the initial timer length and scales the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of whichever timer is running; either flag being true makes it cancel
     * itself and makes onFinish skip navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick, used as the length of the timer
     * continuar creates.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continuar can cancel the previous countdown before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // obtenemos los ejercicios
        ejercicio0Name = Dia26.ejercicio04;
        // Index 05 in Dia26 is the exercise this pause leads to; the line above takes index 04 for
        // the back arrow.
        ejercicioName = Dia26.ejercicio05;
        ejercicioDesc = Dia26.desc05;
        ejercicioGif = Dia26.gif05;
        ejercicioVideo = Dia26.video05;

        TextView recipeNameTxt = view.findViewById(R.id.titulo);
        recipeNameTxt.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF asset is read fully into a byte array; any IOException leaves the view empty
        // while the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // sin GIF si no se puede leer
        }

        // Highlights slot R.id.ejer5 as the current one with a red tint and a fixed 100-pixel
        // height.
        ImageView ejer1 = view.findViewById(R.id.ejer5);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // altura fija del indicador del ejercicio actual
        ejer1.getLayoutParams().height = 100;

        //abrir details
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout detail = view.findViewById(R.id.info);
        // Viewing details pauses the countdown through isPaused; it stays stopped after returning
        // until continuar is tapped.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent clasDetails = new Intent(getContext(), DetailActCls.class);
                clasDetails.putExtra("titulo",titu);
                clasDetails.putExtra("desc",des);
                clasDetails.putExtra("gif",g);
                clasDetails.putExtra("video", v);
                startActivity(clasDetails);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //TTS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // countdown
        duration = Integer.parseInt(Dia26.timePause);
        // Integer.parseInt just above fails with NumberFormatException when Dia26.timePause holds
        // no integer.
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the fill drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // hablar
        ttsManager = new TTSManager();
        // Each created view gets its own TTSManager; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Pausa en ms
        long timer = duration * 1000;
        // Pausing stops the GIF and sets the flag; the timer cancels itself within one 100 ms tick
        // and timeRemaining keeps the last running value.
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Setting both flags stops the current timer and blocks its onFinish, so only this M4
        // transaction navigates; the previous exercise's name is spoken.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M4 fragment = new M4();
                loadFragment(fragment);
            }

        });

        // Skips the rest of the pause and loads M5 immediately, announcing the exercise that comes
        // next.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Ignored unless paused, which prevents two countdowns from running together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; on expiry this timer loads M5 directly, without the
                // whistle or spoken name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 2300 ms shows "2".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Value is milliseconds left over duration × 10: with duration 20,
                            // 10000 ms gives 10000 / 200 = 50, so it falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M5 fragment = new M5();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // First countdown over duration × 1000 ms (20 s gives 20000), starting as soon as the view
        // exists.
        countDownTimer = new CountDownTimer(timer, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Paused or cancelled screens never advance by themselves; otherwise whistle and
                // voice, each per preference, precede the switch to M5.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero because the final tick can leave a small remainder.
                progressBar.setProgress(0);

                M5 fragment = new M5();
                loadFragment(fragment);
            }


        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Gif start animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Gif stop animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the contents of R.id.content_main; getActivity() requires the fragment to be
     * attached, and commit runs the transaction later rather than immediately.
     */
    public void loadFragment(Fragment fragment) {
        // cargar contenido
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView for this view.
        ttsManager.shutDown();
    }

}
