/*
 * Runs the rest countdown shown before the ninth exercise of the day. It fills its fields from the
 * static exercise data in Dia08, shows the name, loops the gif from assets, and counts
 * Dia08.timePause seconds down on a text view and a progress bar. When that countdown finishes
 * uninterrupted, it may whistle and speak the exercise name, then puts M9 into content_main. Back
 * returns to ExerciseFragmentEight and skip goes to M9. The pause, info, back and skip buttons and
 * onPause halt the timer through the isPaused and isCanceled flags, which it reads on every tick,
 * and continue restarts counting from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.exercises.ExerciseFragmentEight;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M9;

public class ExercisePause09Fragment extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, back, skip and onPause set isPaused, and only back and skip also set
     * isCanceled. Continue resets both, and every timer callback reads them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by an uninterrupted tick, so it starts at 0 and a pause before any tick resumes
     * from 0.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so that continue can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the eighth exercise's name, spoken when going back. The other fields
     * belong to the ninth exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioVideo, ejercicioDesc, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //GetData
        ejercicio0Name = Dia08.ejercicio08;
        ejercicioName = Dia08.ejercicio09;
        ejercicioDesc = Dia08.desc09;
        ejercicioGif = Dia08.gif09;
        ejercicioVideo = Dia08.video09;
        TextView selectOption = v.findViewById(R.id.titulo);
        selectOption.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // The gif asset is read fully into a byte array. An IOException is dropped without
            // setting bytes, and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imagen9 = (ImageView) v.findViewById(R.id.ejer9);
        imagen9.setImageResource(R.drawable.ic_ejercicios);
        imagen9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Colours the ninth step marker red and sets its height to 100 pixels, which the first
        // layout pass uses.
        imagen9.getLayoutParams().height = 100;

        //Detail
        final String titu = ejercicioName;
        // These locals fix the detail data at creation time for the info listener to send.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timer is not cancelled here. It sees isPaused and stops on its next tick,
                // leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView stop = (TextView) v.findViewById(R.id.textPausa);
        stop.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException, and onCreateView
        // fails.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees, so it empties from the opposite side as progress drops
        // from 100.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each created view gets its own TTS engine, which onDestroyView shuts down.
        ttsManager.init(getContext());

        // A timePause of 20, for instance, gives 20000 ms.
        final long durationInMillis = duration*1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless "voz" was stored as false, because it defaults to true.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags before navigation keeps a pending timer from replacing the
                // screen a second time.
                isPaused = true;
                isCanceled = true;
                // Back to the previous exercise
                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Loads ExerciseFragmentEight without adding anything to the back stack.
                loadFragment(new ExerciseFragmentEight());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // The canceled flag keeps the old timer from loading M9 again after this jump.
                isCanceled = true;
                // Skip the pause and go on to the exercise
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }

        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A screen that is not paused ignores the tap, so two resumed timers can never run
                // together.
                if (!isPaused) return;
                // Cancelling directly covers a pause that the old timer has not yet noticed on a
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Clearing the flags first matters, because the new timer would otherwise cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;

                // Counts down again from the last ticked timeRemaining with the original interval
                // of 100.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Apart from continue, which cancels it directly, a resumed countdown stops
                        // only through these flags, cancelling itself on the first tick after
                        // pause, skip or back.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds by integer division, so 19999 ms left shows 19.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 20, 10000 ms left gives 10000 / 200 = 50. The
                            // result is measured against the full duration, so a resumed countdown
                            // continues the same bar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // Moves to M9 directly, skipping the whistle, speech and bar reset of the
                        // first timer's finish.
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        // The first countdown begins as soon as the view is built.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // This self-cancel is the only way pause, info, back, skip and onPause halt this
                // timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returning here avoids a second navigation after back or skip already replaced
                // the screen.
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle sounds unless it was disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. The countdown halted by onPause needs continue to resume.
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
        // Halts the countdown whenever the screen is covered, for example by DetailActCls.
        isPaused = true;
    }

    /**
     * Needs an attached activity, because getActivity() is dereferenced. The replaced fragment is
     * removed and reaches onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit only schedules the transaction to run later.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the engine from onCreateView, so the listeners must not speak once the view is
        // destroyed.
        ttsManager.shutDown();
    }
}
