/*
 * Runs the rest countdown shown before exercise 14 of the Dia03 plan, reading that exercise's
 * name, description, gif and video from static fields of Dia03 and counting down Dia03.timePause
 * seconds on a label and a progress bar. The flags isPaused and isCanceled are shared by every
 * handler: when either is set, a running timer cancels itself on its next tick and its onFinish
 * does nothing. Pause and onPause set only isPaused, and continue builds a fresh timer from
 * timeRemaining. When the countdown ends, or the right arrow is pressed, the fragment is replaced
 * with M14; the left arrow replaces it with M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M14;

public class P14 extends Fragment {


    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds Dia03.ejercicio13 and is only spoken by the left arrow; the other four
     * describe exercise 14 and go to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by live ticks, so after a pause it keeps the last value shown, and continue
     * resumes from it.
     */
    private long timeRemaining = 0; // tiempo restante en milisegundos
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Read once per view creation, so later changes to these Dia03 fields are seen only when
        // the view is rebuilt.
        ejercicio0Name=Dia03.ejercicio13;
        ejercicioName = Dia03.ejercicio14;
        ejercicioDesc = Dia03.desc14;

        ejercicioGif = Dia03.gif14;
        ejercicioVideo = Dia03.video14;


        TextView tv_titulo = (TextView) root.findViewById(R.id.titulo);

        tv_titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // If the gif asset cannot be opened or read, the IOException is swallowed and setup goes
        // on with no animation.
        try {
            final AssetManager mngr = (getContext()).getAssets();
            InputStream is = mngr.open(ejercicioGif);
            final byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }


        // Tints the ic_ejercicios icon in the ejer14 view red and sets its height to 100 pixels
        // before the first layout pass.
        ImageView ejerImage = (ImageView) root.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;



        // Final copies so the anonymous info listener can capture the exercise data.
        final String titu=ejercicioName, des=ejercicioDesc, g=ejercicioGif, v=ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the countdown cancel itself on its next tick while the
                // detail screen is open; it waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView tv_pausa = (TextView) root.findViewById(R.id.textPausa);
        tv_pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, which
        // ends view creation.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes the falling progress empty it from the opposite
        // end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // Inicializar TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Pause length in milliseconds, for example a timePause of 15 gives 15000.
        final long startTime = duration * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its next tick and
                // timeRemaining keeps the last ticked value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Both flags are set before navigating so a pending tick or finish of the old
                // timer neither touches the views nor loads a second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M13 exerciseFragment13 = new M13();
                loadFragment(exerciseFragment13);
            }
        });
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M14 exerciseFragment14 = new M14();
                loadFragment(exerciseFragment14);

            }
        });
        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a paused countdown can be resumed, so pressing continue while running never
                // starts a second timer; the old one is cancelled before being replaced.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime2 = timeRemaining; // reinicia el contador desde el tiempo restante

                // Restarts from the saved time with 100 as the tick interval, for example pausing
                // at 6400 ms left gives a new 6400 ms countdown.
                countDownTimer = new CountDownTimer(startTime2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Progress is the remaining share in hundredths: with duration 20,
                            // 13500 ms left gives 13500 / 200 = 67, while the label shows 13500 /
                            // 1000 = 13.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This resumed timer goes straight to M14 at the end, with no whistle,
                        // speech or progress reset, unlike the first timer.
                        if (isPaused || isCanceled) return;
                        M14 exerciseFragment14 = new M14();
                        loadFragment(exerciseFragment14);
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(startTime, 100) {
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
                // A paused or cancelled countdown ends silently; otherwise the whistle and the
                // spoken exercise name follow the "pito" and "voz" preferences, both on by
                // default.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M14 exerciseFragment14 = new M14();
                loadFragment(exerciseFragment14);
            }
        }.start();

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible again; the countdown still needs
        // continue.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the hosting activity; getActivity() is dereferenced,
     * so the fragment must be attached, and commit schedules the change rather than applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, pairing one init with one shutdown per
        // view.
        ttsManager.shutDown();
    }
}
