/*
 * Shows a timed rest before the exercise stored as PainEnt03.ejercicio13, with its title and
 * looping gif on screen. A countdown of PainEnt03.timePause seconds drives a text timer and a
 * progress bar. On expiry, an optional whistle ("pito") and a spoken name ("voz") come before this
 * fragment is replaced with M13. The click handlers, lifecycle callbacks and timers share the
 * isPaused and isCanceled flags: any pause, detail view or navigation makes the running timer
 * cancel itself on its next tick, and continuar builds a new timer from timeRemaining. The left
 * and right buttons go straight to M12 or M13 through loadFragment.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M13;

public class P13 extends Fragment {

    /**
     * Rest length in seconds from PainEnt03.timePause, reused as the base of the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, navigation and onPause; timers check it on every tick and cancel
     * themselves when it or isCanceled is set, and continuar responds only while it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so that no later timer finish replaces the fragment again;
     * continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; resuming counts down from here, and it is still
     * 0 if the pause came before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Spoken on the left button; it holds the preceding PainEnt03 entry's name.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P13() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from static PainEnt03 fields when the view is built; ejercicio0Name is
        // entry 12 and the rest are entry 13.
        ejercicio0Name=PainEnt03.ejercicio12;
        ejercicioName=PainEnt03.ejercicio13;
        ejercicioDesc=PainEnt03.desc13;
        ejercicioGif=PainEnt03.gif13;
        ejercicioVideo=PainEnt03.video13;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif asset is read fully into a byte array; any IOException is swallowed, which
        // leaves the view without an animation.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Red SRC_IN tint keeps the ejer13 icon's shape and replaces its colour; its height is
        // then fixed at 100 pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Captured as finals for use inside the anonymous listener.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayoutInfo = (LinearLayout) view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here lets the countdown stop at its next tick while the detail activity
                // is open; continuar is needed afterwards.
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
        // A non-integer timePause makes parseInt throw NumberFormatException, so view creation
        // fails.
        duration = Integer.parseInt(PainEnt03.timePause); // Duración del progreso en segundos
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Each onCreateView builds a fresh manager; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa= view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it sees the flag and cancels itself on its next
                // tick.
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
                // Both flags are set so a pending onFinish cannot load M13 after leaving.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);

                }
                Fragment fragment = new M12();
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

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Does nothing while the timer runs, so only one countdown is active at a time.
                if (!isPaused) return;
                // The previous timer may not have ticked since the pause; cancelling it prevents
                // two timers updating the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumed timer's onFinish goes to M13 without the whistle or spoken name
                // that the first timer uses.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // Intervalos de 100ms para una mayor precisión

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the rest in percent: with a duration of 20 the
                            // divisor is 200, so 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Skips navigation if the user paused or left before the finish arrived.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Begins at view creation, so the rest countdown runs right away.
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
                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown waits for continuar.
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
        // Going into the background pauses the countdown; nothing shown here resumes it
        // automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity is dereferenced, so this is valid only while the fragment is attached to its
        // activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the FrameLayout with new Fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created for this view in onCreateView.
        ttsManager.shutDown();
    }


}
