/*
 * Shows the rest countdown that comes before the second exercise of this day's routine, then hands
 * over to the next exercise screen. onCreateView reads the exercise data from static fields on
 * Dia05, loads the animated GIF from assets and wires the info, play, pause, left and right
 * controls. It then starts a countdown of Dia05.timePause seconds that ticks every 100 ms. The
 * button handlers and lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields,
 * so a stopped timer can be resumed from where it left off. When the countdown ends, or on the
 * left or right button, the fragment in content_main is replaced with M1 or M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia05.timePause; it also serves as the divisor that
     * turns remaining milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pausing never stops the timer directly; the timer checks this flag on its next tick and
     * cancels itself, so the flag must be set before any resume logic runs.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen for good; it keeps a stray
     * tick or onFinish from navigating a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick; the play button starts a fresh timer from
     * this value to resume the countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the first exercise's name and is spoken when the left button goes back
     * to it; the others describe the second exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //RECIBIR DATOS
        ejercicio0Name = Dia05.ejercicio01;
        // All values come from static fields that Dia05 must have set before this fragment is
        // created.
        ejercicioName = Dia05.ejercicio02;
        ejercicioDesc = Dia05.desc02;
        ejercicioGif = Dia05.gif02;
        ejercicioVideo = Dia05.video02;
        TextView textView01 = view.findViewById(R.id.titulo);
        textView01.setText(ejercicioName);

        //BUSCAR IMAGENES SI ESTAN DISPONIBLES
        //gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read from the app's assets by the stored file name; if opening it fails,
            // the IOException is swallowed and the view shows no animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer2.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        // Assigned straight to the layout params, so the value is in pixels and does not scale
        // with screen density.
        final int iconHeight = 100;
        ejer2.getLayoutParams().height = iconHeight;
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //INFO
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and the user must press play to
                // resume it on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //INICIAR LABEL PAUSA
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //SABER DURACION DE LA PAUSA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, which
        // would abort view creation.
        duration = Integer.parseInt(Dia05.timePause);

        //INICIAR PROGRESO
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn so that it drains in the opposite direction as the
        // progress value falls.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 10 second pause gives 10 * 1000 = 10000 ms.
        final long totalMillis = duration * 1000;

        //PRESIONAR BOTON PLAY
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play only acts after a pause; pressing it while the countdown is running does
                // nothing.
                if (!isPaused) return;
                // Cancels the earlier timer so that two timers can never update the same views at
                // once.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long interval = 100;
                // Resumes from the stored remaining time rather than the full length, with the
                // same 100 ms tick.
                countDownTimer = new CountDownTimer(P2.this.timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // With a 10 second pause and 7500 ms left, the label shows 7500 / 1000
                            // = 7 and the progress is 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer that runs out goes straight to
                        // M2 without the whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        //PAUSAR BOTON PAUSA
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

        //PRESIONAR BOTON IZQUIERDO
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself on its next tick and
                // never reaches its navigation in onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
            }
        });

        //PRESIONAR BOTON DERECHO
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes to the second exercise, announcing its name when
        // voice is enabled.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        final long interval = 100;
        // This first timer starts as soon as the view is created, before the user touches
        // anything.
        countDownTimer = new CountDownTimer(totalMillis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancellation is lazy: the tick that sees a pause or skip stops the timer,
                    // and the last timeRemaining is kept for a resume.
                    cancel(); // Cancelar el temporizador
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences both default to true, so the whistle and the
                // voice play unless the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    //ACTIVIDADES DEL CICLO DE VIDA DEL FRAGMENT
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
        // Leaving the screen sets the pause flag, so the countdown stops on its next tick and only
        // resumes when play is pressed.
        isPaused = true;
    }

    //UTILITIES
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity here, so this is only valid while the
        // fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that was created in onCreateView; each new view
        // creates its own TTSManager.
        ttsManager.shutDown();
    }
}
