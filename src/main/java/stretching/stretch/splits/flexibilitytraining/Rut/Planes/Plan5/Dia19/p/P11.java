/*
 * Shows the rest period before the exercise stored in Dia19's ejercicio11, desc11, gif11 and
 * video11. It displays that exercise's title and GIF and runs a countdown of Dia19.timePause
 * seconds. At the end it whistles, announces the name and loads M11. Click handlers and lifecycle
 * callbacks only raise the shared isPaused and isCanceled flags, and the running timer cancels
 * itself when it sees them. Play starts a new timer from timeRemaining, and the arrows jump back
 * to M10 or ahead to M11 via loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest taken from Dia19.timePause; used both for the first timer's length and as
     * the divisor base for the progress value.
     */
    private int duration;
    /**
     * Previous exercise's name, announced when the left arrow returns to M10; ejercicioName names
     * the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, the arrows and onPause raise isPaused, and play alone lowers it; isCanceled is
     * raised only by the arrows. The timer's tick cancels it when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; the resumed timer starts from
     * this.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio10;
        ejercicioName = Dia19.ejercicio11;
        ejercicioDesc = Dia19.desc11;
        ejercicioGif = Dia19.gif11;
        ejercicioVideo= Dia19.video11;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF bytes from assets by name; if opening fails with IOException, the view
        // simply has no animation and the countdown still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Highlights this step's marker icon in red and forces its height to 100 pixels through
        // its layout params.
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Effectively final copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details raises isPaused, so the count halts on its next tick; after
                // coming back, only play resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView texth = (TextView) view.findViewById(R.id.textPausa);
        texth.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole-number string, so that field
        // must hold one.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward the other side as the remaining
        // share drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 20 gives 20000 ms with a tick every 100 ms.
        long millisInFuture = duration * 1000;
        final long countDownInterval = 100;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues need "voz" on, with true as the default when the preference was never
                // saved; every initQueue call here uses this check.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags before M10 takes over means the next tick cancels the timer
                // and onFinish returns instead of loading M11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M11 fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, which keeps repeated taps from starting parallel timers;
                // the old timer is cancelled before a new one takes its place.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from timeRemaining; when it ends it loads M11 directly, with no
                // whistle or announcement, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The label drops fractions, so 1500 ms reads "1". Progress is the
                            // remaining percent: with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int i = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M11 fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Only continue cancels the stored timer; otherwise it can only stop itself. Every tick
        // checks isPaused or isCanceled and cancels when either is set. timeRemaining changes only
        // on live ticks, so play continues from the last shown time.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int i = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation has already ended this count, so it must not advance to
                // M11.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M11 fragment = new M11();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back here; the countdown stays stopped until play, since
        // onPause left isPaused set.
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
        // Raising isPaused when the screen is left makes the timer stop itself rather than reach
        // onFinish in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of content_main and adds nothing to the back stack, which destroys this
     * view and triggers onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine started in onCreateView; each new view creates its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
