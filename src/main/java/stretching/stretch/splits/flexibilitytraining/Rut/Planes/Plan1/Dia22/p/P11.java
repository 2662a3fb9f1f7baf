/*
 * Runs the rest countdown shown before the eleventh exercise of the Dia22 routine, then replaces
 * the main content with the M11 fragment. onCreateView fills the screen from static Dia22 fields,
 * plays the exercise GIF from assets and starts a 100 ms CountDownTimer whose ticks update the
 * seconds label and the progress bar. The buttons and lifecycle callbacks communicate only through
 * the isPaused and isCanceled flags and timeRemaining. A pause raises a flag that the running
 * timer obeys on its next tick, and continue starts a fresh timer from the last remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M11;

public class P11 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by the info, pause, previous and next buttons and by onPause; only the continue
     * button lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when leaving through the previous or next button, so a timer
     * still pending cannot tick on or navigate again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen on a running tick, in milliseconds; continue restarts from it, and
     * it is 0 before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds; each tick also divides by duration * 10 to get the progress value.
     */
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is what the previous button speaks; the remaining fields belong to the
        // exercise after this rest.
        ejercicio0Name = Dia22.ejercicio10;
        ejercicioName = Dia22.ejercicio11;
        ejercicioDesc = Dia22.desc11;
        ejercicioGif = Dia22.gif11;
        ejercicioVideo = Dia22.video11;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF name is an asset path; the file is read fully into a byte array for the
            // view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Highlights the eleventh exercise icon in red at 100 px height to show the current place
        // in the sequence.
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies are needed for capture by the anonymous listener that builds the detail
        // intent.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The rest pauses while the detail screen is open; after returning, the user must
                // tap continue to restart the countdown.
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

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        // Preferencias (voz, pito)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get duration pause
        duration = Integer.parseInt(Dia22.timePause);
        // Init progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end as progress decreases.
        progressBar.setRotation(180);
        // Init timer
        textView = view.findViewById(R.id.timer);
        // Init voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration comes from Integer.parseInt on Dia22.timePause, which throws
        // NumberFormatException for anything but a plain integer; a value of 20 gives 20000 ms
        // here.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so voice is on until that preference is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Botón EJERCICIO ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels on its next tick and its onFinish
                // returns early instead of loading M11 as well.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        // Pasar de ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers running at once.
                if (!isPaused) return;
                // Cancels the previous timer directly, since clearing the flags below would
                // otherwise let it keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Starts from timeRemaining: paused at 8700 ms, the new timer counts down from
                // 8700 ms and shows 8.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // millisInFuture: total miliseconds, countDownInterval = every n time
                    public void onTick(long millisUntilFinished) { // Cada vez que pasa un intervalo (100)
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Publicar valor en el textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Tranforma los ml a porcentaje y lo pasa al progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 and 10000 ms left, progress is 10000 / 200 = 50 out
                            // of 100.
                            progressBar.setProgress(progress);
                            // Updated only on running ticks, so a later continue resumes from the
                            // value last displayed.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() { // Después del último intervalo
                        if (isPaused || isCanceled) return;
                        // This resumed timer goes straight to M11 without the whistle, the voice
                        // prompt or resetting the bar, unlike the first timer.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Activa el timer/progressbar
        countDownTimer = new CountDownTimer(millisInFuture, 100) { // millisInFuture: total miliseconds, countDownInterval = every n time
            public void onTick(long millisUntilFinished) { // Cada vez que pasa un intervalo (100)
                // Flags are checked only on ticks and in onFinish, so pausing or leaving acts
                // within 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Publicar valor en el textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Tranforma los ml a porcentaje y lo pasa al progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() { // Después del último intervalo
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is false, then the exercise name is announced
                // just before switching to M11.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause resumes only through the
        // continue button.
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
        // Raising the flag makes the running timer cancel on its next tick, so it cannot navigate
        // while the fragment is not in front.
        isPaused = true;
    }

    // Carga el fragmento indicado en el contenido principal
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once detached, so this must run while attached; the given fragment
        // replaces the one in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView; a recreated view initialises
        // a new one.
        ttsManager.shutDown();
    }
}
