/*
 * Shows a timed rest screen for the exercise whose name, description, GIF and video come from
 * Dia25's fields numbered 14, then replaces itself with a new M14 when the time runs out.
 * onCreateView loads the GIF from assets and highlights indicator ejer14. It wires the info,
 * pause, continue, left and right buttons and starts a countdown of Dia25.timePause seconds. The
 * buttons and the timers share three fields: isPaused, isCanceled and timeRemaining. Pausing only
 * sets a flag, and the running timer cancels itself on its next tick. Continue then starts a new
 * timer from the time last recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M14;

public class P14 extends Fragment {
    /**
     * Rest length in seconds, parsed from Dia25.timePause; it also sets the divisor that turns the
     * remaining milliseconds into the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Every tick of either timer checks both flags, so setting one stops the countdown at the next
     * 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last tick that ran unpaused; continue builds its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read only by the left button, which speaks this name before loading M13.
        ejercicio0Name = Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo = Dia25.video14;

        // Título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Set GIF de ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // If the asset can't be opened, the IOException is swallowed and the GIF view stays
            // empty, while the countdown and buttons still work.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Resalta el indicador del ejercicio actual
        final ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, and it is set before the view is attached, so it takes effect
        // on the first layout pass.
        ejerImage.getLayoutParams().height = 100;

        // These final locals are what the info listener puts into the Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It stays paused after returning,
                // because onStart restarts only the GIF, so the user must press continue.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView infoPausa = view.findViewById(R.id.textPausa);
        infoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia25.timePause must parse as an integer (otherwise NumberFormatException) and must not
        // be zero, or the progress division in onTick throws ArithmeticException.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as progress falls it empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened; for example, duration 15 gives 15000
        // ms.
        long timeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true when it is unset, so speech is on unless
                // it has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any live timer cancel on its next tick, and makes its
                // onFinish return without loading M14 over the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // loadFragment adds nothing to the back stack, so Back won't return to this pause
                // screen.
                loadFragment(new M13());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while the timer is running does nothing, which keeps two
                // timers from counting at once.
                if (!isPaused) return;
                // The old timer may still be waiting for the tick on which it sees the flag, so it
                // is cancelled explicitly first.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from timeRemaining. Its onFinish goes straight to M14
                // with no whistle or spoken name, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer; for example, duration 20 and
                            // 7000 ms left give 7000 / 200 = 35.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // This first timer counts the full rest from timeInMillis, ticking every 100 ms.
        countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference also defaults to true; it controls the whistle, while
                // "voz" separately controls the spoken exercise name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears whatever value the last tick left on the bar before the screen is
                // replaced.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown does not resume here.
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
        // Leaving the foreground pauses the countdown through the flag, so the timer cancels on
        // its next tick and timeRemaining keeps the time left.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever is in content_main. This needs the fragment to still be attached,
        // because getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created, so each new view gets its own
        // instance.
        ttsManager.shutDown();
    }
}
