/*
 * Counts down the Dia12 rest period before exercise 3 with that exercise's title and looping GIF,
 * then replaces itself in content_main with M3, while the left arrow goes back to M2. The
 * countdown, the pause, resume, info and arrow handlers, and onPause coordinate only through
 * isPaused, isCanceled and timeRemaining. A timer that finds either flag set cancels itself and
 * skips navigation, and resume starts a new timer from timeRemaining. The TTSManager lives as long
 * as the view: it is started in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M3;

public class P3 extends Fragment {
    /**
     * The preceding exercise's name, spoken only when the left arrow goes back to M2.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flag: the tick callbacks check it before touching the view, and onFinish returns
     * early when it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick and read by continue; a pause before the first tick leaves it
     * at 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException here is ignored, so the screen keeps working without the animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights exercise 3's slot in the progress row with a red tint and a fixed 100-pixel
        // height.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These locals go into the Intent extras that DetailActCls receives under the keys
        // "titulo", "desc", "gif" and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Pausing first keeps the countdown stopped while the detail screen is open, and
                // it stays stopped until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textpausa = view.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest taken from Dia12; duration * 1000 below converts them to the timer's
        // milliseconds, so "20" gives 20000 ms.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long pause = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView faster = view.findViewById(R.id.left);
        faster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled keeps the running timer from calling loadFragment after M2 has
                // already replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView slower = view.findViewById(R.id.right);
        slower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead announces exercise 3's name, as the countdown's own finish does.
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed, so a tap while running does not start a
                // second timer beside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved remainder; its onFinish navigates to M3 but plays no
                // whistle and speaks nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining milliseconds to a 0–100 percentage: with duration
                            // 20, 10000 ms left gives 10000 / 200 = 50, and the full 20000 gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(pause, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Lets a pause or an arrow press stop this timer from inside its own callback.
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or skip that came first takes precedence, so this path does not load M3
                // on top of it.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any trip away from the screen counts as a pause, so the countdown needs continue to
        // restart; onStart restarts only the GIF.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine that onCreateView creates each time the view is built.
        ttsManager.shutDown();
    }
}
