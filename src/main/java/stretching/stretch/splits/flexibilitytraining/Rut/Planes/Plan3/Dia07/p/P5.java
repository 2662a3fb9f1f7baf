/*
 * Runs the rest countdown that comes before the exercise held in Dia07's 05 fields, showing that
 * exercise's title, GIF and a link to its details while Dia07.timePause seconds count down. A
 * CountDownTimer ticking every 100 ms draws the seconds and progress and stores timeRemaining.
 * Pausing, opening the info panel or onPause set isPaused so the next tick cancels the timer, and
 * the continue button starts a fresh timer from timeRemaining. On finish, or when an arrow is
 * tapped, a name is spoken through TTSManager and loadFragment swaps in M4 or M5. The TTS engine
 * lives from onCreateView until onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M5;

public class P5 extends Fragment {
    /**
     * Rest length in seconds from Dia07.timePause; it sets the starting milliseconds and scales
     * the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused halts ticking but allows a resume. isCanceled is also set by the arrows, so late
     * timer callbacks stop without replacing fragments.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last accepted tick; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;


    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup conteiner, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, conteiner, false);

        // The 04 name is only spoken by the left arrow. The 05 fields describe the exercise that
        // comes after this rest.
        ejercicio0Name = Dia07.ejercicio04;
        ejercicioName = Dia07.ejercicio05;
        ejercicioDesc = Dia07.desc05;
        ejercicioGif = Dia07.gif05;
        ejercicioVideo = Dia07.video05;

        TextView title = layout.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = layout.findViewById(R.id.gifImageView);
        byte[] gifByteArray;

        try {
            // Loads the full GIF asset into memory. A read failure is swallowed, so the view shows
            // no animation and setup continues.
            gifByteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifByteArray);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }


        // Highlights this step's slot in the step row with the exercise icon tinted red, with its
        // height set to 100 pixels.
        ImageView ejercicioImageFragment= layout.findViewById(R.id.ejer5);
        ejercicioImageFragment.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageFragment.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImageFragment.getLayoutParams().height = 100;

        // Final copies capture the values at view creation for the info click listener to send as
        // extras.
        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = layout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Stopping the GIF and setting isPaused stops the countdown at its next tick while
                // the details are open; the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView pause = layout.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is an integer string.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = layout.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = layout.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long; 45 seconds gives 45000 ms.
        long millisUtilFinished = duration * 1000;

        ImageView pausa = layout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The timer is not cancelled here. Its next onTick, within 100 ms, sees the flag
                // and cancels itself, so timeRemaining keeps the last shown value.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = layout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops and its onFinish cannot load
                // another fragment after M4 replaces this one.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = layout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: it speaks the upcoming exercise's name and loads M5 at once.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });


        ImageView restart = layout.findViewById(R.id.continuar);
        restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps are ignored unless paused, so two timers never run together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A new timer is needed; the paused one is cancelled above. Its onFinish goes to M5
                // without the whistle or voice prompt of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(l / 1000));
                            // Uses the same progress scaling as the first timer below.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisUtilFinished, 100) {

            @Override
            public void onTick(long millisUtilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUtilFinished / 1000));
                    // Progress is the remaining milliseconds divided by duration*10, running from
                    // 100 toward 0. With duration 45, it is 45000/450 = 100 at the start and
                    // 22500/450 = 50 halfway. Requires a duration above zero.
                    int progress = (int) (millisUtilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUtilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Does nothing if the timer finishes after the user has paused or navigated away.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar, because the final tick may have left a value above zero.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown waits for the continue button.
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
        // Pausing here keeps the countdown from running or swapping fragments while the fragment
        // is not in the foreground, for example while DetailActCls is shown.
        isPaused = true;
    }


    /**
     * Swaps the fragment in the hosting activity's R.id.content_main for the given one. It uses
     * getActivity(), so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        //Inicia una transacción con el FragmentManager, necesario para poder añadir fragments
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //Reemplaza el fragment existente en el layout indicado

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }


}
