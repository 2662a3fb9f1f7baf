/*
 * Shows a pause countdown before the exercise held in Dia05's 03 fields, with its title, asset GIF
 * and a red marker on ejer3. A timer over Dia05.timePause seconds updates the seconds text and a
 * flipped progress bar, then swaps in M3. Every tick reads isPaused and isCanceled, and a timer
 * cancels itself once either is set. Continuar replaces the stopped timer with one built from
 * timeRemaining. Left returns to M2 and right skips to M3, and each can speak a name first when
 * "voz" is enabled.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M2;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest from Dia05.timePause, used both for the start length and as the progress
     * scale.
     */
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name is the earlier exercise announced by left; the rest belong to the upcoming
     * exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioGif,ejercicioDesc,ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Flag shared by the listeners and timers: any pause path sets it, and only continuar resets
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only when left or right navigate away, so timer callbacks that fire afterwards neither
     * update the view nor load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each running tick and used as the length of the resume timer; it is 0 before any
     * running tick.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so a resume can cancel it first.
     */
    private CountDownTimer countDownTimer;


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The strings are read once from Dia05's static fields when the view is built.
        ejercicio0Name = Dia05.ejercicio02;
        ejercicioName = Dia05.ejercicio03;
        ejercicioDesc = Dia05.desc03;
        ejercicioGif = Dia05.gif03;
        ejercicioVideo = Dia05.video03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Failure to open or read the GIF asset is ignored, leaving the view without that image's
        // bytes while the countdown still starts.
        try{
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){}

        ImageView ejercicio = view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext() , R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Fixed at 100 pixels, because LayoutParams sizes are pixel values.
        ejercicio.getLayoutParams().height = 100;

        // Copied into final locals for capture by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Info pauses the countdown like the pause button, so returning needs continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu );
                intent.putExtra("desc", des );
                intent.putExtra("gif", g );
                intent.putExtra("video", v );
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" keys default to true, so speech and whistle are on until a
        // preference turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the filled part shrinks toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example "20" gives 20000 ms.
        long millisUntilFinished = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The GIF stops now and the countdown stops at its next tick, when it sees the
                // flag.
                isPaused = true;
                    if(sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the screen paused and canceled before showing M2, so neither timer acts
                // afterwards.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to M3 immediately, the countdown's normal destination.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, which keeps it to one active timer.
                if (!isPaused) return;
                // Needed before the flags reset below; without it the old timer would keep ticking
                // next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This timer's onFinish only shows M3; the whistle, speech and bar reset happen in
                // the initial timer's onFinish.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 20000 ms maps to 100, 9000 ms to 45 and 0 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel when paused or canceled; timeRemaining keeps the last
                            // running value.
                            cancel();
                        }
                    }
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onFinish() {
                        // Skips navigation if a pause or leave happened after the final tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());

                    }
                }.start();
            }
        });
       // The first countdown starts at once when the view is created.
       countDownTimer = (new CountDownTimer(millisUntilFinished, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division truncates, so 9990 ms with duration 20 gives 49.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Plays the whistle and speaks the exercise name according to the preferences,
                // resets the bar and moves on to M3.
                if(sharedPref.getBoolean("pito",true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }).start();

        return view;
    }

    //region Gif onStart | onStop | onPause
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown stays paused.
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
        // Pauses the countdown whenever the fragment loses the foreground.
        isPaused = true;
    }
    //endregion

    // Shows the given fragment in the content_main container
    public void loadFragment (Fragment fragment) {
        // Swaps the fragment in content_main; the commit runs later, not inside this call.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper created with this view.
        ttsManager.shutDown();
    }
}
