/*
 * Runs a timed rest screen before the ninth exercise listed in Dia08. It shows that exercise's
 * title and GIF, then counts down the Dia08.timePause seconds on a rotated progress bar and a
 * seconds label. When the count ends, it whistles and speaks the exercise name if the preferences
 * allow, then replaces itself with M9. The pause, info and navigation handlers and onPause
 * communicate with the running timer only through the shared isPaused and isCanceled flags. The
 * continuar button resumes from timeRemaining, and the left and right buttons jump to M8 or M9 at
 * any time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M9;

public class P9 extends Fragment {


    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * True whenever the countdown should not advance. Each tick that sees it cancels that timer,
     * and only continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away with left or right, so neither timer's onFinish replaces
     * the fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an unpaused tick; 0 before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Seconds of rest, used both to start the first timer and to scale every progress update.
     */
    private int duration;

    public P9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds the eighth exercise's name for the back announcement, while the other fields come
        // from the ninth exercise's entries.
        ejercicio0Name = Dia08.ejercicio08;
        ejercicioName = Dia08.ejercicio09;
        ejercicioDesc = Dia08.desc09;
        ejercicioGif = Dia08.gif09;
        ejercicioVideo = Dia08.video09;


        TextView ejercicios = view.findViewById(R.id.titulo);
        ejercicios.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the animation from app assets as raw bytes. A read failure is swallowed and
            // leaves the GIF view without frames.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //User Interface
        ImageView customImageView = view.findViewById(R.id.ejer9);
        customImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's icon with colorRojo using SRC_IN, so only the icon's shape takes
        // the color.
        customImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = customImageView.getLayoutParams();
        // Changes the height in pixels on the existing LayoutParams object, which takes effect
        // when the view is laid out.
        params.height = 100;

        //action
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout0 = view.findViewById(R.id.info);
        layout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info panel freezes the GIF and pauses the countdown before opening
                // DetailActCls with the title, description, GIF and video extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView tiempo = view.findViewById(R.id.textPausa);
        tiempo.setText(R.string.preparate);

        //TimeCountDown

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw before any view is returned, and a value of
        // 0 would make the progress divisor zero.
        duration = Integer.parseInt(Dia08.timePause); // durata in secunde
        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar empties toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long; a 20 s pause gives 20000 ms.
        long millisInFuture = duration * 1000; // durata in milisecunde

        //iconos

        //pausa
        ImageView tempImageView = view.findViewById(R.id.pausa);
        tempImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag, which makes the timer cancel on its next tick, and
                // timeRemaining keeps the last shown value for continuar.
                isPaused = true;
                // Plays the spoken pause cue only when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //Left
        ImageView tempImageView2 = view.findViewById(R.id.left);
        tempImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the old timer cancels itself on its
                // next tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching the M8 screen this button
                    // loads.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        //Right
        ImageView tempImageView3 = view.findViewById(R.id.right);
        tempImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that M9 shows.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        //continuar
        ImageView tempImageView4 = view.findViewById(R.id.continuar);
        tempImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps two timers from running at once.
                if (!isPaused) return;
                // Covers a resume pressed before the paused timer has reached the tick that
                // cancels it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the remaining time recorded by the stopped timer. Each press
                // after a pause starts another timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is remaining time over the full pause scaled to 100. With
                            // duration 20 the divisor is 200, so 12000 ms left gives 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Goes to M9 without the whistle, spoken name or zeroed bar that the first
                        // timer's onFinish adds.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // The first countdown begins as soon as the view is built and runs for the full pause.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows remaining whole seconds, truncated, so 999 ms reads 0.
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
                // Returns early if a flag changed after the last tick, so a pause or navigation at
                // the very end still wins.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on return, but the countdown stays paused until continuar.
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
        // Any move off screen counts as a pause, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }


    /**
     * Needs an attached host activity, whose support FragmentManager replaces the content_main
     * container's fragment with the one given.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine set up in onCreateView when the view goes away.
        ttsManager.shutDown();
    }
}
