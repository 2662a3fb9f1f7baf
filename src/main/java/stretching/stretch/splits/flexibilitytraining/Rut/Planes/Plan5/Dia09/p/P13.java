/*
 * Runs the rest countdown shown before exercise 13 of Dia09: it shows that exercise's title and
 * looping GIF, counts down Dia09.timePause seconds on a label and a rotated progress bar, then
 * whistles, speaks the name and replaces itself with M13. Click handlers, lifecycle methods and
 * the timer callbacks share the isPaused and isCanceled flags. Handlers only set flags, and each
 * timer stops itself on its next tick, keeping timeRemaining at the last tick's value. Continue
 * builds a new timer from timeRemaining, and the left and right arrows jump to M12 or M13.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the preceding exercise's name, used only when going back; the rest
     * describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by all handlers and timer callbacks; isCanceled also keeps a timer's onFinish from
     * navigating after an arrow already has.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; continue restarts the countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia09.ejercicio12 is spoken only by the left arrow before it loads M12.
        ejercicio0Name = Dia09.ejercicio12;

        ejercicioName = Dia09.ejercicio13;
        ejercicioDesc = Dia09.desc13;
        ejercicioGif = Dia09.gif13;
        ejercicioVideo = Dia09.video13;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // An IOException is ignored, so an unreadable asset leaves the GIF view blank without
        // stopping the screen.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        // Only ejer13 is tinted red and set to 100 pixels high on this screen.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        params.height = 100;

        // These final locals give the info listener the values read at this point.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // While the detail activity is open the countdown is halted, and only continue
                // restarts it.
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
        // parseInt throws on a non-numeric string, and a zero would make the tick divisor zero, so
        // timePause has to be a positive integer.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar makes the shrinking progress value drain it from the other end.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        // Each view gets its own TTSManager, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timePause "20", for example, gives 20000 ms.
        long intDuration = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default; only a stored false for "voz" silences it.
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
                // Both flags are set so the live timer cancels and its onFinish cannot load M13 on
                // top of this jump.
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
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
                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so continue never runs a second countdown beside a live
                // one.
                if (!isPaused) return;
                // Cancels the previous timer right away instead of waiting for it to see the
                // flags.
                if (countDownTimer != null) countDownTimer.cancel();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; on finishing it goes to M13 without the whistle or
                // the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The label shows whole seconds, truncated: 4900 ms displays "4".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the whole rest remaining: with duration 20 and 10000 ms
                            // left, 10000 / 200 = 50, which a resumed timer continues because it
                            // uses the same duration.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A timer stopped by a flag ends here without leaving the screen.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // This first timer counts the whole rest and starts when the view is built.
        countDownTimer = new CountDownTimer(intDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // The flags are read only on a tick and in onFinish, so a click stops this timer up
                // to 100 ms later, not at once.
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
                // Clears the bar, since the final tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown waits for continue if onPause halted it.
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
        // Leaving the foreground stops the countdown on its next tick, and timeRemaining keeps the
        // point to resume from.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached so getActivity() returns the activity; replace puts the
        // new fragment in content_main in place of the current one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
