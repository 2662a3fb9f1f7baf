/*
 * Shows a timed rest before the exercise stored as PainEnt03.ejercicio12, with its title and
 * looping gif on screen. A countdown of PainEnt03.timePause seconds updates a text timer and a
 * progress bar. When the countdown expires, a whistle and the spoken name (switchable through the
 * "pito" and "voz" preferences) come before this fragment is replaced with M12. The click
 * handlers, lifecycle callbacks and timers all share the isPaused and isCanceled flags: pausing,
 * opening details or navigating makes the running timer cancel itself at its next tick, and
 * continuar starts a fresh timer from timeRemaining. The left and right buttons jump straight to
 * M11 or M12 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.PainEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M12;

public class P12 extends Fragment {

    /**
     * Pause length in seconds, parsed from PainEnt03.timePause; also the base of the divisor that
     * turns remaining milliseconds into a percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, navigation and onPause; a running timer cancels itself at its next tick
     * once this or isCanceled is true, and continuar only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when left or right navigates away, so no pending timer finish loads another fragment
     * afterwards; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from this value,
     * and it stays 0 if a pause comes before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continuar can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name spoken when the left button goes back, taken from the preceding PainEnt03 entry.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P12() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read from static PainEnt03 fields at view creation; ejercicio0Name
        // takes entry 11 while the others take entry 12.
        ejercicio0Name=PainEnt03.ejercicio11;
        ejercicioName=PainEnt03.ejercicio12;
        ejercicioDesc=PainEnt03.desc12;
        ejercicioGif=PainEnt03.gif12;
        ejercicioVideo=PainEnt03.video12;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Reads the whole asset named by ejercicioGif into memory; if opening or reading fails,
        // the exception is swallowed and the gif view stays empty.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the ejer12 icon red only where it is opaque; its layout height is then set
        // to 100 pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture the values.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayoutInfo = (LinearLayout) view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marking paused lets the countdown stop itself on its next tick while the detail
                // screen is shown; resuming afterwards needs continuar.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a base-10 integer, otherwise parseInt throws
        // NumberFormatException and no view is created.
        duration = Integer.parseInt(PainEnt03.timePause); // Duración del progreso en segundos
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar so the shrinking value drains from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // A new speech manager is made per view creation and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa= view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer is not cancelled directly but cancels
                // itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });



        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused keeps a pending onFinish from loading M12
                // after this navigation.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);

                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);

                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignored unless paused, so tapping while the timer runs cannot start a parallel
                // timer.
                if (!isPaused) return;
                // The old timer may still be live if its next tick has not run yet; cancelling
                // first keeps two timers from writing the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Unlike the first timer, this one's onFinish plays no whistle and speaks nothing
                // before loading M12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // Intervalos de 100ms para una mayor precisión

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: with a duration of 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Guards against a finish that arrives after a pause or navigation.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, so the countdown is already running when the
        // screen appears.
        countDownTimer = new CountDownTimer(durationMillis, 100) { // Intervalos de 100ms para una mayor precisión

            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);

                }

                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays paused until continuar is pressed.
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
        // Leaving the screen pauses the countdown, and onStart restarts only the animation, not
        // the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity is dereferenced; the new fragment takes
        // the place of whatever content_main holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView for this view.
        ttsManager.shutDown();
    }


}
