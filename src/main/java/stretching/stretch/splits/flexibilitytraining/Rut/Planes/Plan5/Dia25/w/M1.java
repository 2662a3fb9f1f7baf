/*
 * Runs the first exercise of the routine as a fragment with a countdown. It loads the exercise's
 * name, description, GIF and video from Dia25, then starts a timer of Dia25.timeSerie seconds that
 * ticks every 100 ms. The pause and left buttons set isPaused, and the next tick then cancels the
 * timer; continuar starts a fresh timer from the last timeRemaining. Finishing the countdown, or
 * pressing right, can play a whistle and speak the next exercise's name, then swap in the P2
 * fragment through the hosting activity's content_main. Spoken prompts and the whistle are each
 * guarded by the "voz" and "pito" preference flags.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.pause.P2;

/**
 * Must run inside an activity that has content_main, since loadFragment replaces that container in
 * getActivity()'s fragment manager.
 */
public class M1 extends Fragment {

    //Ejercicio
    private int duration;
    /**
     * These fields are copied from the Dia25 entries for exercise 01 when the view is created;
     * ejercicioNext holds exercise 02's name so it can be spoken before the pause.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    //Cuenta atras
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView and shut down in onDestroyView, so the click handlers and the finish
     * path can only speak while the view exists.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, right, the info tap and onPause, and cleared only by continuar; while
     * true, every tick cancels the running timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so onFinish skips the whistle and a second loadFragment after
     * the user has already moved on.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so it holds the milliseconds left at the last tick before a
     * pause; continuar uses it as the length of the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Points at whichever timer is current; continuar cancels it before making a new one, so two
     * timers never tick at once.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //De acuerdo al ejercicio obtendremos diferentes datos de la clase
        ejercicio = Dia25.ejercicio01;
        desc = Dia25.desc01;
        gif = Dia25.gif01;
        video = Dia25.video01;
        ejercicioNext = Dia25.ejercicio02;

        //Set info1
        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // gifImageView
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF from assets into a byte array; on IOException the view stays
            // empty and the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }


        // These locals capture the current values for the info listener below, so later changes to
        // the fields do not affect the extras it sends.
        String title = ejercicio;
        String description = desc;
        String gifName = gif;
        String videoName = video;


        //Primer item
        final ImageView imgOne = (ImageView) root.findViewById(R.id.ejer1);
        imgOne.setImageResource(R.drawable.ic_tool_8);
        imgOne.getLayoutParams().height = 100;

        imgOne.getLayoutParams().height = 100;

        //DetailActCls
        LinearLayout active = (LinearLayout) root.findViewById(R.id.info);

        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // make it to stop
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick while the detail screen is
                // open; the user resumes with continuar when they come back.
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
        // Dia25.timeSerie must be a whole number of seconds, because parseInt throws
        // NumberFormatException for any other text.
        duration = Integer.parseInt(Dia25.timeSerie);


        ImageView imageView = root.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Only acts after a pause; pressing it while the
                                             // timer runs does nothing, so it cannot start a
                                             // second timer.
                                             if (!isPaused) return;
                                             // The old timer may still be alive if no tick has run
                                             // since the pause, so it is cancelled before the
                                             // replacement starts.
                                             if (countDownTimer != null) countDownTimer.cancel();

                                             // make it to start
                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;

                                             // The resumed timer runs for timeRemaining, for
                                             // example 12,400 ms, not the full duration; its tick
                                             // and finish logic match the first timer.
                                             countDownTimer = new CountDownTimer(timeRemaining, 100) {
                                                 @Override
                                                 public void onTick(long millisUntilFinished) {
                                                     // Apart from continuar, which cancels it,
                                                     // these flags are the only way to stop it.
                                                     if (!isPaused && !isCanceled) {

                                                         textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                         // Progress uses the full duration even after a
                                                         // resume, so the bar continues from where it stopped
                                                         // instead of refilling.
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

                                             // The "voz" preference defaults to true, so the
                                             // spoken prompt plays unless the user has turned
                                             // voice off.
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String textCountNo = (getResources().getString(R.string.sn_weiter));
                                                 ttsManager.initQueue(textCountNo);
                                             }
                                         }
                                     }
        );


        final ImageView imageView2 = root.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // make it to stop
                                              gifImageView.stopAnimation();

                                              if (sharedPref.getBoolean("voz", true)) {
                                                  String textCountNo = (getResources().getString(R.string.sn_pause));
                                                  ttsManager.initQueue(textCountNo);
                                              }

                                              // Only the flag is set here, so the timer itself is
                                              // cancelled at its next tick, up to 100 ms later.
                                              isPaused = true;
                                          }
                                      }
        );

        final ImageView imageView3 = root.findViewById(R.id.left);
        imageView3.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // make it to stop
                                              gifImageView.stopAnimation();

                                              if (sharedPref.getBoolean("voz", true)) {
                                                  String textCountNo = (getResources().getString(R.string.sn_pause));
                                                  ttsManager.initQueue(textCountNo);
                                              }

                                              // Behaves exactly like the pause button: it stops
                                              // the GIF, speaks the pause prompt and sets isPaused
                                              // without changing screens.
                                              isPaused = true;
                                          }
                                      }
        );


        final ImageView imageView4 = root.findViewById(R.id.right);
        imageView4.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              // Setting both flags makes the timer cancel on its
                                              // next tick and makes onFinish return early, so P2
                                              // is not loaded a second time.
                                              isPaused = true;
                                              isCanceled = true;

                                              if (sharedPref.getBoolean("voz", true)) {
                                                  String textCountNo = (getResources().getString(R.string.pausa));
                                                  ttsManager.initQueue(textCountNo + ejercicioNext);
                                              }

                                              // Skips the rest of the countdown and goes straight
                                              // to the pause screen, after the same spoken prompt
                                              // that onCountdownFinish uses.
                                              loadFragment(new P2());
                                          }
                                      }
        );


        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar in reverse, so a value falling from 100 shrinks it
        // from the other end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // The listeners above use ttsManager only when clicked, so creating it after they are set
        // up is enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Whole seconds become milliseconds, for example 30 becomes 30,000; textView and
        // progressBar are assigned before start, because the ticks write to them.
        long milisegundos = (duration * 1000);
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration × 10 scales the remaining time to 0–100; with 30
                    // seconds and 15,000 ms left, 15,000 / 300 gives 50.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped countdown can still reach onFinish if the flags change near
                // its end; this check keeps it from moving to P2.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();


        return root;

    }

    @Override
    public void onStart() {

        // Only the GIF restarts here; isPaused stays set after onPause, so the countdown waits for
        // continuar.
        super.onStart();

        // make it to start
        gifImageView.startAnimation();


    }

    @Override
    public void onStop() {

        super.onStop();

        // make it to stop
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {

        super.onPause();

        // make it to stop
        gifImageView.stopAnimation();

        // Leaving the screen pauses the countdown through the tick check, so it does not finish
        // and switch fragments in the background.
        isPaused = true;

    }

    private void onCountdownFinish() {

        // The last tick can leave the bar slightly above zero, so it is cleared explicitly when
        // the countdown ends.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String textCountNo = (getResources().getString(R.string.pausa));
            ttsManager.initQueue(textCountNo + ejercicioNext);
        }

        // Replacing this fragment triggers onDestroyView, which shuts the TTS manager down after
        // the prompt above has been queued.
        loadFragment(new P2());

    }


    //loadFragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit runs asynchronously, so this fragment's remaining code completes before P2
        // replaces it.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }


}
