/*
 * Runs the timed rest screen that comes before the exercise held in Dia06's ejercicio10, desc10,
 * gif10 and video10 fields, then hands over to fragment M10. onCreateView reads those static
 * strings, shows the upcoming exercise's title and looping GIF, and starts a countdown of
 * Dia06.timePause seconds that drives a number label and a progress bar. Every listener and both
 * timers share the isPaused and isCanceled flags: setting either one makes the running timer
 * cancel itself on its next tick. timeRemaining, saved on each tick, is where the continue button
 * resumes from, and the arrows jump to M9 or M10 with an optional spoken cue.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by the continue button, which
     * is also the only way a stopped countdown restarts.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before this fragment is replaced, so the old timer's
     * onFinish returns without loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it starts at 0 and becomes the length of the
     * timer the continue button creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio09 is the name spoken when the left arrow returns to M9; the other four fields
        // describe the exercise that follows this rest.
        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = Dia06.ejercicio10;
        ejercicioDesc = Dia06.desc10;
        ejercicioGif = Dia06.gif10;
        ejercicioVideo = Dia06.video10;
        TextView SectionTitle = (TextView) v.findViewById(R.id.titulo);
        SectionTitle.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The whole GIF is read from the app's assets at the ejercicioGif path; if opening or
        // reading fails, the IOException is dropped and the view shows no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex){}
        // SRC_IN keeps the drawable's shape but paints it entirely red; the layout height is set
        // to 100 pixels.
        ImageView imageView = v.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams(); params.height = 100; // más alto
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen pauses the rest first, and the countdown stays stopped until
        // continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", title);
                detailActivity.putExtra("desc", desc);
                detailActivity.putExtra("gif", gif);
                detailActivity.putExtra("video", video);
                startActivity(detailActivity);
            }
        });
        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds, and a non-numeric value throws
        // NumberFormatException here before the view is returned; the 180 degree rotation mirrors
        // the bar's fill direction.
        duration = Integer.parseInt(Dia06.timePause); progressBar = (ProgressBar) v.findViewById(R.id.progressBar); progressBar.setRotation(180); textView = (TextView) v.findViewById(R.id.timer);
        // voz
        ttsManager = new TTSManager(); ttsManager.init(getContext());
        // pausar/continuar descanso
        final long milis = duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        // Pausing only raises the flag and stops the GIF; the timer cancels itself on its next
        // tick, so with the 100 ms interval timeRemaining is at most about one tick stale. "voz"
        // defaults to true, so speech stays on unless it was stored as false.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { String text = getResources().getString(R.string.sn_pause); ttsManager.initQueue(text); }
            }
        });
        // ejercicio anterior
        ImageView left = v.findViewById(R.id.left);
        // Both flags are set before navigating, so the running timer stops on its next tick and
        // its onFinish does nothing.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { String text = ejercicio0Name; ttsManager.initQueue(text); }
                loadFragment(new M9());
            }
        });
        // siguiente ejercicio
        ImageView right = v.findViewById(R.id.right);
        // Skipping ahead announces the upcoming exercise and shows M10 at once, without the
        // whistle that the natural end plays.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { String text = ejercicioName; ttsManager.initQueue(text); }
                loadFragment(new M10());
            }
        });
        // continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown runs are ignored, so they cannot start a second timer.
                if (!isPaused) return;
                // The earlier timer may not have ticked since the pause and so may still be live,
                // which is why it is cancelled here.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) { String text = getResources().getString(R.string.sn_weiter); ttsManager.initQueue(text); }
                gifImageView.startAnimation();
                isPaused = false; isCanceled = false;
                // This timer runs only for timeRemaining, and its onFinish loads M10 without the
                // whistle or spoken name that the first timer's finish produces.
                CountDownTimer finalCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) { if(!isPaused && !isCanceled){
                        // textView
                        long secondsUntilFinished = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(secondsUntilFinished));
                        // progre
                        int val = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(val);
                        // guarda tiempo
                        timeRemaining = millisUntilFinished;
                    }else{ cancel();}
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                countDownTimer = finalCountDownTimer.start();
            }
        });
        // inicio
        countDownTimer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, the timer cancels itself instead of updating, so the
                // label, bar and timeRemaining freeze at the last running values.
                if(!isPaused && !isCanceled){
                    // textView
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished));
                    // progre
                    int val = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(val);
                    // guarda tiempo
                    timeRemaining = millisUntilFinished;
                }else{ cancel(); }
            }
            @Override
            public void onFinish() {
                // A finish that races a pause or an arrow tap must not navigate a second time;
                // otherwise the optional "pito" whistle and the spoken name come before the
                // hand-over.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) { String text = ejercicioName; ttsManager.initQueue(text); }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even while the countdown is
        // still paused.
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
        // Leaving the screen pauses the countdown through the flag, and on return it stays stopped
        // until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills the host activity's content_main container, and needs the
        // fragment to be attached because getActivity() is used directly.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, so there is one init and one shutdown
        // per view.
        ttsManager.shutDown();
    }

}
