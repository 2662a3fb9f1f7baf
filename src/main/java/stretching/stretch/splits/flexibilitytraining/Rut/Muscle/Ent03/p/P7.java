/*
 * Runs the rest countdown shown before one exercise of the M03Act routine. It reads that
 * exercise's name, description, gif and video from static M03Act fields, plays the gif, and counts
 * down M03Act.timePause seconds on a text view and a progress bar, then replaces itself with M7.
 * The pause button, the detail panel and onPause set isPaused, which makes the running
 * CountDownTimer cancel itself on its next tick. Continuar starts a new timer from timeRemaining,
 * the value saved by the last tick. The left and right arrows set isCanceled and jump at once to
 * M6 or M7, and spoken prompts go through a TTSManager that is created for each view and shut down
 * in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.M03Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.w.M7;

public class P7 extends Fragment{
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so each view gets
     * its own instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Name spoken when the left arrow is used; it comes from M03Act.ejercicio06, not from this
     * screen's exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;
    private android.content.SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Set by the pause button, the detail panel, the arrows and onPause. While it is true, either
     * timer cancels itself on its next tick and its onFinish does nothing, and continuar acts only
     * when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they replace this fragment, so a timer that is still
     * ticking stops without loading a second fragment; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, and the starting value for the
     * timer continuar creates. It stays 0 if a pause comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; continuar cancels it before starting a replacement, so the old
     * one does not keep updating the bar.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        ejercicio0Name = M03Act.ejercicio06;
        ejercicioName = M03Act.ejercicio07;
        ejercicioDesc = M03Act.desc07;
        ejercicioGif = M03Act.gif07;
        ejercicioVideo = M03Act.video07;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory. If the asset cannot be opened, the
            // IOException is ignored and the screen works without the animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this exercise's entry (ejer7) in the layout's list with the icon, a colorRojo tint
        // and a layout height of 100 pixels.
        ImageView imgList = (ImageView) rootView.findViewById(R.id.ejer7);
        imgList.setImageResource(R.drawable.ic_ejercicios);
        imgList.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgList.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout detalle = (LinearLayout) rootView.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown and the gif; after returning, the
                // countdown stays paused until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timePause must hold a whole number of seconds or parseInt throws. It sets both the total
        // time and the percentage divisor used in the ticks.
        duration = Integer.parseInt(M03Act.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it counts down.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; for example, a timePause of "20" gives 20000.
        final long timerMillis = duration * 1000;


        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This only sets the flag; the timer sees isPaused and cancels itself on its next
                // tick, about 100 ms later at most.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference gates every spoken prompt and counts as on when it has
                // never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    //Tts
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView izquierda = (ImageView) rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the transaction, so a tick or finish that arrives
                // after this click does nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //Tts
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes to M6 at once, without waiting for the countdown.
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView derecha = (ImageView) rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //Tts
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the countdown and opens M7 at once.
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pressing resume while the countdown is already running does nothing.
                if (!isPaused) return;
                // Stops the previous timer so only the new one drives the text and the bar.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    //Tts
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the milliseconds saved by the last tick, ticking every 100 ms like
                // the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, truncated; for example, 12345 ms shows "12".
                            textView.setText("" + millisUntilFinished / 1000);
                            //progress percentage
                            Long progress = millisUntilFinished / (duration * 10);
                            // Percent of the rest still left, since duration*10 is one hundredth
                            // of the total in ms. With a duration of 20, 5000 ms gives 5000 / 200
                            // = 25.
                            progressBar.setProgress(progress.intValue());
                            // Saved so a later continuar resumes from this point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one goes straight to M7 with no
                        // whistle, no spoken name and no reset of the bar.
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }

                };
                activeTimer = countDownTimer.start();
            }

        });

        // The first countdown, started as soon as the view is built, for the full timerMillis.
        activeTimer = new CountDownTimer(timerMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Calling cancel() here is what actually stops the countdown after a pause or an
                // arrow click.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    //progress percentage
                    Long progress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress(progress.intValue());
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {
                // A paused or cancelled timer must not move on, or the fragment an arrow loaded
                // would be replaced again.
                if (isPaused || isCanceled) return;
                // The "pito" preference, also on by default, gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    //Tts
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before M7 replaces this fragment.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown still needs continuar.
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
        // Leaving the screen pauses the countdown the same way the pause button does, but without
        // the spoken prompt.
        isPaused = true;
    }

    /**
     * Replaces the host activity's content_main container with the given fragment; used by both
     * arrows and by both timers' finish, so the fragment must still be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
