/*
 * Shows a timed rest screen ahead of the exercise stored in Dia22's 04 fields, counting down
 * Dia22.timePause seconds while its gif plays. onCreateView builds the view, wires the buttons and
 * starts one CountDownTimer whose ticks update the timer text, the progress bar and timeRemaining.
 * Listeners and lifecycle callbacks share the isPaused and isCanceled flags: setting either stops
 * a running timer on its next tick, and continue starts a fresh timer from timeRemaining. When an
 * unpaused countdown finishes, or right is tapped, the fragment replaces itself with M4; left
 * replaces it with M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M4;

public class P4 extends Fragment {


    /**
     * Pause length in seconds; it sets the first timer's length and the progress divisor, so it
     * must be nonzero or onTick divides by zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Name of the preceding exercise, spoken only when left is tapped; the four fields below
     * describe the exercise this screen leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; only continue clears it, and continue does
     * nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continue clears it again along with
     * isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last running tick. If the screen is paused before any tick stores a
     * value, it is still 0 and a resumed timer starts with nothing left.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view creation, so later changes to Dia22's fields are not seen until the
        // view is rebuilt.
        ejercicio0Name = Dia22.ejercicio03;
        ejercicioName = Dia22.ejercicio04;
        ejercicioDesc = Dia22.desc04;
        ejercicioGif = Dia22.gif04;
        ejercicioVideo = Dia22.video04;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);



        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {

            // Reads the whole gif asset into memory and hands the bytes to the view; on
            // IOException the gif stays empty and the rest of the screen still builds.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {
        }

        // Tints the ejer4 icon red with SRC_IN, which keeps the icon's shape but replaces its
        // colour, and sets its height to 100 pixels before the first layout pass.
        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout lyt_info = rootView.findViewById(R.id.info);

        lyt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and setting isPaused halts the countdown on its next tick
                // before DetailActCls opens with the title, description, gif and video as extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // A new speech manager per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Example: a timePause of "10" gives a first timer of 10000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference gates every spoken prompt and counts as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before leaving so the old timer neither ticks on nor
                // navigates a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());

            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the rest and goes to M4 at once, the same target a finished countdown
                // uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());

            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated taps cannot stack timers;
                // cancelling the stored one also stops a timer that has not yet seen the flags.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This restarts from the last ticked time with a new timer; the old one is
                // cancelled above. Unlike the first timer, its finish plays no whistle and speaks
                // no name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });



        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                // Pause, info, left, right and onPause stop a timer only through the flags. It ends
                // on its first tick after any of them; continue cancels the stored timer directly.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 9999 ms shows as 9.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining share of the pause in percent: with duration 10, 10000 ms gives
                    // 100 and 4500 ms gives 45. A resumed timer uses the same divisor, so the bar
                    // carries on from where it stopped.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A flag set after the last tick still suppresses the whistle, speech and
                // navigation.
                if (isPaused || isCanceled) return;

                // The "pito" preference gates the whistle and also counts as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning from DetailActCls restarts the gif, but the countdown stays stopped until
        // continue because isPaused is not cleared here.
        gifImageView.startAnimation();  // Comienza la animación gif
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
        // Any interruption of the fragment, such as DetailActCls opening on top, stops the
        // countdown through the flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the whole content_main container without a back-stack entry; commit is scheduled,
        // so this fragment's callbacks may still run briefly after the call.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView; each rebuilt view creates its own manager.
        ttsManager.shutDown();
    }

}
