package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.WaEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.w.M3;

public class P3 extends Fragment {


    /**
     * ejercicio0Name holds the preceding exercise's name (ejercicio02), which is spoken when the
     * left arrow goes back. The other four fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran while not paused. continuar builds its new
     * timer from this value, and it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused makes the timer cancel itself on its next tick and is cleared only in continuar.
     * isCanceled marks that the screen is being left, so a late tick or finish does nothing.
     */
    private boolean isPaused = false, isCanceled = false;


    public P3() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = WaEnt02.ejercicio02;
        ejercicioName = WaEnt02.ejercicio03;
        ejercicioDesc = WaEnt02.desc03;
        ejercicioGif = WaEnt02.gif03;
        ejercicioVideo = WaEnt02.video03;

        TextView txtEjercicio = v.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);


        try {

            // The whole asset is read into memory because GifImageView takes a byte array. An
            // IOException is swallowed, so a missing GIF only leaves the view without animation
            // while the countdown carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerciciosIcon = v.findViewById(R.id.ejer3);
        ejerciciosIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosIcon.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ejerciciosIcon.getLayoutParams().height=100;


        // These final copies are taken when the view is built and are read later by the info click
        // listener to fill the intent extras.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v2= ejercicioVideo;

        LinearLayout info=v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown. On return the user has to press
                // continuar, because onPause also sets isPaused.
                isPaused = true;

                Intent intent=new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string of seconds; otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        int time = Integer.parseInt(WaEnt02.timePause);
        duration = time;

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it empties toward the opposite end as its
        // value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms for the first timer.
        long timeCountInMilliSeconds = duration * 1000;


        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pressing pause only sets the flag. The timer cancels on its next tick, so
                // timeRemaining keeps the value from the last tick before the pause.
                isPaused = true;
                // revisar sondos

                boolean Voz = sharedPref.getBoolean("voz", true);

                if (Voz) {


                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap so that the still-running timer cancels on
                // its next tick and its onFinish cannot load another fragment.
                isPaused = true;
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {


                    // Speaks the name of the exercise being returned to in M2.
                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M2());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {


                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click while the countdown is running is ignored, so continuar never starts a
                // second timer on top of a live one.
                if (!isPaused) return;
                // The old timer is cancelled explicitly because it may not have ticked since the
                // pause and could still be pending.
                if (countDownTimer != null) countDownTimer.cancel();

                //revisar sonido
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // This timer runs only for the stored remainder, while duration stays the same, so
                // the progress scale matches the first timer's. Its onFinish goes straight to M3,
                // with no whistle and no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            textView.setText("" + millisUntilFinished / 1000);

                            // Gives the percent of the full pause that is left. With duration 20
                            // the divisor is 200, so 13000 ms left gives 65 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }


                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M3());
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();

                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or departing screen ignores the finish. Resuming happens only through
                // the new timer built in continuar.
                if (isPaused || isCanceled) return;

                //reemplazar fragmento de ejercicio o pausa
                //revisar si pito esta activado para hacer sonar
                boolean pito = sharedPref.getBoolean("pito", true);

                // Both the whistle and the spoken name default to on when their preference keys
                // are absent.
                if (pito){

                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {


                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                loadFragment(new M3());

            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown stays paused
        // until continuar is pressed.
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
        // Liberar recursos
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the tick check.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container, without adding to the
     * back stack. The fragment must still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }


}
