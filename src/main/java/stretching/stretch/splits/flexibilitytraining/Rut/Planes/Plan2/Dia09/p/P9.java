/*
 * Counts down a rest period before an exercise whose name, description, GIF and video come from
 * static fields of Dia09. The length comes from Dia09.timePause, and the time left is shown as
 * seconds and on a progress bar. At zero it whistles, speaks the name and swaps itself for an M9
 * fragment. The isPaused and isCanceled flags and timeRemaining link the buttons and the lifecycle
 * to the timer. The buttons only set the flags, the timer stops itself on its next tick, and
 * continue starts a fresh timer from the saved time. The left arrow jumps to M8 and the right
 * arrow to M9 without waiting.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest; both timers also divide by it to scale the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Holds Dia09.ejercicio08, which is spoken only when the left arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * True after pause, info, an arrow or onPause; only continue sets it back to false, and while
     * it is true no tick updates the view and no onFinish navigates.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; continue starts its timer
     * from here, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently scheduled, so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        Bundle savedInstanceState) {

      View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

      // ejercicios
      ejercicio0Name = Dia09.ejercicio08;
      ejercicioName = Dia09.ejercicio09;
      ejercicioDesc = Dia09.desc09;
      ejercicioGif = Dia09.gif09;
      ejercicioVideo = Dia09.video09;


      final TextView titulo = v.findViewById(R.id.titulo);
      titulo.setText(ejercicioName);

      gifImageView = v.findViewById(R.id.gifImageView);
      try {
        // A missing or unreadable GIF asset leaves the image blank; the IOException is dropped and
        // the rest of the screen works.
        InputStream inputStream = getContext().getAssets().open(ejercicioGif);
        byte[] bytes = IOUtils.toByteArray(inputStream);
        this.gifImageView.setBytes(bytes);
        this.gifImageView.startAnimation();
      } catch (IOException ignored) {
      }

      ImageView e9 = v.findViewById(R.id.ejer9);
      e9.setImageResource(R.drawable.ic_ejercicios);
      e9.setColorFilter(ContextCompat.getColor(this.getContext(),
          R.color.colorRojo), PorterDuff.Mode.SRC_IN);
      // Marks the ejer9 icon with a red tint and a height of 100 pixels.
      e9.getLayoutParams().height = 100;

      // Copied into locals so the info listener can pass them as extras.
      String titu = ejercicioName;
      String des = ejercicioDesc;
      String gifName = ejercicioGif;
      String videoName = ejercicioVideo;

      final LinearLayout info = v.findViewById(R.id.info);
      info.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opening the detail screen also pauses the countdown; continue is needed to resume it.
          gifImageView.stopAnimation();
          isPaused = true;
          Intent intent = new Intent(getContext(), DetailActCls.class);
          intent.putExtra("titulo", titu);
          intent.putExtra("desc", des);
          intent.putExtra("gif", gifName);
          intent.putExtra("video", videoName);
          startActivity(intent);
        }
      });

      TextView textPausa = v.findViewById(R.id.textPausa);
      textPausa.setText(R.string.preparate);

      sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
      // Dia09.timePause must parse as a whole number, or NumberFormatException is thrown while the
      // view is built.
      duration = Integer.parseInt(Dia09.timePause);
      progressBar = v.findViewById(R.id.progressBar);
      // Rotated 180 degrees so the bar empties from the opposite end.
      progressBar.setRotation(180);
      textView = v.findViewById(R.id.timer);

      ttsManager = new TTSManager();
      ttsManager.init(getContext());

      // For a timePause of 30 this is 30000 ms.
      long timeMils = duration * 1000;

      final ImageView pausa = v.findViewById(R.id.pausa);
      pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          gifImageView.stopAnimation();
          isPaused = true;
          // Speech is on unless the "voz" preference is false.
          if(sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
          }
        }
      });

      final ImageView left = v.findViewById(R.id.left);
      left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Setting both flags makes the running timer cancel itself on its next tick and skip its
          // onFinish.
          isPaused = true;
          isCanceled = true;
          if(sharedPref.getBoolean("voz", true)){
            // Announces ejercicio0Name, the Dia09.ejercicio08 value, because this arrow loads M8.
            ttsManager.initQueue(ejercicio0Name);
          }
          loadFragment(new M8());
        }
      });


      final ImageView right = v.findViewById(R.id.right);
      right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          isPaused = true;
          isCanceled = true;
          if(sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(ejercicioName);
          }
          loadFragment(new M9());
        }
      });

      final ImageView continuar = v.findViewById(R.id.continuar);
      continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Returns early while the countdown is running, so only one resumed timer exists at a
          // time.
          if (!isPaused) return;
          if (countDownTimer != null) countDownTimer.cancel();
          if(sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
          }
          gifImageView.startAnimation();
          isPaused = false;
          isCanceled = false;

          // Starts from timeRemaining; when it ends it goes straight to M9, with no whistle, no
          // speech and no bar reset.
          countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
              // Only continue cancels a timer from outside. Pausing or leaving only sets flags, and
              // the timer cancels itself on its next tick, at most 100 ms later.
              if (!isPaused && !isCanceled) {
                // Actualiza el TextView con el tiempo restante en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calcula el progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Example: with duration 30 and 15000 ms left, 15000 / 300 = 50, half of the
                // starting 100.
                progressBar.setProgress(progress);
                // Guarda el tiempo restante en milisegundos
                timeRemaining = millisUntilFinished;
              } else {
                this.cancel();
              }
            }

            @Override
            public void onFinish() {
              if (isPaused || isCanceled) return;
              loadFragment(new M9());
            }
          }.start();

        }
      });




      //inicio timer
      countDownTimer = new CountDownTimer(timeMils, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
          // A tick that sees a set flag cancels the timer, so pausing takes effect within one 100
          // ms interval.
          if (!isPaused && !isCanceled) {
            // Actualiza el TextView con el tiempo restante en segundos
            textView.setText(String.valueOf(millisUntilFinished / 1000));
            // Calcula el progreso
            int progress = (int) (millisUntilFinished / (duration * 10));
            progressBar.setProgress(progress);
            // Guarda el tiempo restante en milisegundos
            timeRemaining = millisUntilFinished;
          } else {
            this.cancel();
          }
        }

        @Override
        public void onFinish() {
          // A pause or an arrow press before the end leaves this finish with no effect.
          if (isPaused || isCanceled) return;
          // The whistle plays unless the "pito" preference is false.
          if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
          }
          if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(ejercicioName);
          }

          // Restablecer el progreso de la barra de progreso a cero
          progressBar.setProgress(0);
          loadFragment(new M9());

        }
      }.start();

      return v;
    }


    @Override
    public void onStart() {
      super.onStart();
      // Only the animation resumes; isPaused set in onPause keeps the countdown stopped until
      // continue.
      this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
      super.onStop();
      this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
      super.onPause();
      this.gifImageView.stopAnimation();
      // Going to the background pauses the countdown rather than letting it run out unseen.
      isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; this needs an attached
     * activity.
     */
    public void loadFragment(Fragment fragment) {
      FragmentTransaction transaction =
          getActivity().getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.content_main, fragment);
      transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView made for this view.
        ttsManager.shutDown();
    }
}
