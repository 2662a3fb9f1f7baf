/*
 * Runs the first exercise of the day: it shows the Dia06 exercise 01 name and GIF and counts down
 * timeSerie seconds on a text label and a progress bar. When the countdown finishes, it plays a
 * whistle, speaks the next exercise name according to preferences and replaces itself with P2.
 * Pausing only sets isPaused; the next tick sees the flag and cancels the timer, and timeRemaining
 * keeps the last value. Continuar then starts a fresh timer from timeRemaining. Skipping sets
 * isCanceled so the old timer cannot also trigger the move to P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p.P2;

public class M1 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These five values are fixed to the first Dia06 exercise; ejercicioNext is the name
        // spoken when this exercise ends or is skipped.
        ejercicio = Dia06.ejercicio01;
        desc = Dia06.desc01;
        gif = Dia06.gif01;
        video = Dia06.video01;
        ejercicioNext = Dia06.ejercicio02;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final copies are captured by the info listener so it can pass the exercise details to
        // the detail screen.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        //MATERIAL NEED EXERCISE
        ImageView imageviewMat = view.findViewById(R.id.ejer1);
        imageviewMat.setImageResource(R.drawable.ic_tool_8);
        imageviewMat.getLayoutParams().height = 100;
        imageviewMat.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen marks the exercise as paused, so the timer stops on
                // its next tick and the user must tap continuar on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be integer text; anything else makes parseInt throw a
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start several timers. Any
                // previous timer is cancelled before the new one takes over.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs only for the saved timeRemaining, not for the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the remaining milliseconds divided by duration
                            // times ten, which gives the percentage remaining. For example, with
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPausar = view.findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick and
                // keeps its onFinish from loading P2 a second time.
                isPaused = true;
                isCanceled = true;

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String textoMensaje = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textoMensaje + ejercicioNext);
                }

                P2 fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation by 180 degrees makes the bar drain from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners read ttsManager only when a button is clicked, which can happen only after
        // this method returns, so creating it here, after they are set, is enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 30, this gives 30000 ms for the first timer.
        long durationMillis = this.duration * 1000;
        countDownTimer = new CountDownTimer(durationMillis, 100) {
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
                // A paused or skipped timer that still reaches its end does nothing, which leaves
                // the move to P2 to continuar or the skip button.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a timer paused by onPause stays stopped until continuar is
        // tapped.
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
        // Leaving the screen counts as a pause, so the countdown halts on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Progress is forced to 0 because the last tick can leave a small non-zero value.
        progressBar.setProgress(0);

        // The whistle uses the "pito" preference and speech uses the "voz" preference; both
        // default to on when the preference has never been set.
        boolean sonido = sharedPref.getBoolean("pito", true);
        if (sonido) {
            SoundPool.playWhistle(getContext());
        }

        boolean statSound = sharedPref.getBoolean("voz", true);
        if (statSound) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        P2 fragment = new P2();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // This uses the host activity's manager and the same content_main container as
        // ActivityFrags, so P2 replaces this fragment rather than nesting inside it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; this runs when the fragment is replaced
        // by P2 or its view is destroyed.
        ttsManager.shutDown();
    }
}
