/*
 * Shows a timed countdown for the exercise stored in M07Act's ejercicio15, desc15, gif15 and
 * video15 fields, then moves on to M15. onCreateView builds the view, starts a countdown of
 * M07Act.timePause seconds, and wires the info, pause, continue, previous and next buttons. Pause,
 * info, previous and next stop the countdown only by setting the shared isPaused and isCanceled
 * flags, which each timer checks on every 100 ms tick and again in onFinish. When the first
 * countdown ends, it whistles, speaks the exercise name and replaces itself with M15; previous and
 * next replace it at once with M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.M07Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the countdown in whole seconds, parsed from M07Act.timePause; it sets both the
     * starting time and the scale of the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, previous, next and onPause, and cleared by continue; a running timer
     * cancels itself on its next tick while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set by previous and next, and cleared by continue; it keeps a still-ticking timer from
     * loading a second fragment after navigation.
     */
    private boolean isCanceled = false;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name spoken by the previous button, read from M07Act.ejercicio14.
     */
    String ejercicio0Name;

    //Save the current remaining time
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently, so continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M07Act.ejercicio14;
        ejercicioName = M07Act.ejercicio15;
        ejercicioDesc = M07Act.desc15;
        ejercicioGif = M07Act.gif15;
        ejercicioVideo = M07Act.video15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by ejercicioGif into memory; on an IOException the view
            // is left without frames and setup goes on.
            byte[] bytes= IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }


        // Marks the ejer15 slot with the exercise icon tinted colorRojo and sets its height to 100
        // pixels.
        ImageView ejercicio3 = view.findViewById(R.id.ejer15);
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio3.getLayoutParams().height = 100;


        // These final copies are captured by the info listener and hold the values read above.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        //Mostrar info ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and raising isPaused freezes the countdown while the detail
                // screen is open; the user resumes with continue.
                gifImageView.stopAnimation(); //pausar audio GIF
                isPaused = true;

                // Opens DetailActCls with the title, description, GIF asset path and video under
                // the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView txtPause = view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer; otherwise parseInt throws NumberFormatException
        // and no view is built.
        duration = Integer.parseInt(M07Act.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // The TTS manager created here is released in onDestroyView.
        ttsManager.init(getContext());

        //Crono
        long millisInFuture = duration * 1000;
        // Ticks come every 100 ms, so a pause or a navigation takes effect within about one tick.
        // With timePause "30", millisInFuture above is 30 000 ms; the product is computed in int
        // before it is widened to long.
        long pauseCountDownInterval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); //pausar audio GIF
                // Apart from continue, which cancels the stored timer, these flags are the only way
                // to stop a running countdown.
                isPaused = true;

                // Speech stays on unless the voz preference is stored as false; the same check
                // gates every spoken cue below.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes any running timer cancel itself on its next tick and
                // makes its onFinish return, so only M14 is loaded.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces the name read from M07Act.ejercicio14 before the switch.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks this exercise's own name, as the countdown's onFinish would have
                    // done, because next skips straight to M15.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause, so a tap while the countdown is running does nothing
                // and cannot start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled outright because the flags are cleared below; if it
                // had not yet ticked since the pause, it would otherwise keep running beside the
                // new one.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, the value saved by the last tick, which is still 0
                // if no tick has run. Progress stays relative to the full duration: paused at 12
                // 000 ms of a 30 s countdown, the new timer starts at 12 000 and shows 12 and 40.
                countDownTimer = new CountDownTimer(timeRemaining, pauseCountDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // If the user request to cancel or paused,
                        // cancel the timer.
                        if (isCanceled || isPaused) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, the resumed one ends without a whistle or
                        // speech and only loads M15.
                        if (isCanceled || isPaused) return;
                        loadFragment(new M15());
                    }
                }.start();


            }
        });


        // This first countdown starts as soon as the view is built and runs for duration * 1000
        // ms.
        countDownTimer = new CountDownTimer(millisInFuture, pauseCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // If the user request to cancel or paused,
                // cancel the timer.
                if (isCanceled || isPaused) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // The value falls from 100 toward 0. With a 30 s countdown, 15 000 ms left
                    // gives 15000 / 300 = 50. duration must be nonzero, since it is a divisor
                    // here.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved so that continue can restart from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returns when paused or after navigation, so the screen stays put until continue
                // starts a new timer.
                if (isCanceled || isPaused) return;
                // The whistle plays unless the pito preference is stored as false.
                boolean pitido = sharedPref.getBoolean("pito", true);
                if (pitido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, because the last tick can leave a value above 0.
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();

        return view;
    }// onCreateView

    @Override
    public void onStart() {
        super.onStart();
        // After a return to the screen, onPause has already set isPaused, so only the GIF restarts
        // and the countdown waits for continue.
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
        // Any departure from the screen, including opening DetailActCls, pauses the countdown
        // through this flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity. getActivity() must be
        // non-null, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager that onCreateView created.
        ttsManager.shutDown();
    }

}
