/*
 * Runs the countdown pause before exercise 15 of Dia28. It loads that exercise's name,
 * description, GIF and video from static Dia28 fields, plays the GIF from assets and counts down
 * Dia28.timePause seconds on a text view and a progress bar. When the count ends it can whistle
 * and speak the exercise name, then replaces itself in R.id.content_main with M15. The pause
 * button, the info panel and onPause set isPaused, and the left and right buttons set both flags
 * and jump to M14 or M15; a running timer notices on its next tick and cancels itself. Continue
 * builds a fresh timer from timeRemaining, saved by the last live tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M15;

public class P15 extends Fragment {

  private GifImageView gifImageView;
  private ProgressBar progressBar;
  private TextView textView;
  private int duration;
  String ejercicioVideo, ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif;
  //Text to speak
  private TTSManager ttsManager = null;
  private SharedPreferences sharedPref;

  /**
   * Running timers read these flags on their next 100 ms tick and cancel themselves there. Apart
   * from the continue button, which cancels the stored timer, setting a flag is the only way to
   * stop a countdown.
   */
  private boolean isPaused = false;
  /**
   * Set only by the left and right buttons, which leave this screen; continue clears it together
   * with isPaused.
   */
  private boolean isCanceled = false;
  /**
   * Milliseconds remaining at the last tick that ran unflagged; continue restarts the count from
   * here.
   */
  private long timeRemaining = 0;
  /**
   * The timer started most recently; continue cancels it before assigning a new one.
   */
  private CountDownTimer countDownTimer;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // ejercicio0Name holds the previous exercise, spoken when the left button goes back.
    ejercicio0Name = Dia28.ejercicio14;
    ejercicioName = Dia28.ejercicio15;
    ejercicioDesc = Dia28.desc15;
    ejercicioGif = Dia28.gif15;
    ejercicioVideo = Dia28.video15;

    //Toolbar
    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicioName);

    //GIF
    gifImageView = view.findViewById(R.id.gifImageView);
    // On an unreadable asset the GIF view stays empty and the remaining setup still runs.
    try {
      InputStream inputStream = getContext().getAssets().open(ejercicioGif);
      byte[] bytes = IOUtils.toByteArray(inputStream);
      gifImageView.setBytes(bytes);
      gifImageView.startAnimation();
    } catch (IOException ex) {
    }

    ImageView ejer15 = view.findViewById(R.id.ejer15);
    ejer15.setImageResource(R.drawable.ic_ejercicios);
    // SRC_IN fills the icon's shape with the colour R.color.colorRojo, and the height is fixed at
    // 100 pixels.
    ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
    ejer15.getLayoutParams().height = 100;

    // Final copies so the anonymous listener below can use these values.
    final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
    ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifImageView.stopAnimation();
        // Opening the details pauses the countdown; after returning, it only resumes through
        // continue.
        isPaused = true;
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", title);
        intent.putExtra("desc", desc);
        intent.putExtra("gif", gif);
        intent.putExtra("video", video);
        startActivity(intent);
      }
    });

    //Texto PREPARATE
    TextView textPausa = view.findViewById(R.id.textPausa);
    textPausa.setText(R.string.preparate);

    //Tiempo
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // timePause holds whole seconds as a string; Integer.parseInt throws NumberFormatException on
    // a non-numeric value.
    duration = Integer.parseInt(Dia28.timePause);
    //Progress
    progressBar = view.findViewById(R.id.progressBar);
    // Rotated 180 degrees so the bar empties toward the other end as progress drops from 100 to 0.
    progressBar.setRotation(180);
    //Text timer
    textView = view.findViewById(R.id.timer);


    //Speak
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // Countdown length in milliseconds, e.g. a timePause of "30" gives 30000.
    final long mostrar = duration * 1000;


    //Pause Button
    final ImageView pausar = view.findViewById(R.id.pausa);
    pausar.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            gifImageView.stopAnimation();
            // The timer cancels itself on its next tick, and timeRemaining holds the last shown
            // value for continue.
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
              ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
          }
        }
    );
    //Retroceder Button
    ImageView retro = view.findViewById(R.id.left);
    retro.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            isPaused = true;
            // With both flags set, either timer's onFinish returns early, so the pending countdown
            // cannot load M15 after this jump.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
              ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M14());
          }
        }
    );
    //Adelantar Button
    ImageView adelan = view.findViewById(R.id.right);
    adelan.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            isPaused = true;
            // The same flags as going back, so the countdown's own finish does not load M15 again.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
              ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M15());
          }
        }
    );

    //Continue Button
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Does nothing unless paused, which keeps a tap during a running countdown from
            // starting a second timer.
            if (!isPaused) return;
            // Needed because the flags are reset below: a previous timer that has not ticked since
            // the pause would otherwise keep running next to the new one.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
              ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Continues from the saved milliseconds; its onFinish goes to M15 without the whistle
            // or spoken name of the first timer.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
              public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                  cancel();
                } else {
                  textView.setText("" + millisUntilFinished / 1000);
                  // Percentage of the pause still left: with duration 30, 12000 ms gives 12000 /
                  // 300 = 40.
                  int progress = (int) (millisUntilFinished / (duration * 10));
                  progressBar.setProgress(progress);
                  //Time left saved
                  timeRemaining = millisUntilFinished;
                }
              }

              //Countdown finished
              public void onFinish() {
                if (isPaused || isCanceled) return;
                loadFragment(new M15());
              }
            }.start();
          }
        }
    );

    //Timer
    countDownTimer = new CountDownTimer(mostrar, 100) {
      public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
          cancel();
        } else {
          textView.setText("" + millisUntilFinished / 1000);
          int progress = (int) (millisUntilFinished / (duration * 10));
          progressBar.setProgress(progress);
          //Time left saved
          timeRemaining = millisUntilFinished;
        }
      }

      //Countdown finished
      public void onFinish() {
        // A set flag means the user paused or moved on, so finishing does nothing.
        if (isPaused || isCanceled) return;
        // The whistle and the voice each follow a preference that counts as enabled when missing.
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(ejercicioName);
        }
        // The final tick can leave a small value, so the bar is emptied before moving on.
        progressBar.setProgress(0);
        loadFragment(new M15());
      }
    }.start();
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Restarts the GIF each time the fragment starts, even if the countdown is paused.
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
    // Backgrounding the app pauses the countdown, and it waits for continue to resume.
    isPaused = true;
  }

  /**
   * Replaces this fragment in R.id.content_main with the given one; commit() schedules the change
   * rather than applying it immediately.
   */
  public void loadFragment(Fragment fragment) {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(R.id.content_main, fragment);
    ft.commit();

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Frees the speech engine created in onCreateView; each newly created view makes its own.
    ttsManager.shutDown();
  }
}
