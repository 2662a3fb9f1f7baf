/*
 * Shows the pause before the thirteenth exercise of day 11, counting down Dia11.timePause seconds
 * and then handing over to M13. onCreateView loads the exercise data from Dia11, draws its GIF and
 * wires the info, pause, resume, back and forward controls. The controls and the countdown share
 * the isPaused and isCanceled flags, the last remaining time and the active timer. A timer that
 * sees either flag cancels itself, and resume starts a new one from the stored remainder. Back
 * goes to M12, while forward and the end of the countdown go to M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M13;

public class P13 extends Fragment {

    /**
     * A field, since onStart, onStop, onPause and the listeners all toggle its animation.
     */
    private GifImageView gifImageView;

    /**
     * The upcoming exercise's name, description, GIF asset and video, taken from Dia11's
     * thirteenth entries.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of exercise twelve, announced when the left button returns to M12.
     */
    String ejercicio0Name;


    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, reused when scaling the progress bar.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * True after pause, info, navigation or onPause. The timers stop on seeing it, and resume does
     * nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a late onFinish cannot navigate again.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds stored by each unpaused tick, used as the starting length of the
     * resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the running timer so that resume can cancel it first.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio12;
        ejercicioName = Dia11.ejercicio13;
        ejercicioDesc = Dia11.desc13;
        ejercicioGif = Dia11.gif13;
        ejercicioVideo = Dia11.video13;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the named GIF asset into memory; an IOException is caught and ignored, leaving the
        // image empty.
        try {
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Highlights the icon for exercise thirteen in red at 100 pixels high.
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        imageView.getLayoutParams().height = 100;

        // Final locals captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoVideo = view.findViewById(R.id.info);
        infoVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the details pauses the countdown; returning does not restart it.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        final TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the draining bar appears mirrored.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A speech engine created for this view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a 20-second rest this gives 20000 ms.
        long total = duration * 1000;
        final CountDownTimer countDownTimer;

        // The view with id pausa pauses; the id continuar belongs to the resume control below.
        final ImageView continuar = view.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is stopped indirectly: the next tick sees this flag and cancels,
                // keeping timeRemaining unchanged.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags halts the countdown and blocks its onFinish from navigating.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Fragmento anterior
                M12 secondFragment = new M12();
                loadFragment(secondFragment);
            }
        });



        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the exercise and opens M13 immediately, cutting the rest short.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Siguiente fragmento
                M13 secondFragment = new M13();
                loadFragment(secondFragment);
            }
        });



        ImageView pausa = view.findViewById(R.id.continuar);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resume tap while already counting is ignored, preventing duplicate timers.
                if (!isPaused) return;
                // The old timer is cancelled before its replacement is created.
                if (activeTimer != null) activeTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Without clearing isCanceled, the new timer would cancel itself on its first
                // tick.
                isCanceled = false;

                CountDownTimer countDownTimer;
                // Resumes from the stored remainder; pausing at 7300 ms left restarts there, and
                // the label reads 7.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms left gives 100 and
                            // 4000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }
                    // A resumed countdown only loads M13 at the end, with no whistle or
                    // announcement.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M13 secondFragment = new M13();
                        loadFragment(secondFragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });


        // First countdown, with 100 ms ticks refreshing the label and bar and saving the remainder
        // while not paused.
        countDownTimer = new CountDownTimer(total, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, so 19950 ms reads 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            // Runs only if the rest finished unpaused. It whistles unless 'pito' is off, speaks
            // the exercise name unless 'voz' is off, empties the bar and loads M13.
            public void onFinish() {
                if (isPaused || isCanceled) return;

                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Siguiente fragmento
                M13 secondFragment = new M13();
                loadFragment(secondFragment);
            }
        };
        // Starts counting immediately on view creation.
        activeTimer = countDownTimer.start();



        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Resumes the GIF when the fragment becomes visible; the countdown is not restarted here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown until resume is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the one given; needs an attached activity because it
     * calls getActivity().
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine made in onCreateView.
        ttsManager.shutDown();
    }

}
