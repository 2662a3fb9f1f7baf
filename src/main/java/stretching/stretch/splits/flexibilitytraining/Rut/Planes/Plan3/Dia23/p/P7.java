/*
 * Counts down a rest of Dia23.timePause seconds before the routine's exercise at index 07. It
 * shows that exercise's name and GIF, with a seconds label and a progress bar updated every 100
 * ms. Pause, the info card, navigation and onPause all just raise the shared isPaused or
 * isCanceled flag, and the running timer cancels itself on its next tick. Continue builds a new
 * timer from the saved timeRemaining. When a countdown ends, or left or right is pressed, the host
 * container is switched to M6 or M7, with speech and a whistle played only when the "voz" and
 * "pito" preferences allow.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M7;

public class P7 extends Fragment {
    /**
     * ejercicio0Name comes from Dia23.ejercicio06 and is announced only on the way back to M6; the
     * rest describe exercise 07.
     */
    String ejercicio0Name ,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest parsed from Dia23.timePause; it must be positive, because the progress
     * division uses duration*10.
     */
    private int duration ;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A flag, not a cancel: a timer keeps running until its next tick reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons; ticks treat it like isPaused, and continue clears it
     * again.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Lets continue cancel the previous timer before starting one; without that, a timer that had
     * not ticked since the pause would resume alongside the new one and both would load M7.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio06;
        ejercicioName = Dia23.ejercicio07;
        ejercicioDesc = Dia23.desc07;
        ejercicioGif = Dia23.gif07;
        ejercicioVideo = Dia23.video07;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);



        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The whole GIF asset is read into a byte array; an IOException is ignored, which
            // leaves the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejer1 = view.findViewById(R.id.ejer7);

        ejer1.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints every visible pixel of the icon in colorRojo while keeping its shape, on
        // the ejer7 slot.
        ejer1.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejer1.getLayoutParams().height = 100;



        LinearLayout card = view.findViewById(R.id.info);

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Viewing the details also pauses the countdown, which then waits for continue.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext() , DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer, and the view
        // is then never built.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Iniciar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms for the first timer.
        long millisInFuture = (duration * 1000);

        ImageView iniciar = view.findViewById(R.id.pausa);



        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                boolean sonido = sharedPref.getBoolean("voz", true);

                if(sonido){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised so the running timer stops and a late onFinish returns early; only
        // M6 gets loaded here.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean sonido = sharedPref.getBoolean("voz", true);
                if(sonido){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Ends the pause early: it speaks this exercise's name and shows M7 right away.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean sonido = sharedPref.getBoolean("voz", true);

                if(sonido){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });



        ImageView preparate = view.findViewById(R.id.continuar);
        preparate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no effect unless the countdown was paused first.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();




                boolean sonido = sharedPref.getBoolean("voz", true);

                if(sonido){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                // Cleared before the new timer starts, or its first tick would cancel it straight
                // away.
                isCanceled = false;


                // Resumes from the last saved time, and on finishing loads M7 without the whistle
                // or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused){
                            cancel();
                        } else if( isCanceled){
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 15, 15000 ms left gives 15000 / 150 = 100 and
                            // 3000 ms gives 20, so the value sinks from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {
                        // A pause that arrives after the last tick but before the finish keeps
                        // this screen up.
                        if (isPaused) return;


                        loadFragment(new M7());
                    }
                };

                activeTimer = countDownTimer.start();




            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused){
                    cancel();
                } else if( isCanceled){
                    cancel();

                } else {
                    // Whole seconds rounded down, so the final 999 ms read 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so a resume continues from the value last shown.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                if (isPaused) return;

                // The whistle and the spoken name play only when "pito" and "voz" are on, and each
                // defaults to on.
                final boolean sound = sharedPref.getBoolean("pito", true);
                if(sound){
                    SoundPool.playWhistle(getContext());

                }

                boolean sonido = sharedPref.getBoolean("voz", true);

                if(sonido){
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared because the final tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };

        activeTimer = countDownTimer.start();






        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart even if the countdown is still paused.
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
        // Going to the background pauses the countdown exactly as the pause button does.
        isPaused = true;
    }

    /**
     * Se pasa de un fragment a otro. Como esta dentro de un Main Activity le pasamos el id del mainactivity.
     * @param fragment es el fragment nuevo que queremos cargar
     */
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null after detaching; the new
        // fragment replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each view's TTSManager is shut down along with
        // it.
        ttsManager.shutDown();
    }
}
