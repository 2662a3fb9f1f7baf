/*
 * Shows a rest countdown for the exercise whose name, description, GIF and video come from Dia07's
 * entry 13, and moves to M13 when time runs out. The listeners, lifecycle callbacks and two
 * countdown timers share three fields: isPaused, isCanceled and timeRemaining. Stopping works by
 * setting a flag that the running timer checks on each tick. Resuming builds a new timer from
 * timeRemaining. Back loads M12 and next loads M13, and both mark the countdown canceled so its
 * finish does not load another fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause; continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by back and next, and cleared only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran; this is the length of the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the entry 12 name and is used only by the back button; the other four
     * describe entry 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio12;
        ejercicioName = Dia07.ejercicio13;
        ejercicioDesc = Dia07.desc13;
        ejercicioGif = Dia07.gif13;
        ejercicioVideo = Dia07.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // An unreadable asset is ignored, leaving the view without frames while the rest of
            // the screen and the timer go on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }


        ImageView ejercicioImage = root.findViewById(R.id.ejer13);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Pixel height set on the params before the first layout, so no extra layout request is
        // needed.
        ejercicioImage.getLayoutParams().height = 100;


        // Final locals let the anonymous listener read the values assigned above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details stops the countdown the same way the pause button does, so
                // continuar is needed afterwards.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a whole number of seconds above zero: parseInt throws on other text, and
        // duration * 10 divides each tick.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite side.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full rest in milliseconds; a timePause of "15" gives 15000.
        long d = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; it cancels itself on its next tick once it
                // sees this flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled too keeps either timer's onFinish from loading M13 after M12
                // is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a countdown runs, so two timers never run together.
                if (!isPaused) return;
                // Cancelled right away because the flags are cleared below, and a running old
                // timer would otherwise keep going alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                long countDownInterval = 100;
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Percent of the rest still left: 15000 ms total with 6000 ms left
                            // gives 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The resumed timer goes straight to M13, without the whistle or the
                        // spoken name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first timer over the full rest, ticking every 100 ms.
        CountDownTimer cu = new CountDownTimer(d, 100) {


            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Rounded down to whole seconds, so 6000 to 6999 ms all show 6.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // pito and voz are read with true as the default, so both sounds play until they
                // are turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar instead of leaving it at the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }


        };
        // The started timer is stored so continuar can cancel it.
        countDownTimer = cu.start();


        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF again whenever the fragment becomes visible; onStop pauses it.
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
        // Leaving the screen pauses the countdown; returning does not resume it, only continuar
        // does.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // There is no back stack, so the fragment being replaced is removed and its view
        // destroyed, which reaches onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager set up in onCreateView, one shutdown for each created view.
        ttsManager.shutDown();
    }
}
