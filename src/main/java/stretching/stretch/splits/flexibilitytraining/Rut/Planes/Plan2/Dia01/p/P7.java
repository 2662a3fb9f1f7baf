/*
 * Runs the "get ready" countdown before the seventh exercise of the day. It reads the exercise
 * name, description, GIF asset and video from static fields of Dia01, shows the title and a
 * looping GIF, and starts a CountDownTimer of Dia01.timePause seconds that redraws a number and a
 * progress bar every 100 ms. Pausing is cooperative: buttons and onPause only set isPaused or
 * isCanceled, and the next tick cancels the running timer while timeRemaining keeps the last value
 * shown. Continue builds a new timer from timeRemaining. Each way out of the screen, whether the
 * timer ends or left or right is pressed, goes through loadFragment, which swaps the whole
 * content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M7;

/**
 * Countdown screen shown before the exercise stored in Dia01.ejercicio07/desc07/gif07/video07. It
 * counts down Dia01.timePause seconds and then replaces itself with M7. Left goes to M6 and right
 * goes to M7.
 */
@SuppressWarnings("ALL")
public class P7 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Countdown length in seconds, set from Dia01.timePause; it is also the scale of the progress
     * value, so it must be set before the first tick.
     */
    private int duration;

    private TextView textView;


    String ejercicioName ;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise (Dia01.ejercicio06), spoken when the left button goes back to
     * M6.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    /**
     * Shared by the listeners, both timers and onPause: once true, the next tick cancels whichever
     * timer is running and onFinish returns without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so that a timer still running after the fragment is replaced neither
     * touches the views nor triggers a second replacement.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; it starts at 0, so a resume before any tick
     * has run would start a timer with nothing left.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so that continue can cancel it before creating its replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);
        ejercicio0Name = Dia01.ejercicio06;
        ejercicioName = Dia01.ejercicio07;
        ejercicioDesc = Dia01.desc07;
        ejercicioGif = Dia01.gif07;
        ejercicioVideo = Dia01.video07;


        TextView mTitulo = view.findViewById(R.id.titulo);

        mTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        byte[] bytes = null;
        try {
            // An IOException while opening or reading the asset is swallowed, which leaves the
            // view without frames; the countdown still starts.
            bytes = IOUtils.toByteArray (getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        ImageView ejerImage = view.findViewById(R.id.ejer7);
        int drawableResource2 = R.drawable.ic_ejercicios;
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejerImage.setImageResource(drawableResource2);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Sets the icon's layout height to 100 raw pixels, not dp, through its existing layout
        // params.
        ejerImage.getLayoutParams().height = 100;


        // Final copies captured by the info listener below.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after the
                // user returns until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is plain decimal digits,
        // so a bad value makes view creation fail.
        int timeInSeconds = Integer.parseInt(Dia01.timePause);

        duration =  timeInSeconds;

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so its fill runs from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new TTS manager is made for each view and released in onDestroyView.
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long; 10 seconds gives 10000
        // ms.
        final long milliseconds=duration*1000;


        ImageView imageButton = view.findViewById(R.id.pausa);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference has been stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView imageButton2 = view.findViewById(R.id.left);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the old timer on its next tick and keeps its onFinish
                // from loading a second fragment after M6.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView imageButton3 = view.findViewById(R.id.right);
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView imageButton4 = view.findViewById(R.id.continuar);
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause and so may not have cancelled
                // itself yet; it is cancelled here before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Restarts from the saved remaining time: if the pause came at 4300 ms left on a
                // 10 s countdown, the new timer runs 4.3 s and the bar starts again near 43.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the full duration: with duration 10
                            // and 7000 ms left, 7000 / (10 * 10) = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed run ends by going to M7 without the whistle or the spoken exercise
                    // name that the first timer produces.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());

                    }

                }.start();
            }
        });


        // The first timer covers the full pause length and applies the same flag checks as the
        // resumed one.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 7999 ms left is shown as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calling cancel() from inside onTick is how a pause set elsewhere actually
                    // halts this timer.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;


                // The whistle plays unless "pito" is stored as false; then the exercise name is
                // announced before the switch to M7.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused when the fragment comes back into
        // view.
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
        // Leaving the screen pauses the countdown so that it cannot navigate while hidden; the
        // user resumes with continue.
        isPaused = true;
    }



    /**
     * Replaces everything in content_main with the given fragment and does not add the change to
     * the back stack; getActivity() is used, so the fragment must be attached.
     */
    public void  loadFragment(Fragment fragment){


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; a new one is created if the view is
        // built again.
        ttsManager.shutDown();
    }
}
