/*
 * Shows a rest countdown for the exercise whose name, description, GIF and video come from Dia07's
 * entry 12, then replaces itself with M12 when time runs out. Two countdown timers share isPaused,
 * isCanceled and timeRemaining with the button listeners and lifecycle callbacks. Pause, info and
 * onPause only set a flag, and the running timer cancels itself on its next tick. Continuar then
 * starts a fresh timer from timeRemaining. Back loads M11 and next loads M12, both setting
 * isCanceled so no timer moves on a second time.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause; continuar does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Whichever timer was started last, kept so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the entry 11 name and is used only by the back button; the other four
     * describe entry 12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        ejercicio0Name = Dia07.ejercicio11;
        ejercicioName = Dia07.ejercicio12;
        ejercicioDesc = Dia07.desc12;
        ejercicioGif = Dia07.gif12;
        ejercicioVideo = Dia07.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // If the asset cannot be read the exception is ignored: the view has no animation, but the
        // countdown still starts below.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }


        ImageView ejercicioImage = root.findViewById(R.id.ejer12);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set before the view is first laid out, so it takes effect
        // without a further layout request.
        ejercicioImage.getLayoutParams().height = 100;


        // Final copies let the anonymous listener below read the values set above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opening the details pauses the countdown, so on return it stays stopped until
               // continuar is pressed.
               gifImageView.stopAnimation();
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
        // timePause must be whole seconds as text, because parseInt throws on anything else. It
        // must also be above zero, since duration * 10 is the divisor on every tick.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite side.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The full rest in milliseconds; for example timePause "10" gives 10000.
        long d = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Setting the flag makes the running timer cancel
                // itself on its next tick.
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
                // Both flags are set so that neither timer's onFinish can load M12 after M11 has
                // been loaded here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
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
                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns while a countdown is running, so a second timer is never started beside
                // it.
                if (!isPaused) return;
                // The old timer is cancelled at once rather than on its next tick, because the
                // flags are cleared just below and it would otherwise keep running next to the new
                // one.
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
                            // This is the share of the full rest still left, in percent: with
                            // duration 10 and 7500 ms left, 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, the resumed one moves on without the whistle or
                        // the spoken exercise name.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first timer runs over the full rest and ticks every 100 ms.
        CountDownTimer cu = new CountDownTimer(d, 100) {


            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Whole seconds, rounded down; 7500 ms shows 7.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the pito and voz preferences count as on when they were never set.
                if (sharedPref.getBoolean("pito", true)) {
                    stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar so it does not keep the value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }


        };
        // The started timer is stored so continuar can cancel it before starting its own.
        countDownTimer = cu.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again; onStop stops it.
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
        // Leaving the screen pauses the countdown, and no callback here resumes it; only continuar
        // does.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Without a back stack, the replaced fragment is removed, which reaches onDestroyView and
        // shuts its TTS down.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view starts and releases one
        // TTSManager.
        ttsManager.shutDown();
    }
}
