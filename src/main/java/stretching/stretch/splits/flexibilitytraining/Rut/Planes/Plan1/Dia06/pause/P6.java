/*
 * Runs a timed rest screen for the exercise stored in Dia06's 06 fields. It shows that exercise's
 * title and looping GIF, and counts down Dia06.timePause seconds with a seconds label and a
 * progress bar. The fields isPaused and isCanceled steer every timer: a tick that sees either flag
 * cancels its timer, and a finish that sees either returns early. timeRemaining keeps the last
 * ticked value so the continue button can start a fresh timer from that point. An unpaused finish
 * or the right button replaces this fragment with M6, the left button with M5. Voice cues follow
 * the "voz" preference and the whistle follows "pito", both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M6;

public class P6 extends Fragment {


    /**
     * ejercicio0Name is filled from Dia06.ejercicio05 and is spoken only by the left button; the
     * other four come from the 06 fields.
     */
    String ejercicioName, ejercicio0Name,
            ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Pause length in seconds; the total in milliseconds and the progress divisor are both derived
     * from it.
     */
    private int duration;

    private ProgressBar progressBar;
    /**
     * Once either flag is true, the running timer cancels itself on its next tick (at most about
     * 100 ms later) and its onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated on every live tick, so after a pause it holds the milliseconds left at the last
     * tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Kept so the continue button can cancel the current timer before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These values are copied once, when the view is created; later changes to Dia06's static
        // fields do not reach this screen.
        ejercicio0Name = Dia06.ejercicio05;
        ejercicioName = Dia06.ejercicio06;
        ejercicioDesc = Dia06.desc06;
        ejercicioGif = Dia06.gif06;
        ejercicioVideo = Dia06.video06;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        //Create our bytes array from the gif asset

        try {
            // Reads the whole GIF asset into memory. If opening or reading throws IOException, the
            // view is left without an image and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            //Add them to the GifImageView
            gifImageView.setBytes(bytes);

            //Start the animation
            gifImageView.startAnimation();

        } catch (IOException ioException) {
        }

        ImageView ejerImage = root.findViewById(R.id.ejer6);

        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);

        // LayoutParams heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejerImage.getLayoutParams().height = 100;
        // Local copies captured by the info listener, holding the values as they were at creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and pauses the countdown. onPause also sets
        // isPaused, so on return the user must tap continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        gifImageView.stopAnimation();
                                        isPaused = true;
                                        Intent intent = new Intent(getContext(), DetailActCls.class);
                                        intent.putExtra("titulo", titu);
                                        intent.putExtra("desc", des);
                                        intent.putExtra("gif", g);
                                        intent.putExtra("video", v);
                                        startActivity(intent);
                                    }
                                }
        );

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = root.findViewById(R.id.progressBar);

        // Rotating the bar by 180 degrees mirrors it, so the filled part shrinks from the opposite
        // end as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // A fresh TTS manager is created with each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Milliseconds for the first countdown. For example, a timePause of "15" gives 15000.
        long total = (1 * duration * 1000);

        ImageView botPausa = root.findViewById(R.id.pausa);
        // Pausing only raises the flag. The live timer stops itself on its next tick, leaving
        // timeRemaining at the last shown value.
        botPausa.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gifImageView.stopAnimation();
                                            isPaused = true;
                                            if (sharedPref.getBoolean("voz", true)) {
                                                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                                            }
                                        }
                                    }
        );

        ImageView botLeft = root.findViewById(R.id.left);
        // Both flags are set before navigating, so the timer stops on its next tick and its
        // onFinish cannot also replace the fragment.
        botLeft.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          isPaused = true;
                                          isCanceled = true;
                                          if (sharedPref.getBoolean("voz", true)) {
                                              ttsManager.initQueue(ejercicio0Name);
                                          }
                                          loadFragment(new M5());
                                      }
                                  }
        );

        ImageView botRight = root.findViewById(R.id.right);
        botRight.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           isPaused = true;
                                           isCanceled = true;
                                           if (sharedPref.getBoolean("voz", true)) {
                                               ttsManager.initQueue(ejercicioName);
                                           }
                                           loadFragment(new M6());
                                       }
                                   }
        );


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Taps while the countdown is running are ignored, so
                                             // a second timer is never started beside a live one.
                                             if (!isPaused) return;
                                             // The old timer may already have cancelled itself on
                                             // a flagged tick; cancelling it again before
                                             // replacing the reference covers the case where it
                                             // has not.
                                             if (countDownTimer != null) countDownTimer.cancel();


                                             if (sharedPref.getBoolean("voz", true)) {
                                                 ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                                             }


                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;

                                             // The countdown resumes from the saved remainder. For
                                             // example, pausing at 7340 ms left restarts a 7340 ms
                                             // timer whose first tick shows 7.
                                             countDownTimer = new CountDownTimer(timeRemaining, 100) {
                                                 public void onTick(long millisUntilFinished) {
                                                     if (!isPaused && !isCanceled) {
                                                         textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                         // millis / (duration * 10) equals the percent of the
                                                         // pause still left. With duration 15 and 7500 ms
                                                         // left, 7500 / 150 = 50.
                                                         int progress = (int) (millisUntilFinished / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = millisUntilFinished;
                                                     } else {
                                                         this.cancel();
                                                     }
                                                 }

                                                 // Unlike the first timer's finish, this one plays no
                                                 // whistle, speaks no name and does not zero the bar
                                                 // before replacing the fragment with M6.
                                                 public void onFinish() {
                                                     if (isPaused || isCanceled) return;
                                                     loadFragment(new M6());
                                                 }
                                             }.start();

                                         }
                                     }
        );


        // The first countdown starts as soon as the view is built, with 100 ms ticks over the full
        // pause.
        countDownTimer = new CountDownTimer(total, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms left shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();

                }
            }

            public void onFinish() {
                // Paused or cancelled timers end here, so navigation happens only from an
                // uninterrupted countdown.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may leave the bar above zero, so it is cleared explicitly before
                // the switch.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment becomes visible, but the countdown stays paused until
        // continue is tapped.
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
        // Setting isPaused here halts the countdown whenever the fragment leaves the foreground,
        // for example when the detail activity opens.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps whatever occupies content_main in the host activity for the given fragment. It needs
     * the fragment to be attached, since getActivity() must return the host.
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
        // Releases the TTS manager created in onCreateView.
        ttsManager.shutDown();
    }
}
