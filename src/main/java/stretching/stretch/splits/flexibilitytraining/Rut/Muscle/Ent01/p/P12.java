/*
 * Runs the rest countdown shown before an exercise in the routine. It takes that exercise's name,
 * description, GIF asset and video from static fields of M01Act, and it plays the GIF. A countdown
 * built in onCreateView updates the seconds text and progress bar on every tick. If it ends while
 * not paused or cancelled, it may whistle and speak the name, then swap in M12 through
 * loadFragment. The timer callbacks, the buttons and onPause all share the isPaused and isCanceled
 * flags: setting either makes the next tick cancel the timer. timeRemaining lets the continue
 * button start a fresh timer from where the old one stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.M01Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name is the name spoken by the left button (M01Act.ejercicio11); the other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds, from Integer.parseInt(M01Act.timePause), which throws
     * NumberFormatException if that string is not an integer. It sets the first timer's length and
     * the divisor of every progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Every tick and finish
     * callback reads it, so a running timer stops itself.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, and both also leave the screen; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button builds its new
     * timer from this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M01Act.ejercicio11;
        ejercicioName = M01Act.ejercicio12;
        ejercicioDesc = M01Act.desc12;
        ejercicioGif = M01Act.gif12;
        ejercicioVideo = M01Act.video12;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar GIF desde assets
        try {
            // Reads the whole asset named by ejercicioGif into memory. On IOException the catch
            // below does nothing, so the view keeps no GIF data.
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioe) {
        }

        ImageView ejerImageView = view.findViewById(R.id.ejer12);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon is 100 px tall on any screen density.
        ejerImageView.getLayoutParams().height = 100;


        // Final copies are captured by the info listener, which sends the values read when the
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets isPaused, so the next tick
                // cancels the countdown; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView pausaTextView = view.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa desde M01Act
        duration = Integer.parseInt(M01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle, so the bar fills from the opposite end and shrinks toward it as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Crear instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer gets duration seconds as milliseconds and a 100 ms tick interval.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {

                // A tick that comes after a pause or cancel leaves the display alone and cancels
                // this timer, so timeRemaining keeps the last value shown.
                if (!isPaused && !isCanceled) {

                    // Integer division truncates the seconds, so 4900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the full rest still left: millis / (duration * 10)
                    // equals millis * 100 / (duration * 1000). For example, with duration 20 and
                    // 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A finish after a pause or cancel does nothing, so a stopped or abandoned rest
                // never moves on by itself.
                if (isPaused || isCanceled) return;

                // Both cue preferences, "pito" and "voz", count as on when the key was never
                // stored.
                boolean isWhistleActive = sharedPref.getBoolean("pito", true);
                if (isWhistleActive) {
                    SoundPool.playWhistle(getContext());
                }

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Al finalizar la pausa, reinicia el progreso de la ProgressBar
                progressBar.setProgress(0);

                // Only a finish that got past the guard above reaches this point, after the
                // optional whistle and voice cue.
                loadFragment(new M12());
            }
        }.start();

        // Añadir botón de pausa
        ImageView pausaimageView = view.findViewById(R.id.pausa);
        pausaimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer is cancelled by its own next tick.
                isPaused = true;

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }

            }
        });

        // Botones left y right
        ImageView leftimageView = view.findViewById(R.id.left);
        leftimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes a pending tick cancel and the finish callback return,
                // so the countdown does not also load M12 after this replace.
                isPaused = true;
                isCanceled = true;

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    // Speaks the ejercicio0Name before swapping in M11.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());
            }
        });

        ImageView rightimageView = view.findViewById(R.id.right);
        rightimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    // Ends the rest early, with the same announcement and target as a normal
                    // finish but no whistle.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });

        // Añadir botón de continuar
        ImageView continuarimageView = view.findViewById(R.id.continuar);
        continuarimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while the countdown runs, so repeated presses cannot start extra
                // timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled explicitly
                // before the flags are cleared. Otherwise it would keep counting alongside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_weiter));
                }

                // Reanudar la pausa
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar con el temporizador
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish only swaps in M12; unlike the first timer, it plays no
                        // whistle, speaks no name and does not reset the bar.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example after the
        // detail screen; the countdown stays stopped until continue.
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
        // Marks the rest as paused whenever the fragment loses the foreground, so the timer
        // cancels on its next tick.
        isPaused = true;
    }

    // Método para cambiar de fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main. commit schedules the transaction rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; each rebuild of the view creates a new
        // one.
        ttsManager.shutDown();
    }
}
