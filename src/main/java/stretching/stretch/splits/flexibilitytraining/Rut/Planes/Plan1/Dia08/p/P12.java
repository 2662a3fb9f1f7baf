/*
 * Runs a rest countdown before the exercise whose Dia08 fields end in 12, and shows that
 * exercise's title, looping GIF and an info link. A timer of Dia08.timePause seconds updates a
 * seconds label and a progress bar every 100 ms. When it runs out, it plays a whistle, speaks the
 * exercise name and replaces itself with M12. Buttons, the info screen and onPause stop the timer
 * only through the shared flags isPaused and isCanceled, which each tick checks before cancelling
 * itself. Continue starts a new timer from the last remaining time a tick recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M12;

public class P12 extends Fragment{
    /**
     * Read for the "voz" switch, which gates every ttsManager call, and the "pito" switch, which
     * gates the whistle; both count as true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, also used as the base of the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Spoken by the left button; it comes from Dia08.ejercicio11, not from this screen's own
     * exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a timer that sees
     * it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished from a tick that ran with both flags clear; continue restarts from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    // hook for the exercise view
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // All five values are read from static fields of Dia08, so those must be filled before
        // this view is created.
        ejercicio0Name = Dia08.ejercicio11;
        ejercicioName = Dia08.ejercicio12;
        ejercicioDesc = Dia08.desc12;
        ejercicioGif = Dia08.gif12;
        ejercicioVideo = Dia08.video12;



        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // If opening or reading the asset throws IOException, the view is left without
            // animation and setup goes on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = (ImageView)view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not density-independent units.
        ejer.getLayoutParams().height = 100;

        // Final copies are needed for the anonymous listener to capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Opening details pauses the countdown: the next tick cancels the timer, and after
                // returning it stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused =true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if Dia08.timePause is not a whole number, which
        // aborts view creation.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Mirrors the bar, so as the value falls it empties toward the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30000 ms; the product is computed in int before widening
        // to long.
        long milis = duration * 1000;

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only sets the flag, so the running timer stops on its next tick and
                // timeRemaining keeps its last value.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick, and its onFinish
                // returns early, so it cannot navigate again after this replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });
        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause without the whistle.
                loadFragment(new M12());
            }
        });
        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so it never starts a
                // second timer beside a running one.
                if (!isPaused) return;
                // The old timer is cancelled directly, because the flags it relies on are about to
                // be cleared.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // timeRemaining is set only by ticks, so it can be up to one 100 ms interval above
                // the true remainder, and it is 0 if no tick has run.
                // Both flags are cleared first; otherwise this new timer would cancel itself on
                // its first tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    public void onTick(long millisUntilFinished) {
                        if (isPaused|| isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished) / (duration*10)) ;
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish goes to M12 without the whistle, the spoken name or clearing
                        // the progress bar, unlike the first timer's finish.
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // This timer is kept in a field so continue can cancel it. Otherwise it is stopped
        // only through the flags checked on each 100 ms tick.
        countDownTimer = new CountDownTimer(milis, 100) {


            public void onTick(long millisUntilFinished) {
                // Pauses take effect here, on the next 100 ms tick, not in the click handlers.
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 2999 ms shows 2, so the label reads 0 during the
                    // last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: duration*10 equals duration*1000/100. Example: duration 30
                    // with 15000 ms left gives 15000/300 = 50.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A paused or cancelled timer never navigates, even if it finishes before a tick
                // has seen the flag.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared here because the last tick can leave the bar above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Only the animation restarts; a paused countdown stays stopped until continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The running timer then stops on its next tick, and its onFinish skips loadFragment while
        // the fragment is no longer resumed.
        isPaused =true;
    }

    // load fragment by replacing what's in container
    // with the new fragment and commit to make it happen
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is used as is; commit schedules
        // the replacement rather than performing it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created, so each view gets one init and one
        // shutdown.
        ttsManager.shutDown();
    }
}
