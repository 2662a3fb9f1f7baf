/*
 * Runs a rest countdown before the exercise that PainEnt02 stores as ejercicio09, showing that
 * exercise's name and looping GIF while a timer of PainEnt02.timePause seconds drains a progress
 * bar. The first timer starts in onCreateView, and the continue button builds later ones from
 * timeRemaining. Every timer reads and writes the shared isPaused, isCanceled and timeRemaining
 * fields. Pause, info and onPause set isPaused, so the running timer cancels itself on its next
 * tick. When the countdown ends, or an arrow button is used, loadFragment swaps in M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M9;

public class P9 extends Fragment
{
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Copied from PainEnt02 in onCreateView: ejercicio0Name comes from ejercicio08, and the other
     * four come from the 09 entries.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Each timer checks this on every tick and again at finish, so setting it stops the countdown
     * without needing a reference to the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons before they navigate, so a timer that is still alive cannot call
     * loadFragment a second time; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a running timer, and the starting point for the timer
     * that continue builds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);
        ejercicio0Name = PainEnt02.ejercicio08;
        ejercicioName = PainEnt02.ejercicio09;
        ejercicioDesc = PainEnt02.desc09;
        ejercicioGif = PainEnt02.gif09;
        ejercicioVideo = PainEnt02.video09;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF is read from the app's assets into a byte array and given to the view; if
        // an IOException is thrown, the view has no image but the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] imageBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's alpha, so its shape stays the same while every visible pixel is
        // painted colorRojo.
        ejer9.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        var lp = ejer9.getLayoutParams();
        lp.height = 100;
        // These locals shadow the fields, so the info listener sends the values that were current
        // when the view was built.
        var ejercicioName = this.ejercicioName;
        var ejercicioDesc = this.ejercicioDesc;
        var ejercicioGif = this.ejercicioGif;
        var ejercicioVideo = this.ejercicioVideo;

        LinearLayout infolyt = view.findViewById(R.id.info);
        infolyt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal string of whole seconds; otherwise Integer.parseInt throws
        // NumberFormatException before any timer exists.
        duration = Integer.parseInt(PainEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees puts its filled part at the opposite end as it shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A fresh speech helper is made for each view, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long currentTimeMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView ejercicioAnterior = view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the old timer cancels itself on its
                // next tick and its onFinish returns without loading a fragment.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        ImageView ejercicioSiguiente = view.findViewById(R.id.right);

        ejercicioSiguiente.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless a pause is in effect, so pressing it during a
                // running countdown neither restarts the timer nor speaks.
                if (!isPaused) return;
                // The previous timer is cancelled before the field is overwritten, so only the new
                // one keeps ticking.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value written by the last tick before the pause; for example,
                // pausing at 6400 ms left resumes with "6" on screen.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full pause still left: with
                            // duration 10 the divisor is 100, so 10000 ms gives 100 and 4500 ms
                            // gives 45.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed timer finishes it only replaces the fragment with M9,
                        // with no whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }

                }.start();
            }

        });

        countDownTimer = new CountDownTimer(currentTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated, so 9950 ms is displayed as "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled countdown never moves on by itself; the user has to press
                // continue or an arrow.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true))SoundPool.playWhistle(getContext());

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is set to zero explicitly because the last tick can leave it slightly
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF; isPaused, set in onPause, stays true, so the countdown waits
        // for continue.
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
        // When the screen is left, the countdown stops at its next tick and does not resume by
        // itself.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container with f; commit schedules the
     * change rather than running it at once.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
