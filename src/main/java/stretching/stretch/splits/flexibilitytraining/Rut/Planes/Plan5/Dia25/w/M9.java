/*
 * Drives the timed screen for one exercise. onCreateView takes the exercise's texts and asset
 * names from static Dia25 fields, registers the button listeners and starts a countdown of
 * Dia25.timeSerie seconds. The listeners, both timer variants and onPause communicate through
 * isPaused, isCanceled and timeRemaining: a set flag makes the live timer cancel itself on its
 * next tick, and continue rebuilds a timer from the saved remainder. An unpaused finish or a press
 * on the right button leads to optional whistle and speech, and then to P10 replacing this
 * fragment in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.p.P10;

/**
 * Exercise 9 of Dia25: counts down Dia25.timeSerie seconds, then hands over to P10
 * (pause before exercise 10).
 */
public class M9 extends Fragment {

    /**
     * Seconds per run, from Dia25.timeSerie; it scales both the initial timer length and the
     * progress value.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Next exercise's name; it is concatenated after the pausa string when that announcement is
     * spoken.
     */
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True while the countdown should be stopped. The pause, left, info and right buttons and
     * onPause set it; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the right button, so that any timer still alive cannot also call
     * onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last live remaining time in ms; it is 0 until the first tick and is the length continue
     * restarts with.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia25.ejercicio09;
        desc = Dia25.desc09;
        gif = Dia25.gif09;
        video = Dia25.video09;
        ejercicioNext = Dia25.ejercicio10;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // An IOException from opening or reading the GIF asset is ignored, leaving the image
        // static.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }


        // Snapshots that the info listener captures, so the extras carry the values read at view
        // creation.
        String title = ejercicio;
        String description = desc;
        String gifName = gif;
        String videoName = video;


        final ImageView imgOne = (ImageView) root.findViewById(R.id.ejer9);
        // The height is set in raw pixels, not density-independent units.
        imgOne.setImageResource(R.drawable.ic_tool_8);
        imgOne.getLayoutParams().height = 100;

        imgOne.getLayoutParams().height = 100;

        LinearLayout active = (LinearLayout) root.findViewById(R.id.info);

        // Sends title, description, GIF and video names to the detail activity under "titulo",
        // "desc", "gif" and "video". Setting isPaused halts the countdown meanwhile; the user must
        // press continue afterwards.
        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer string.
        duration = Integer.parseInt(Dia25.timeSerie);


        ImageView imageView = root.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Guard so continue does nothing while counting,
                                             // which prevents two timers from running at once.
                                             if (!isPaused) return;
                                             // Cancels the previous timer explicitly, because one
                                             // paused before its next tick has not yet cancelled
                                             // itself, and the flags are about to be cleared.
                                             if (countDownTimer != null) countDownTimer.cancel();

                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;

                                             // The new timer's length is the saved remainder: for
                                             // example, 8,300 ms left when paused gives an 8.3 s
                                             // run.
                                             countDownTimer = new CountDownTimer(timeRemaining, 100) {
                                                 @Override
                                                 public void onTick(long millisUntilFinished) {
                                                     if (!isPaused && !isCanceled) {

                                                         textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                         // Same scale as the initial timer, so the bar
                                                         // resumes at the level it had.
                                                         progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                                                         timeRemaining = millisUntilFinished;
                                                     } else {
                                                         cancel();
                                                     }
                                                 }

                                                 @Override
                                                 public void onFinish() {
                                                     if (isPaused || isCanceled) return;
                                                     onCountdownFinish();
                                                 }
                                             }.start();

                                             // Spoken cues depend on "voz", which counts as on
                                             // when the preference is absent.
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String textCountNo = (getResources().getString(R.string.sn_weiter));
                                                 ttsManager.initQueue(textCountNo);
                                             }
                                         }
                                     }
        );


        // The pausa and left buttons share behavior: stop the GIF, optionally speak the pause
        // phrase, and set isPaused. The timer stops on its following tick, within 100 ms.
        final ImageView imageView2 = root.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              gifImageView.stopAnimation();

                                              if (sharedPref.getBoolean("voz", true)) {
                                                  String textCountNo = (getResources().getString(R.string.sn_pause));
                                                  ttsManager.initQueue(textCountNo);
                                              }

                                              isPaused = true;
                                          }
                                      }
        );

        final ImageView imageView3 = root.findViewById(R.id.left);
        imageView3.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              gifImageView.stopAnimation();

                                              if (sharedPref.getBoolean("voz", true)) {
                                                  String textCountNo = (getResources().getString(R.string.sn_pause));
                                                  ttsManager.initQueue(textCountNo);
                                              }

                                              isPaused = true;
                                          }
                                      }
        );


        // Ends the exercise early. Setting both flags before loading P10 keeps any running timer
        // from finishing into onCountdownFinish and loading P10 again. The pausa string and the
        // next name are joined without a separator.
        final ImageView imageView4 = root.findViewById(R.id.right);
        imageView4.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              isPaused = true;
                                              isCanceled = true;

                                              if (sharedPref.getBoolean("voz", true)) {
                                                  String textCountNo = (getResources().getString(R.string.pausa));
                                                  ttsManager.initQueue(textCountNo + ejercicioNext);
                                              }

                                              loadFragment(new P10());
                                          }
                                      }
        );


        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // A 180° rotation makes the bar fill from the opposite side as the countdown value
        // shrinks.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // Built after the listeners are attached, which is fine because they reference ttsManager
        // only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is computed in int, so values above about 2,147,483 seconds overflow
        // before widening to long.
        long milisegundos = (duration * 1000);
        // Ticks every 100 ms. With timeSerie "45": 45,000 ms at the start, and the label shows
        // millisUntilFinished / 1000 truncated (44,980 ms gives "44"). Progress is
        // millisUntilFinished / 450, so 100 at the start and 50 at 22,500 ms.
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish arriving after a pause or skip is dropped, so P10 is loaded at most
                // once and never behind a paused screen.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();


        return root;

    }

    @Override
    public void onStart() {

        super.onStart();

        // Only the animation restarts; the countdown remains paused from onPause until continue.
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

        // Leaving the foreground pauses the countdown. It also stops onFinish from committing a
        // fragment transaction while the host is in the background.
        isPaused = true;

    }

    /**
     * Called only by an onFinish that saw neither flag. It resets the bar, plays the whistle when
     * "pito" (default true) is on, queues the pausa string plus the next name when "voz" is on,
     * and shows P10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String textCountNo = (getResources().getString(R.string.pausa));
            ttsManager.initQueue(textCountNo + ejercicioNext);
        }

        loadFragment(new P10());

    }


    /**
     * Needs an attached fragment, since getActivity() must be non-null; commit() schedules the
     * replacement of content_main's fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView for this view.
        ttsManager.shutDown();
    }


}
