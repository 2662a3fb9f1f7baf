/*
 * Runs the timed screen shown before ejercicio04 of the PainEnt04 routine. It shows that
 * exercise's title and gif, counts down PainEnt04.timePause seconds on a progress bar and a text
 * timer, and then replaces itself with M4. The pause, continue, info and arrow buttons steer the
 * countdown only through the shared isPaused and isCanceled flags, which every tick reads before
 * drawing. Ticks save timeRemaining so the continue button can restart from it. onCreateView must
 * run first, since it builds the preferences handle, the TTSManager and the first timer that the
 * listeners and onDestroyView use.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M4;

public class P4 extends Fragment {

  private int duration;
  private ProgressBar progressBar;
  private TextView textView;
  private SharedPreferences sharedPref;
  private TTSManager ttsManager = null;
  String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
  private GifImageView gifImageView;
  private boolean isPaused = false; // for pause/resume
  private boolean isCanceled = false; // for cancel
  /**
   * Written by each tick that draws, and read only when the continue button builds a new timer.
   */
  private long timeRemaining = 0; // remaining countdown time
  private CountDownTimer countDownTimer;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

      // ejercicio0Name takes entry 03 while the other four take entry 04; the left arrow speaks it
      // before loading M3.
      ejercicio0Name = PainEnt04.ejercicio03;
      ejercicioName = PainEnt04.ejercicio04;
      ejercicioDesc = PainEnt04.desc04;
      ejercicioGif = PainEnt04.gif04;
      ejercicioVideo = PainEnt04.video04;

      TextView titulo = view.findViewById(R.id.titulo);
      titulo.setText(ejercicioName);

      gifImageView = view.findViewById(R.id.gifImageView);
      try {
          // The gif is read whole from assets into memory and passed to the view as bytes; on an
          // IOException the screen carries on with no animation.
          byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
          gifImageView.setBytes(bytes);
          gifImageView.startAnimation();
      } catch (IOException e) {
      }

      ImageView img = view.findViewById(R.id.ejer4);
      img.setImageResource(R.drawable.ic_ejercicios);
      img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
      // Layout-param heights are in pixels, so 100 is not scaled for screen density.
      img.getLayoutParams().height = 100;

      final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
      LinearLayout btn_info = view.findViewById(R.id.info);
      btn_info.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              gifImageView.stopAnimation();
              // Setting isPaused makes the next tick cancel the countdown while the detail screen
              // is open; onStart restarts only the gif, so counting resumes only when continue is
              // pressed.
              isPaused = true;
              Intent intent = new Intent(getContext(), DetailActCls.class);
              intent.putExtra("titulo", titu);
              intent.putExtra("desc", des);
              intent.putExtra("gif", gif);
              intent.putExtra("video", video);
              startActivity(intent);
          }
      });

      TextView pauseText = view.findViewById(R.id.textPausa);
      pauseText.setText(R.string.preparate);

      sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
      // duration is in whole seconds; parseInt throws NumberFormatException on a non-numeric
      // timePause, and the ticks divide by duration * 10, so it must be above zero.
      duration = Integer.parseInt(PainEnt04.timePause);

      progressBar = view.findViewById(R.id.progressBar);
      // Turned 180 degrees, the bar empties toward the opposite end as the progress value falls.
      progressBar.setRotation(180);
      textView = view.findViewById(R.id.timer);

      ttsManager = new TTSManager();
      ttsManager.init(getContext());
      long millisInFuture = duration * 1000;

      final ImageView btn_pausa = view.findViewById(R.id.pausa);
      btn_pausa.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              gifImageView.stopAnimation();
              isPaused = true; // set paused to true
              if (sharedPref.getBoolean("voz", true)) {
                  ttsManager.initQueue(getResources().getString(R.string.sn_pause));
              }
          }
      });

      ImageView left = view.findViewById(R.id.left);
      left.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              // isCanceled is set as well, so the running timer cancels on its next tick and its
              // onFinish returns early instead of loading a second fragment after M3.
              isCanceled = true;
              if (sharedPref.getBoolean("voz", true)) {
                  ttsManager.initQueue(ejercicio0Name);
              }
              loadFragment(new M3());
          }
      });

      ImageView right = view.findViewById(R.id.right);
      right.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              isPaused = true;
              isCanceled = true;
              if (sharedPref.getBoolean("voz", true)) {
                  ttsManager.initQueue(ejercicioName);
              }
              loadFragment(new M4());
          }
      });

      ImageView pause = view.findViewById(R.id.continuar);
      pause.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Acts only after a pause, so a press while counting cannot start a second timer.
              if (!isPaused) return;
              // The old timer is cancelled directly because the flags are cleared just below, and
              // its next tick would otherwise keep counting beside the new one.
              if (countDownTimer != null) countDownTimer.cancel();
              if (sharedPref.getBoolean("voz", true)) {
                  ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
              }
              gifImageView.startAnimation();
              isPaused = false; // set paused to false
              isCanceled = false; // set canceled to false
              // Example: a pause drawn at 6400 ms left restarts a 6400 ms countdown that first
              // shows 6.
              long millisInFuture = timeRemaining; // resume from remaining time
              countDownTimer = new CountDownTimer(millisInFuture, 100) {
                  @Override
                  public void onTick(long millisUntilFinished) {
                      if (isPaused || isCanceled) { // check if paused or canceled
                          cancel();
                      } else {
                          textView.setText(String.valueOf(millisUntilFinished / 1000));
                          // Progress is the percent of the full duration left: with duration 10,
                          // 6400 ms / 100 gives 64, falling toward 0.
                          int progress = (int) (millisUntilFinished / (duration * 10));
                          progressBar.setProgress(progress);
                          timeRemaining = millisUntilFinished; // store remaining time
                      }
                  }

                  // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                  // and leaves the bar as last drawn before loading M4.
                  public void onFinish() {
                      if (isPaused || isCanceled) return;
                      loadFragment(new M4());
                  }
              }.start();
          }
      });

      countDownTimer = new CountDownTimer(millisInFuture, 100) {
          public void onTick(long millisUntilFinished) {
              if (isPaused || isCanceled) { // check if paused or canceled
                  cancel();
              } else {
                  // Integer division truncates, so 9999 ms shows 9 and the last second shows 0.
                  textView.setText(String.valueOf(millisUntilFinished / 1000));
                  int progress = (int) (millisUntilFinished / (duration * 10));
                  progressBar.setProgress(progress);
                  timeRemaining = millisUntilFinished; // store remaining time
              }
          }

          public void onFinish() {
              if (isPaused || isCanceled) return;
              // "pito" and "voz" default to true when never saved; whistle and speech come only
              // when the countdown ran out undisturbed.
              if (sharedPref.getBoolean("pito", true)) {
                  SoundPool.playWhistle(getContext());
              }
              if (sharedPref.getBoolean("voz", true)) {
                  ttsManager.initQueue(ejercicioName);
              }
              // The last tick may stop above zero, for example 150 ms left still draws 1, so the
              // bar is cleared here.
              progressBar.setProgress(0);
              loadFragment(new M4());
          }
      }.start();

      return view;
  }

  @Override
  public void onStart() {
      super.onStart();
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
      // Covering or leaving the screen stops the countdown at its next tick, and it stays stopped
      // until continue is pressed.
      isPaused = true;
  }

  public void loadFragment(Fragment fragment) {
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      // With no addToBackStack call, Back does not return to this fragment once it is replaced.
      fragmentTransaction.replace(R.id.content_main, fragment);
      fragmentTransaction.commit();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the engine made in onCreateView, so each new view builds a fresh one.
    ttsManager.shutDown();
  }
}
