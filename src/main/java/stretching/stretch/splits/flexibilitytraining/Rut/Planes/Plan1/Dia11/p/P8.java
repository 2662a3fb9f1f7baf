/*
 * Shows a countdown before the exercise named by Dia11.ejercicio08, with its GIF from assets, and
 * then replaces itself with a new M8 in content_main. onCreateView wires the buttons and starts a
 * timer of Dia11.timePause seconds. Ticks, buttons and onPause share state only through isPaused,
 * isCanceled and timeRemaining. Pause, info and onPause set isPaused, so the running timer cancels
 * itself on its next tick, and Continue starts a fresh timer from timeRemaining. The left and
 * right arrows set both flags and swap in M7 or M8 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M8;

public class P8 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Continue cancels the stored timer before it starts a new one. Each countdown timer checks
     * these two flags on every tick and calls cancel() on itself once either flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by an unpaused tick, so Continue resumes where the display
     * stopped; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, first the one from onCreateView and then each one from
     * Continue, so Continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name comes from the 07 entry and is spoken only by the left arrow; the other
        // four fields describe exercise 08.
        ejercicio0Name=Dia11.ejercicio07;
        ejercicioName = Dia11.ejercicio08;
        ejercicioDesc = Dia11.desc08;
        ejercicioGif = Dia11.gif08;
        ejercicioVideo = Dia11.video08;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        InputStream inputStream  = null;
        try {
         // The whole asset is read into memory and handed to the GIF view; an IOException from
         // opening or reading is caught below and leaves the view without animation.
         inputStream  = getContext().getAssets().open(ejercicioGif);
        byte[] bytes  = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);

            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        ImageView ejer8 = (ImageView) rootView.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels before the view is attached, so it applies at the first
        // layout.
        ejer8.getLayoutParams().height = 100;

        // These locals copy the field values at this point for the info listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick while the detail screen is
                // open; Continue restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });









        TextView textViewPause = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia11.timePause is a decimal
        // integer; "30" gives 30 seconds.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each onCreateView builds its own TTSManager, which onDestroyView shuts down.
        ttsManager.init(getContext());

        // For a duration of 30 this is 30000 ms; the product is computed in int before it widens
        // to long.
        long millisInFuture = duration * 1000;



        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes both the tick and onFinish of the running timer
                // return early, so it never loads M8 after the arrow has already replaced the
                // fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless something paused the countdown first.
                if (!isPaused) return;
                // The old timer is cancelled here because a paused timer only cancels itself when
                // it next ticks.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                    gifImageView.startAnimation();


                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;



                // Starts from the time saved by the last tick; with 12400 ms left the display
                // resumes at 12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The resumed timer only loads M8 when it ends; unlike the first timer it
                        // plays no whistle and speaks nothing.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();

            }
        });


        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    // With a duration of 30 and 15000 ms left, the text shows 15000/1000 = 15 and
                    // progress is 15000/300 = 50, so the value runs from 100 at the start toward
                    // 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle plays when "pito" is true or unset; the exercise name is then spoken
                // if "voz" allows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is reset because the last tick can leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts again, while the countdown stays paused
        // until Continue.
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
            // Leaving the screen pauses the countdown, which cancels itself at its next tick and
            // waits for Continue.
            isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
