/*
 * Runs the rest countdown shown before exercise 12 of Dia01. It shows that exercise's title and
 * asset GIF from Dia01's static fields and counts down Dia01.timePause seconds, updating a text
 * and a rotated progress bar every 100 ms. At the end it whistles, speaks the exercise name and
 * replaces itself with M12. Shared state ties the pieces together: pause, info and onPause set
 * isPaused, the arrows set isPaused and isCanceled, and each timer tick checks these flags,
 * cancels itself when one is set and otherwise records timeRemaining. Continue later uses
 * timeRemaining to build a fresh timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M12;

public class P12 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the name of exercise 11, announced by the left arrow; the rest belong to
     * exercise 12.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * These flags are the shared stop signal: handlers and onPause set them, and each timer
     * callback reads them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last active tick, the starting point for continue; it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia01's static fields each time the view is built.
        ejercicio0Name = Dia01.ejercicio11;
        ejercicioName = Dia01.ejercicio12;
        ejercicioDesc = Dia01.desc12;
        ejercicioGif = Dia01.gif12;
        ejercicioVideo = Dia01.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored, leaving the GIF view without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejImg = (ImageView) view.findViewById(R.id.ejer12);
        // Set the image resource dynamically
        ejImg.setImageResource(R.drawable.ic_ejercicios);
        // Set the color dynamically
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejImg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Set the height dynamically
        ejImg.getLayoutParams().height = 100;


        // Snapshot of the exercise data handed to DetailActCls under the keys titulo, desc, gif
        // and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stays paused after returning from the details screen until
                // continue is pressed.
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

        //tvPreparate
        TextView tvPreparate = (TextView) view.findViewById(R.id.textPausa);
        tvPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds; text that is not an integer throws NumberFormatException.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Inicializa TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the whole pause, for example 20 seconds gives 20000.
        long countdownsegundo = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;   //si damos pausa se detiene el contador
                // Speech depends on "voz", which counts as on when the preference was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));   //Enviamos voz
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops on its next tick and its onFinish
                // does nothing, leaving M11 as the only replacement.
                isPaused = true;
                isCanceled = true;
                String text = ejercicio0Name;   //Enviamos voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M11();
                loadFragment(fragment); //cargar ejercicio antetior
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the remaining pause, announces exercise 12 and loads M12 at once.
                isPaused = true;
                isCanceled = true;
                String text = ejercicioName;   //Enviamos voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores continue unless paused, which keeps two timers from running together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));   //Enviamos voz
                }
                gifImageView.startAnimation();
                isPaused = false; // si reanudamos se sigue corriendo el contador
                isCanceled = false;

                final long countDownInterval = 100; //en milliseconds
                // Resumes from timeRemaining: paused at 8300 ms, the new timer runs 8300 ms, and
                // the display picks up where it stopped.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue, which cancels a timer directly, the timers are
                        // reached only through these flags, so each tick checks them before
                        // touching the view.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // For duration 20 and 8300 ms left: 8300 / 200 = 41, integer division
                            // dropping the fraction.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On completion, this resumed timer only loads M12, without the whistle or
                        // the spoken name of the first timer.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Timer con progressbar para la pausa
        countDownTimer = new CountDownTimer(countdownsegundo, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle depends on "pito", which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());  //Enviamos el sonido del pito
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P12.this.ejercicioName);   //Enviamos voz
                }
                // The last tick may leave a small percentage, so the bar is cleared before
                // leaving.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown paused by onPause still needs continue.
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
        // Pausing the fragment stops the countdown through the flag on the next tick.
        P12.this.isPaused = true;
    }

    //Metodo para cambiar de fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while attached. The replace destroys
        // this fragment's view and shuts down its speech in onDestroyView.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTSManager built in onCreateView is released here with the view.
        ttsManager.shutDown();
    }
}
