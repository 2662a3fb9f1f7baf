/*
 * Shows the rest-and-get-ready screen before one exercise of a day's routine. It puts the next
 * exercise's title and looping GIF into the shared pause layout, counts the configured pause down
 * on a text and a progress bar, then replaces itself with an M13 fragment. Exercise texts are read
 * from static fields of Dia06. The listeners, lifecycle callbacks and timers share the isPaused
 * and isCanceled flags: either one makes the live timer cancel itself on its next tick, while
 * timeRemaining holds the last ticked time so play can start a new timer from it. Speech and the
 * whistle depend on the "voz" and "pito" preferences, both true by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M13;

public class P13 extends Fragment {

    /**
     * Filled from Dia06 in onCreateView; ejercicio0Name is what gets spoken on the left arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, the divisor base for progress values.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent live tick; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Last started timer, so play can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewgroup, false);

        ejercicio0Name = Dia06.ejercicio12;
        ejercicioName = Dia06.ejercicio13;
        ejercicioDesc = Dia06.desc13;
        ejercicioGif = Dia06.gif13;
        ejercicioVideo = Dia06.video13;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            InputStream inputStream = null;
            // ejercicioGif names an asset whose bytes are loaded whole into the GIF view. A read
            // failure is swallowed and the screen continues without animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Colours the ejer13 icon red and sets its height in raw pixels.
        ImageView icon = view.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as text, and a non-numeric value throws. count is
        // milliseconds: "20" gives 20000.
        int timeEjer = Integer.parseInt(Dia06.timePause);
        duration = timeEjer;
        long count = timeEjer * 1000;

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the falling progress value drains the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            // Just raises the flag. The timer stops itself at its next tick, so timeRemaining
            // keeps the last displayed time.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String textoEj = String.valueOf(getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(textoEj);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            // Both flags stop the live timer at its next tick and make its onFinish return early,
            // so no second fragment load follows this one.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });


        // resume the countdown from the remaining time
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            // Does nothing unless paused. The previous timer is cancelled once more in case it has
            // not ticked since the pause, and a new one starts from timeRemaining. A pause before
            // the first tick leaves timeRemaining at 0, so the new timer ends at once and
            // advances. Its onFinish neither whistles nor speaks, unlike the first timer's.
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    String textoEj = String.valueOf(getResources().getString(R.string.sn_weiter));
                    ttsManager.initQueue(textoEj);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, in hundredths: duration 20 with 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The 100 ms interval lets flag changes take effect quickly. The seconds text is
        // truncated, so 1999 ms shows "1".
        CountDownTimer timer = new CountDownTimer(count, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Returns early when paused or cancelled, so only an uninterrupted countdown
                // whistles, announces the exercise and advances.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        };
        // Started here, so counting begins as soon as the view is built.
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; after onPause the countdown waits for play.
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
        // Pauses the countdown when the screen is left, so it does not run on in the background.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity. getActivity() is used unchecked, so
     * the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, where a fresh TTSManager is created for every new
        // view.
        ttsManager.shutDown();
    }

}
