/*
 * Shows the rest screen before the sixth exercise of this day and counts down Dia10.timePause
 * seconds on a label and a progress bar. The name, description, GIF asset and video all come from
 * static fields of Dia10. The timer callbacks, the button listeners and the lifecycle methods
 * share four fields: isPaused, isCanceled, timeRemaining and countDownTimer. Listeners and onPause
 * set the flags, and the next tick sees them and cancels its own timer. A run that ends untouched
 * calls loadFragment to put M6 in R.id.content_main, and continuar restarts the count from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back
     * to it. The other four fields describe the exercise that follows this rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once per view creation, so later changes to the Dia10 fields do
        // not reach a screen that is already built.
        ejercicio0Name = Dia10.ejercicio05;
        ejercicioName = Dia10.ejercicio06;
        ejercicioDesc = Dia10.desc06;
        ejercicioGif = Dia10.gif06;
        ejercicioVideo = Dia10.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset named by ejercicioGif cannot be opened or read, the IOException is dropped
        // and the screen runs without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Marks the sixth step of the day's progress row with the exercise icon tinted red. The
        // height is set in raw pixels, not dp.
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;



        LinearLayout info = view.findViewById(R.id.info);


        // Final copies let the anonymous listener below pass these values to DetailActCls as
        // intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen halts the count, and it resumes only when the user
                // taps continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timePause must be a decimal integer string. Anything else makes parseInt throw
        // NumberFormatException, and no view is returned.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new speech engine is made for each view and released in onDestroyView.
        ttsManager.init(getContext());



        // duration * 1000 is computed in int and then widened to long. For a 30-second pause this
        // gives 30000 ms.
        long milliseconds = duration * 1000;



        ImageView stop = view.findViewById(R.id.pausa);

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on until that preference is turned off.
                if (sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }

            }
        });

        ImageView clickRight6 = view.findViewById(R.id.left);

        clickRight6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before loadFragment. The running timer's next tick then
                // cancels it, and its onFinish returns early instead of loading a second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {

                    // Announces the previous exercise, ejercicio05, because this button goes back
                    // to M5.
                    ttsManager.initQueue(ejercicio0Name);
                }
                   loadFragment(new M5());

            }
        });

        ImageView clickLeft7 = view.findViewById(R.id.right);

        clickLeft7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the count runs, so no second timer can start beside the
                // first. The old timer is cancelled before its replacement is made.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The resumed run starts from timeRemaining, the value stored by the last unpaused
                // tick. It is still 0 if no such tick happened.
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns the remaining milliseconds into the
                            // percent of the pause still left. With duration 30, 15000 ms gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // The time is saved on every tick, so a later pause and continue picks
                            // up from here.
                            timeRemaining = millisUntilFinished;


                        } else {
                            // A paused or canceled state stops this timer from inside its own
                            // tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;


                        // Unlike the first run, a resumed run that reaches its end loads M6
                        // without the whistle or the spoken name.
                        M6 next = new M6();
                        loadFragment(next);
                    }
                }.start();
            }
        });

        // The first run starts as soon as the view is built, without waiting for a tap.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {


                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A run cut short by a pause or by navigation must not advance to M6.
                if (isPaused || isCanceled) return;

                // "pito" controls the whistle and, like "voz", defaults to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M6 next = new M6();

                loadFragment(next);
            }
        }.start();
        return view;
    }

    /**
     * isPaused stops the count without leaving the step, and isCanceled marks that the user moved
     * to another fragment. Either flag makes onTick cancel the timer and onFinish return early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current, so continuar can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause ran, the countdown stays stopped until continuar is
        // tapped.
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
        // Leaving the screen stops the count at its next tick, and it does not restart by itself.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main with the given one and commits. This needs the
     * fragment to still be attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
