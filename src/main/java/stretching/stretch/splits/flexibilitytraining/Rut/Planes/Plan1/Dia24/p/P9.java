/*
 * Runs the rest pause shown before exercise screen M9 of Dia24. The title, description, GIF and
 * video come from Dia24's 09 fields, and the GIF is loaded from assets and animated. A countdown
 * of Dia24.timePause seconds updates the timer text and the progress bar. When it runs out, or the
 * right arrow is tapped, M9 replaces this fragment; the left arrow returns to M8. The pause, info,
 * left, right and onPause paths only set isPaused and isCanceled, and each tick reads them and
 * cancels its own timer. Continue starts a fresh timer from timeRemaining, and voice cues use a
 * TTSManager held from onCreateView until onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M9;

public class P9 extends Fragment {

   private GifImageView gifImageView;
   private ProgressBar progressBar;
   private int duration;
   private TextView textView;
   private TTSManager ttsManager = null;
   /**
    * Raised by pause, info, left, right and onPause; a running timer cancels itself on the next
    * tick while this or isCanceled holds. Continue works only when this is true.
    */
   private boolean isPaused = false;
   /**
    * Raised only by the left and right arrows and reset by continue; it stops an onFinish from
    * loading another fragment after the user has already left.
    */
   private boolean isCanceled = false;
   String ejercicioName;
   String ejercicioDesc;
   String ejercicioGif;
   String ejercicioVideo;
   /**
    * Milliseconds left at the most recent unpaused tick; it remains 0 if no tick has run yet.
    */
   private long timeRemaining = 0;
   private CountDownTimer countDownTimer;
   private SharedPreferences sharedPref;
   /**
    * Name of the previous exercise (Dia24.ejercicio08), read aloud when the left arrow goes back
    * to M8.
    */
   String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio08;
        ejercicioName = Dia24.ejercicio09;
        ejercicioDesc = Dia24.desc09;
        ejercicioGif = Dia24.gif09;
        ejercicioVideo = Dia24.video09;

        TextView mTitle = view.findViewById(R.id.titulo);
        mTitle.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);

        InputStream inputStream;
        try {
            // A failed open or read is caught and ignored, so the GIF view simply shows nothing
            // while the timer and buttons still work.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // open asset failed
        }


        ImageView icon = view.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params use raw pixels, so this height is 100 pixels regardless of density.
        icon.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // The countdown is paused before the detail activity opens, so the pause cannot expire in
        // the background; only continue starts it again.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intentDetail = new Intent(getContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", title);
                intentDetail.putExtra("desc", desc);
                intentDetail.putExtra("gif", gif);
                intentDetail.putExtra("video", video);
                startActivity(intentDetail);
            }
        });

        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length in seconds is stored as text in Dia24.timePause; parseInt throws
        // NumberFormatException if it is not a number.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int before widening to long; 15 seconds becomes 15000.
        long durationInMillis = duration * 1000;

        ImageView pauseCrono = view.findViewById(R.id.pausa);
        // Only the flag is set; the timer stops itself on its next tick, so timeRemaining keeps
        // the value from just before the pause.
        pauseCrono.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        // Both flags are raised before the replace, so the timer stops on its next tick and its
        // onFinish cannot load M9 afterwards.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        // Ends the pause early and opens M9, speaking the name of the upcoming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while the countdown runs, which prevents two timers from running at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The countdown continues from the last stored remaining time, not the full pause.
                // A fresh timer is created; the earlier one is cancelled above.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancels itself once a pause or exit is flagged; the timer text and
                        // timeRemaining keep their last values.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percent: with duration 10 the divisor is 100,
                            // so 6400 ms left gives 64 and 90 ms gives 0.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining =  millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When it ends, this resumed timer only loads M9; unlike the first timer,
                        // it plays no whistle and speaks nothing.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown begins when the view is built, runs for the whole pause, and ticks
        // every 100 ms.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining =  millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are both on by default; each is off only when
                // its "pito" or "voz" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // The bar may still show a small value from the last tick, so it is set to zero
                // before the switch.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment comes back into view, such as after the detail
        // activity closes; the countdown remains paused.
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
        // Moving out of the foreground flags a pause, so the next tick stops the timer and only
        // continue restarts it.
        isPaused = true;
    }

    /**
     * All navigation in this fragment goes through here, replacing R.id.content_main in the
     * hosting activity; it uses getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Shuts down the text-to-speech helper created in onCreateView when the view is destroyed.
      ttsManager.shutDown();
   }
}
