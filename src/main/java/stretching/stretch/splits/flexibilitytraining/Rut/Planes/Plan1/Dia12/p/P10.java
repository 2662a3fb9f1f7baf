/*
 * Runs the rest countdown shown before exercise ten of day 12. It shows that exercise's name and
 * GIF and counts down the pause length parsed from Dia12.timePause. When the count ends it
 * whistles, speaks the name and replaces itself with M10. All callbacks share the isPaused and
 * isCanceled flags, the timeRemaining snapshot and the countDownTimer field. Continue starts a
 * fresh timer from timeRemaining, while the arrows set both flags and jump to M9 or M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M9;

public class P10 extends Fragment {

    /**
     * Name of the preceding exercise, spoken only when the back arrow leads to M9.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * True while the countdown must hold; pause, info, the arrows and onPause set it, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so that a timer still ticking or finishing after the swap neither updates
     * views nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, so continue resumes where the hold began rather
     * than from the full length; a hold with 12300 ms left at the last tick stores 12300.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio09;
        ejercicioName = Dia12.ejercicio10;
        ejercicioDesc = Dia12.desc10;
        ejercicioGif = Dia12.gif10;
        ejercicioVideo = Dia12.video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset throws IOException, which is swallowed, so the GIF
            // view stays empty while the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView imagenEjercicio = v.findViewById(R.id.ejer10);
        imagenEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imagenEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagenEjercicio.getLayoutParams();
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v$ = ejercicioVideo;
        LinearLayout inf = v.findViewById(R.id.info);
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details holds the countdown, and onPause also fires, so the user must
                // press continue after coming back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v$);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it drains from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView, so each view creation starts the speech helper
        // once and each view destruction releases it.
        ttsManager.init(getContext());

        //Timer Rest Exercises
        long tiempo = duration * 1000;

        //ICON PAUSE
        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                //Text to Speach
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //ARROW LEFT
        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Without isCanceled the running timer could still reach its finish and load M10
                // after M9 has already replaced this screen.
                isCanceled = true;

                //Text to Speach
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });
        //ARROW RIGHT
        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                //Text to Speach
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView nextSerie = v.findViewById(R.id.continuar);
        nextSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing while a countdown is already running, so repeated taps
                // cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //Text to Speach
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than duration, so the digits and bar carry on
                // from their frozen values; its finish skips the whistle and spoken name and only
                // loads M10.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels a timer from outside, through the stored field.
                        // It checks the flags on every 100 ms tick and cancels itself.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers flags set after the last tick, when no further onTick runs to
                        // cancel the timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress falls from 100 to 0: with duration 30, 30000 / (30 * 10) = 100 at
                    // the start and 15000 / 300 = 50 halfway; the digits above use floor division,
                    // so 14999 ms shows 14.
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice follow the "pito" and "voz" preferences, both on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Text to Speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, but the countdown stays
        // held until continue is pressed.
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
        // Leaving the screen holds the countdown, so it does not run or navigate in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment; getActivity() must be
        // non-null, so this only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper started in onCreateView.
        ttsManager.shutDown();
    }
}
