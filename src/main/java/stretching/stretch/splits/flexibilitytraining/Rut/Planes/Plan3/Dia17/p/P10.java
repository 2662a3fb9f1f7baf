/*
 * Shows the rest countdown before exercise eleven of Dia17. It reads the exercise's name,
 * description, GIF and video from Dia17's static fields, plays the GIF, and runs a timer of
 * Dia17.timePause seconds that updates a text and a progress bar every 100 ms. When the timer
 * ends, or next is pressed, the fragment replaces itself with M10; previous replaces it with M9.
 * Pause, the info panel and onPause stop the timer only by setting isPaused, and play starts a
 * fresh timer from timeRemaining, which the last unpaused tick saved.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M9;

public class P10 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; it sets both the timer length and
     * the scale of the progress formula.
     */
    private int duration; 
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Acts as the stop signal: every running timer reads it on each tick and again in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next, always together with isPaused; play clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; play builds its new timer from
     * this, so a pause loses at most the 100 ms since that tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the preceding exercise's name, spoken when previous is pressed.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

          // Locals assigned once, so they are effectively final and the anonymous info listener
          // may capture them.
          String titu, des, g, v; 

          ejercicio0Name = Dia17.ejercicio09;
          ejercicioName = Dia17.ejercicio10;
          ejercicioDesc =  Dia17.desc10; 
          ejercicioGif =  Dia17.gif10; 
          ejercicioVideo =  Dia17.video10; 
          TextView titulo = view.findViewById(R.id.titulo);
          titulo.setText(ejercicioName);
          gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
          try {
              // The whole asset is read into memory; if the file named by Dia17.gif10 cannot be
              // opened the IOException is swallowed and the screen shows no animation.
              byte[] gifbytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
              gifImageView.setBytes(gifbytes);
              gifImageView.startAnimation();
          } catch (IOException e) {
          }

          ImageView imageView = view.findViewById(R.id.ejer10);
          imageView.setImageResource(R.drawable.ic_ejercicios);
          imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
          // LayoutParams heights are in pixels, so this icon gets a fixed 100 px height along with
          // the red tint.
          imageView.getLayoutParams().height = 100;
          titu = ejercicioName; 
          des = ejercicioDesc; 
          g = ejercicioGif; 
          v = ejercicioVideo; 
          LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
          info.setOnClickListener(new View.OnClickListener() {            
              public void onClick(View clicked) {
                  gifImageView.stopAnimation();
                  // Opening the detail screen pauses the countdown, and nothing restarts it on
                  // return, so the user has to press play.
                  isPaused = true;
                  Intent intent = new Intent(getContext(), DetailActCls.class);

                  intent.putExtra("titulo", titu);
                  intent.putExtra("desc", des);
                  intent.putExtra("gif", g);
                  intent.putExtra("video", v);
                  startActivity(intent);
              }
          });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer, which aborts
        // view creation.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, the bar drains from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This timer is kept in countDownTimer, which only play cancels directly. Every other
        // handler stops it by raising isPaused or isCanceled, which the timer checks on its own
        // next tick, up to 100 ms later.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 4,900 ms left shows as 4.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // With duration 20, 20,000 ms left gives 20000 / 200 = 100 and 10,000 ms gives 50,
                // so the value runs from 100 down toward 0.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both sound preferences count as on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause does not cancel countDownTimer; the timer cancels itself on its next tick,
                // and timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                       ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                } 

            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set the uncancelled timer stops on its next tick instead of
                // finishing and loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                      ttsManager.initQueue(ejercicio0Name);
                }            
                     loadFragment(new M9());

            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                       // Next announces this exercise, the one M10 presents.
                       ttsManager.initQueue(ejercicioName);
                }              
                  loadFragment(new M10());
                    
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play acts only after something set isPaused; pressing it while the countdown
                // runs does nothing.
                if (!isPaused) return;
                // Cancelling first keeps two timers from ticking over the same views when the old
                // one has not yet seen the flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                       ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                } 
                gifImageView.startAnimation();              
                  isPaused = false;
                  isCanceled = false;
                // The resumed timer runs for timeRemaining, say 7,300 ms, while the progress
                // formula still divides by the full duration, so the bar carries on from where it
                // stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                          // This finish loads M10 without the whistle or spoken name that the
                          // first timer's finish plays.
                          if (isPaused || isCanceled) return;
                          loadFragment(new M10());
                    }
                }.start();
            }
        });

        return view;
    }

    /**
     * Only the GIF restarts here; the countdown stays stopped until play.
     */
    public void onStart() { 
      super.onStart();
      gifImageView.startAnimation();
    } 
    public void onStop() { 
      super.onStop(); 
      gifImageView.stopAnimation();

    } 
    public void onPause() { 
      super.onPause(); 
      gifImageView.stopAnimation();
      // Leaving the screen raises isPaused, so the timer stops itself on its next tick.
      isPaused = true;
    }

   /**
    * The transaction is not added to the back stack.
    */
   public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
