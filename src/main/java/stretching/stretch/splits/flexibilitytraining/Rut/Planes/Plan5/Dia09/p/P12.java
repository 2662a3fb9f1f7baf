/*
 * Runs the rest countdown shown before exercise 12 of Dia09: it shows that exercise's title and
 * looping GIF, counts down Dia09.timePause seconds on a label and a rotated progress bar, then
 * whistles, speaks the name and replaces itself with M12. The click handlers, lifecycle methods
 * and timer callbacks share the isPaused and isCanceled flags. Handlers only set flags, and a
 * running timer cancels itself on its next tick, leaving timeRemaining at the last ticked value.
 * Continue builds a new timer from timeRemaining, while the left and right arrows jump to M11 or
 * M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back; the
     * other fields describe the current exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer tick and onFinish; isCanceled also stops a timer whose onFinish would
     * otherwise navigate after an arrow already did.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick, the start value for a timer resumed by continue.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia09.ejercicio11 is announced only when the left arrow goes back to M11.
        ejercicio0Name = Dia09.ejercicio11;

        ejercicioName = Dia09.ejercicio12;
        ejercicioDesc = Dia09.desc12;
        ejercicioGif = Dia09.gif12;
        ejercicioVideo = Dia09.video12;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // An IOException is swallowed, so a missing asset leaves the GIF view empty while the rest
        // of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // Tints ejer12 red and sets its height to 100 pixels, setting it apart on this screen.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous listener send the values read at this point.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also halts the countdown; the user resumes it with
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-integer string, and a zero makes duration
        // * 10 zero, so the tick division would fail; timePause must be a positive integer.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress value falls toward 0, and the rotation makes the bar empty from the
        // opposite end.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms.
        long intDuration = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference is stored as
                // false.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer and keeps its onFinish from also
                // loading M12 after this jump.
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only when paused, so pressing it during a running countdown does
                // not start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled directly, because its own check runs only on its next
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from timeRemaining, and its onFinish only loads M12,
                // without the whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2900 ms shows "2".
                            textView.setText("" + millisUntilFinished / 1000);
                            // This gives the percent of the full rest still left: with duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A paused or cancelled timer ends without navigating.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // This first timer runs the full rest and starts as soon as the view is built.
        countDownTimer = new CountDownTimer(intDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                Boolean bValPito = sharedPref.getBoolean("pito", true);
                if (bValPito == true) {
                    SoundPool.playWhistle(getContext());
                }
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the foreground halts the countdown at its next tick, keeping timeRemaining for a
        // later continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; replace
        // swaps whatever fills content_main for the new fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView, so speech queued after this point is not
        // expected to play.
        ttsManager.shutDown();
    }
}
