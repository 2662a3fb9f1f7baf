/*
 * Runs the rest pause that comes before the thirteenth exercise of day 13 in plan 1. onCreateView
 * loads the exercise's name, description, GIF and video reference from static fields of Dia13,
 * animates the GIF and starts a countdown whose length is Dia13.timePause seconds. The countdown
 * updates a seconds label and a progress bar, and when it ends it plays a whistle, speaks the
 * exercise name and replaces itself with M13. The controls steer the countdown only through the
 * isPaused and isCanceled flags. Each tick cancels its own timer once either flag is set, and
 * continue starts a new timer from the saved remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M13;

public class P13 extends Fragment {
    /**
     * Name of the exercise before this pause, which is spoken when the user goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
        String ejercicioDesc;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It gives the start time and is also the divisor that scales
     * remaining milliseconds into progress.
     */
    private int duration;
    /**
     * Read by every timer callback, which stop updating and skip navigation while either flag is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick. This value is where continue restarts the countdown.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the last timer started, so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation, so these values do not follow later changes to Dia13.
        ejercicio0Name = Dia13.ejercicio12;
        ejercicioName = Dia13.ejercicio13;
        ejercicioDesc = Dia13.desc13;
        ejercicioGif=Dia13.gif13;
        ejercicioVideo = Dia13.video13;
        //vistas del ejercicio
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read fully into a byte array. A failed read is ignored and leaves
            // the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imgView = (ImageView) view.findViewById(R.id.ejer13);
        imgView.setImageResource(R.drawable.ic_ejercicios);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels. The final copies below are what the info listener puts into
        // the Intent.
        imgView.getLayoutParams().height = 100; final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g= ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout linearLayoutRight = (LinearLayout) view.findViewById(R.id.info);
        linearLayoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown at its next tick while
                // the details screen is open.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });
        TextView description = (TextView) view.findViewById(R.id.textPausa);
        description.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //duracion de la pausa
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotates the bar by 180 degrees, turning it around in the layout.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" gives 45 * 1000 = 45000 ms.
        long durationMillis = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels itself and its onFinish returns,
                // then M12 is shown again.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause to M13. The flags stop the timer from also loading
                // M13 when it ends.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });
        ImageView continuar= (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, so it never starts a second timer alongside
                // one that is running.
                if (!isPaused) return;
                // Cancels the previous timer directly. Ticks also cancel themselves only after a
                // flag is set.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The new timer runs for timeRemaining ms. For example, 8200 ms left shows 8 and
                // progress 8200 / (duration * 10).
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks check the flags and cancel themselves, so pause and the other
                        // controls reach this timer without holding a reference to it.
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown moves to M13 without the whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }

                };
                countDownTimer = timer.start();

            }
        });
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only a running timer updates the display and the saved remaining time.
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45, a full 45000 ms gives 45000 / 450 = 100 and 22500 ms gives
                    // 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Prevents navigation after a pause or a skip.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Speech is on unless "voz" was set to false.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever small value the last tick left on the bar.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the fragment's visibility, starting here and stopping in
        // onStop.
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
        // Guarda el estado del temporizador cuando el fragmento se pausa
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity. The transaction swaps the fragment in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, since a new view creates a new one.
        ttsManager.shutDown();
    }

}
