/*
 * Runs the timed rest screen that leads into exercise 11 of Dia24. It shows that exercise's title,
 * its asset gif and a highlighted marker, then counts down Dia24.timePause seconds on a label and
 * a progress bar before replacing itself in content_main with M11. The isPaused and isCanceled
 * flags link the buttons to the timers: pausing, opening details or navigating sets them, and the
 * next timer tick then cancels that timer. Continue starts a fresh timer from timeRemaining, the
 * last value an unpaused tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio09;
        ejercicioName = Dia24.ejercicio10;
        ejercicioDesc = Dia24.desc10;
        ejercicioGif = Dia24.gif10;
        ejercicioVideo = Dia24.video10;
        ((TextView) viewFragment.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = viewFragment.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejercicioImage = viewFragment.findViewById(R.id.ejer10);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoContainer = viewFragment.findViewById(R.id.info);
        infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(),DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        ((TextView) viewFragment.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration =  Integer.parseInt(Dia24.timePause);

        progressBar =  viewFragment.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView =  viewFragment.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationLong = duration * 1000;

        final ImageView pauseButton = viewFragment.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }});


        final ImageView leftButton = viewFragment.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;  isCanceled=true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }});

        final ImageView rightButton = viewFragment.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;  isCanceled=true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }});

        final ImageView continueButton = viewFragment.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false; isCanceled = false;

                countDownTimer = new CountDownTimer(P10.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf( millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / ( duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else { cancel(); }
                    }
                    @Override
                    public void onFinish() { if (isPaused || isCanceled) return; loadFragment(new M10()); }
                }.start();
            }});

        countDownTimer = new CountDownTimer(durationLong, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf( millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ( duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else { cancel(); }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }


                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return viewFragment;
    }

    @Override
    public void onStart() { super.onStart(); gifImageView.startAnimation(); }

    @Override
    public void onStop() { super.onStop(); gifImageView.stopAnimation(); }

    @Override
    public void onPause() { super.onPause(); gifImageView.stopAnimation(); isPaused=true;  }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
