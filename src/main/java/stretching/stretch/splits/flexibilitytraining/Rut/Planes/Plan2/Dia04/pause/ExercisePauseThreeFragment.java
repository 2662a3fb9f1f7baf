/*
 * Runs the rest countdown before the third exercise of this day's routine. It shows that
 * exercise's title and looping GIF, then counts Dia04.timePause seconds down in 100 ms ticks on a
 * text view and a reversed progress bar, and finally swaps the main container to M3. The info
 * panel, the pause button and onPause set isPaused, and the two arrows also set isCanceled. The
 * running CountDownTimer checks these flags on each tick and cancels itself, keeping the last
 * remaining time in timeRemaining. Continue acts only while paused and starts a fresh timer from
 * that time. Voice prompts and the end whistle follow the "voz" and "pito" preferences, both on by
 * default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.exercise.ExerciseTwoFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M3;

public class ExercisePauseThreeFragment extends Fragment {

    /**
     * Pause length in whole seconds. It is also the divisor base that turns remaining milliseconds
     * into a 0–100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue. While true, every
     * tick cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before they leave this screen, so neither timer's onFinish can load a
     * second fragment after the user has navigated.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick. It is the only record of progress that continue uses to
     * start its replacement timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the previous exercise, spoken when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;

    String  ejercicioDesc;
    String  ejercicioGif;
    String  ejercicioVideo;

    private TextView textView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;



    private ProgressBar progressBar;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedState) {
        // The view is inflated without attaching, because the fragment machinery adds it to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // These values are read from static fields of Dia04 at view creation, so they must already
        // be set before this fragment is shown.
        ejercicio0Name = Dia04.ejercicio02;
        ejercicioName = Dia04.ejercicio03;

        ejercicioDesc = Dia04.desc03;
        ejercicioGif = Dia04.gif03;
        ejercicioVideo = Dia04.video03;


        ((TextView)rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // If the GIF asset cannot be opened, the exception is swallowed and the view simply
            // shows no animation; the countdown still runs.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Marks the ejer3 indicator in the shared pause layout with the red exercise icon. The
        // height is set in raw pixels before layout.
        ImageView siguiente3 = rootView.findViewById(R.id.ejer3);
        siguiente3.setImageResource(R.drawable.ic_ejercicios);
        siguiente3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        siguiente3.getLayoutParams().height = 100;
        // Final copies let the info listener pass the values shown on this screen to DetailActCls.
        final String titu = ejercicioName,
                des = ejercicioDesc,
                g = ejercicioGif,
                v = ejercicioVideo;


        LinearLayout info=(LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                // Opening the detail screen pauses the countdown. onPause then keeps it paused, so
                // on return the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent act=new Intent(getContext(), DetailActCls.class);
                act.putExtra("titulo", titu);
                act.putExtra("desc", des);
                act.putExtra("gif", g);
                act.putExtra("video", v);
                startActivity(act);

            }

        });


        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a plain decimal integer string, or parseInt throws and the view is
        // never built.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);

        // Rotating by 180 degrees makes the bar drain in the opposite direction from its default
        // fill.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);


        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // For example, "30" gives 30000 ms for the first timer.
        long durationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" preference counts as true, so speech is on unless it was
                // explicitly turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }


            }
        });



        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Both flags are set before navigating, so any tick or finish that is still
                // pending becomes a no-op.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the second exercise's fragment.
                loadFragment(new ExerciseTwoFragment());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest and goes straight to M3 without the whistle.
                loadFragment(new M3());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // A press while the countdown is running is ignored, which prevents two timers
                // from running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // Starts a new timer from timeRemaining. The earlier one is cancelled above rather
                // than left to cancel itself on a paused tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {


                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same scaling as the first timer. After a pause at 12340 ms with
                            // duration 30, progress resumes at 12340 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);


                            timeRemaining = millisUntilFinished;
                        }else {
                            this.cancel();}

                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks nothing
                    // and leaves the bar at its last value before loading M3.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;


                        loadFragment(new M3());
                    }
                }.start();

            }
        });



        // The first timer starts as soon as the view is built, so the countdown begins without any
        // user action.
        countDownTimer = new CountDownTimer(durationInMillis,100) {

            public void onTick(long millisUntilFinished) {


                // The flags are read only here and in onFinish, so a pause, info or arrow click
                // stops this timer on its next tick, up to 100 ms later, rather than at the click.
                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 14950 ms left shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // The value runs from 100 down to 0 whatever the duration. With duration 30,
                    // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished;}

                else {this.cancel();}

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle plays only when the countdown ends on its own, never when an arrow
                // is used to leave.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick leaves it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even though the countdown itself may still be paused.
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
        // Leaving the screen counts as a pause, so the timer stops on its next tick and waits for
        // continue.
        isPaused = true;
    }

    //Replace the content of the main container with the new fragment


    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        //Use of FragmentTransaction.replace() method
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it immediately, so code after
        // loadFragment still runs against this fragment.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView once the view is gone.
        ttsManager.shutDown();
    }

}
