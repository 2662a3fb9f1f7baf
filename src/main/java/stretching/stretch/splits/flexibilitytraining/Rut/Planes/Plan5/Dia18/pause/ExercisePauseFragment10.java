/*
 * Runs the rest countdown that comes before exercise 10 of Dia18. It reads that exercise's title,
 * description, gif and video from static fields on Dia18, plays the gif from assets, and counts
 * Dia18.timePause seconds in 100 ms ticks on a label and a progress bar. When the count ends it
 * whistles and speaks the exercise name, each only if its preference allows, and puts
 * ExerciseFragment10 in content_main. The pause, info and arrow buttons and onPause stop the count
 * through the shared isPaused and isCanceled flags. The continue button then starts a new timer
 * from the stored timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.fragments.ExerciseFragment10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M9;

public class ExercisePauseFragment10 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it also fixes the divisor that turns remaining milliseconds
     * into a percent.
     */
    private int duration;
    /**
     * Previous exercise's name, spoken when the left arrow is pressed.
     */
    String ejercicio0Name;
    /**
     * Upcoming exercise's name, spoken on the right arrow and when the first timer ends.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Both flags are read only inside the timers' onTick and onFinish. Once either is true, the
     * running countdown cancels itself on its next tick, at most 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Timer now counting; each continue press cancels it and stores a new one here.
     */
    private CountDownTimer countDownTimer;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise comes from ejercicio09, while the title and every other field show
        // exercise 10.
        ejercicio0Name = Dia18.ejercicio09;
        String ejercicio11 = Dia18.ejercicio10;
        ejercicioName = ejercicio11;
        TextView txt = v.findViewById(R.id.titulo);
        txt.setText(ejercicio11);

        ejercicioDesc = Dia18.desc10;

        ejercicioGif = Dia18.gif10;

        ejercicioVideo = Dia18.video10;

        gifImageView = v.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed, the gif stays empty
        // and the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints this step's icon red with SRC_IN, which keeps the icon's shape and replaces its
        // colors; the height is in pixels.
        ImageView img = v.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Click en info para abrir el detalle del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops while it is shown and
        // waits for continue afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        //shared preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia18.timePause must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes its fill run from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms for the first timer.
        final long fDuracion = duration * 1000;

        //Pausa
        ImageView imgPausa = v.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer: its next tick sees isPaused and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imgLeft = v.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the old timer cancels on its next tick
                // and its onFinish returns early instead of loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment10 = new M9();
                loadFragment(fragment10);
            }
        });

        ImageView imgRight = v.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment11 = new ExerciseFragment10();
                loadFragment(fragment11);
            }
        });

        ImageView imgContinuar = v.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A press while the count is running returns here, so no second timer is started
                // alongside it.
                if (!isPaused) return;
                // Cancels the old timer so only one timer ever writes to the label, bar and
                // timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Example: a duration of 30 gives a divisor of 300, so 30000 ms left
                            // shows 100 and 15000 ms shows 50. The scale stays tied to the full
                            // rest length, not to the resumed span.
                            int percent = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress( percent );
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one neither whistles nor speaks
                        // before loading the exercise.
                        if (isPaused || isCanceled) return;
                        Fragment fragment11 = new ExerciseFragment10();
                        loadFragment(fragment11);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(fDuracion, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int percent = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress( percent );
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancel happens within one 100 ms tick of a flag being set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation that lands just before the end still stops the automatic
                // move.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it a little above zero.
                progressBar.setProgress( 0 );
                Fragment fragment11 = new ExerciseFragment10();
                loadFragment(fragment11);
            }
        }.start();


        return  v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused set in onPause stays true, so the countdown waits for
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

        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;

    }

    //Fragmento
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to an activity, because getActivity() is used directly.
        // Replacing content_main removes this fragment's view, which then reaches onDestroyView.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, once per view.
        ttsManager.shutDown();
    }
}
