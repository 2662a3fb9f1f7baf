/*
 * Runs the rest pause shown before exercise screen M8 of Dia24. The title, description, GIF and
 * video come from Dia24's 08 fields, and the GIF is read from assets and animated. A countdown of
 * Dia24.timePause seconds drives the timer text and the progress bar. When the countdown ends, or
 * the right arrow is pressed, the fragment is replaced by M8; the left arrow goes back to M7.
 * Pause, info, left, right and onPause only set the isPaused and isCanceled flags, and each tick
 * reads them and cancels its own timer. Continue builds a new timer from timeRemaining, and spoken
 * cues go through a TTSManager that lives from onCreateView to onDestroyView.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M8;

public class P8 extends Fragment {

   private GifImageView gifImageView;
   private ProgressBar progressBar;
   private int duration;
   private TextView textView;
   private TTSManager ttsManager = null;
   /**
    * Set by pause, info, left, right and onPause; while this or isCanceled is true, any running
    * timer cancels itself on its next tick. Continue only acts when this is true.
    */
   private boolean isPaused = false;
   /**
    * Set only when leaving through left or right, and cleared again by continue; it keeps a
    * timer's onFinish from replacing the fragment a second time.
    */
   private boolean isCanceled = false;
   String ejercicioName;
   String ejercicioDesc;
   String ejercicioGif;
   String ejercicioVideo;
   /**
    * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first such
    * tick.
    */
   private long timeRemaining = 0;
   private CountDownTimer countDownTimer;
   private SharedPreferences sharedPref;
   /**
    * Name of the previous exercise (Dia24.ejercicio07), spoken when the left arrow returns to M7.
    */
   String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio07;
        ejercicioName = Dia24.ejercicio08;
        ejercicioDesc = Dia24.desc08;
        ejercicioGif = Dia24.gif08;
        ejercicioVideo = Dia24.video08;

        TextView mTitle = view.findViewById(R.id.titulo);
        mTitle.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);

        InputStream inputStream;
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the GIF view
            // is left without data; the rest of the screen still works.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // open asset failed
        }


        ImageView icon = view.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this height is 100 pixels whatever the screen density.
        icon.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown first, so the rest does not run out
        // while the user reads; only continue starts it again.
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

        // Dia24.timePause holds a seconds count as a string; a non-numeric value makes parseInt
        // throw NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; for example, 30 seconds gives
        // 30000.
        long durationInMillis = duration * 1000;

        ImageView pauseCrono = view.findViewById(R.id.pausa);
        // Pausing does not cancel the timer here; setting isPaused makes the next tick cancel it,
        // which leaves timeRemaining at its last unpaused value.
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
        // Setting both flags before the replace stops the running timer on its next tick, and
        // keeps its onFinish from loading M8 afterwards.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M8, announcing this exercise's name.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while the countdown runs, so a second timer is never started
                // alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The countdown resumes from the last value stored by onTick, not from the full
                // duration. A new timer is needed; the old one is cancelled above.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stops this timer as soon as a pause or exit is requested; the shown time
                        // and timeRemaining stay where they were.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 20 the divisor is 200, so
                            // 15000 ms left gives 75 and 500 ms gives 2.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining =  millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When it ends, this resumed timer only moves on to M8, without the
                        // whistle or voice cue that the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, runs for the full pause, and
        // ticks every 100 ms.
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
                // The whistle and the voice cue both play unless the "pito" or "voz" preference is
                // set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may have left the bar above zero, so it is cleared before the next
                // screen loads.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again, such as after returning from the
        // detail activity; the countdown stays paused.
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
        // Leaving the foreground pauses the countdown through the tick check, so it has to be
        // resumed with continue.
        isPaused = true;
    }

    /**
     * Every screen change here goes through this method, which swaps the fragment in
     * R.id.content_main of the hosting activity; it needs the fragment attached, because it calls
     * getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Releases the text-to-speech helper created in onCreateView once the view is torn down.
      ttsManager.shutDown();
   }
}
