/*
 * Counts down the rest before exercise seven of Dia06, showing that exercise's title and GIF,
 * which it takes from static fields on Dia06. A timer of Dia06.timePause seconds updates the
 * digits and progress bar, then whistles, speaks the exercise name and swaps in M7. Pause,
 * continue, back (to M6), forward (to M7) and info share the isPaused and isCanceled flags with
 * the timers. The timers cancel themselves on their next tick instead of being stopped by the
 * buttons, and the continue button rebuilds a timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M7;

public class P7 extends Fragment {

    /**
     * Lives from onCreateView to onDestroyView; a new one is built each time the view is created.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Any control that leaves or halts the countdown sets this; the continue button is the only
     * place it is cleared.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the skip buttons, so no later onFinish can replace the
     * fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick, so continue resumes at the last shown value instead of restarting the
     * full rest.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Previous exercise's name, spoken by the back button.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise seven's fields, with exercise six's name for the back button.
        ejercicio0Name = Dia06.ejercicio06;
        ejercicioName = Dia06.ejercicio07;
        ejercicioDesc = Dia06.desc07;
        ejercicioGif = Dia06.gif07;
        ejercicioVideo = Dia06.video07;

        TextView textViewTitle = v.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // The GIF is loaded from assets as raw bytes; on IOException no animation is shown and
            // setup continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer7 = (ImageView) v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the seventh slot of the exercise strip with a red SRC_IN tint.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer7.getLayoutParams();

        // Height in pixels, written onto the existing params object.
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the count, so the user must press continue
                // afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewPausa = (TextView) v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        // Example: a rest of 15 seconds gives 15000 ms.
        final long time = duration * 1000;

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer itself is left running until its next tick sees the flag and cancels.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView retroceder = (ImageView) v.findViewById(R.id.left);
        final ImageView adelantar = (ImageView) v.findViewById(R.id.right);

        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halts the current timer and blocks its navigation before going back to M6.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());


            }
        });

        adelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same halting step as the back button, before M7 is loaded early.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the count runs does nothing, which keeps a second timer from
                // starting.
                if (!isPaused) return;
                // Stops the old timer now rather than waiting for its self-cancelling tick.
                if (countDownTimer != null) countDownTimer.cancel();


                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from the stored milliseconds; its onFinish only loads M7, without the
                // whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Integer division drops the fraction, so 2999 ms shows 2.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the rest remaining: with duration 15, 6000 ms left gives
                            // 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update time remaining without resetting progress bar
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M7());
                    }
                }.start();
            }

        });


        // Initial countdown over the whole rest, begun when the view is created.
        countDownTimer = new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update time remaining without resetting progress bar
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" and "voz" preferences default to on, so both the whistle and the
                // voice play until the user disables them.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the final tick may leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on return; the countdown still waits for continue.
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
        // Going to the background pauses the count, and the user resumes it with continue.
        isPaused = true;

    }



    /**
     * Load new fragment
     */
    public void loadFragment(Fragment fragment) {

        // Replaces what is in content_main with the given fragment; this needs the fragment to
        // still be attached to its activity.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView to release the speech engine.
        ttsManager.shutDown();
    }

}
