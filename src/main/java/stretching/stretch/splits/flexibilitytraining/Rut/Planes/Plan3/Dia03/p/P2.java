/*
 * Runs a timed pause screen for the second exercise of Dia03. It shows that exercise's title and
 * looping GIF, counts down Dia03.timePause seconds on a text view and a progress bar, then
 * whistles, speaks the exercise name and replaces itself with M2. The pausa button, the info panel
 * and onPause set isPaused, and each running timer cancels itself on its next 100 ms tick;
 * continuar then starts a new timer from timeRemaining. The left and right arrows set both flags
 * and jump straight to M1 or M2, and speech and whistle each follow a boolean in the default
 * SharedPreferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia03.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar resumes from this value.
     */
    private long timeRemaining;
    /**
     * The most recently started timer, which is the only one continuar cancels before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Only continuar stops a timer from outside: it cancels the stored timer before starting a new
     * one. Each timer checks isPaused and isCanceled on every tick and cancels itself, so a pause
     * takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a pending timer neither ticks on nor navigates
     * once the fragment is being replaced.
     */
    private boolean isCanceled = false;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of exercise 01, spoken when the left arrow goes back to M1.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads shared static values from Dia03: suffix 02 for this screen's exercise and 01 for
        // the previous one.
        ejercicio0Name = Dia03.ejercicio01;
        ejercicioName = Dia03.ejercicio02;
        ejercicioDesc = Dia03.desc02;
        ejercicioGif = Dia03.gif02;
        ejercicioVideo = Dia03.video02;
        TextView tvEjercicio = v.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // A missing or unreadable asset raises an IOException, which is swallowed, so the GIF
            // view stays empty while the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer2 = v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tinting keeps the icon's shape and replaces all its colours with colorRojo.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set before the first layout pass, so 100 px applies without a
        // requestLayout call.
        ejer2.getLayoutParams().height = 100;

        // Final copies that the info listener captures and sends to DetailActCls as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String vid = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown on its next tick while the detail screen is open; on return
                // only continuar resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        TextView text = (TextView) v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end, so it drains toward
        // that side as time runs out.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long only after the multiplication; 30 seconds gives 30000
        // ms.
        long ms = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that neither a later tick nor onFinish of the running
                // timer can call loadFragment a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while the countdown is running, so repeated taps never start
                // parallel timers.
                if (!isPaused) return;
                // The stored timer has usually cancelled itself already; cancelling here also
                // covers one that has not yet seen the flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick, so up to about 100 ms of the pause may be
                // counted again.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29999 ms shows as 29 and the final
                            // second shows 0.
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 and 15000 ms left, 15000 / (30 * 10) gives 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one plays no whistle, speaks
                        // nothing and does not zero the bar before loading M2.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown, started once when the view is created; after any pause, continuar
        // replaces it.
        CountDownTimer cTimer = new CountDownTimer(ms, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, which also defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value (350 ms left with duration 30 gives 350 /
                // 300 = 1), so the bar is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };

        countDownTimer = cTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays set, so the countdown stays stopped until
        // continuar is pressed.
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
        // Leaving the screen stops the countdown on its next tick, and it resumes only through
        // continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Dereferences getActivity(), so the fragment must still be attached when a timer finishes
        // or an arrow is pressed.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView, so each new view builds its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
