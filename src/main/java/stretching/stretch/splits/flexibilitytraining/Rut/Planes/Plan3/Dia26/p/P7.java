/*
 * Shows the rest countdown that leads into the exercise stored as ejercicio07 in Dia26, with its
 * title, GIF and a link to its details, and replaces itself with M7 once Dia26.timePause seconds
 * run out. Left goes back to M6 and right skips ahead to M7. Pausing, opening details, navigating
 * and onPause work only through the isPaused and isCanceled flags, which each timer reads on every
 * tick before cancelling itself. continuar builds a replacement timer from the remainder saved at
 * the last tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, left, right and onPause; only continuar lowers it. A running timer
     * sees it at its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a timer still alive after the fragment swap can't trigger
     * another swap from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in seconds, reused to scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Remaining milliseconds saved at each unpaused tick; 0 until the first one, and the start
     * point for continuar's new timer.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it first.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is spoken only when going back; the other four describe the exercise this
     * pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 06 names the previous exercise; the screen itself is built from the 07 entries.
        ejercicio0Name = Dia26.ejercicio06;
        ejercicioName = Dia26.ejercicio07;
        ejercicioDesc = Dia26.desc07;
        ejercicioGif = Dia26.gif07;
        ejercicioVideo = Dia26.video07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Any IOException while opening or reading the asset is dropped, leaving the GIF empty
        // without stopping the countdown.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks ejer7, this screen's marker, in red at a height of 100 pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Opening details sets isPaused, so the countdown halts and only continuar restarts it.
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Voice and whistle follow the "voz" and "pito" settings, both on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the decreasing progress empties the bar from the other end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds, for example, gives 20000 ms split into 100 ms ticks.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer isn't cancelled directly; it stops itself on the next tick, so
                // timeRemaining holds the last displayed time.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are raised before the swap so the live timer's callbacks do nothing
                // afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to M7, announcing the next exercise like a normal finish but with
                // no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so no second timer can start
                // alongside it.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining with a fresh timer; the previous one is cancelled
                // above. Reaching zero here just loads M7, without the whistle or voice used by
                // the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // This self-cancel is the only thing that stops the timer after pause, info, left
                // or right.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Share of time left in percent: with duration 20, 15000 ms gives 15000 / 200
                    // = 75, while the label reads 15000 / 1000 = 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Regular end of the pause: optional whistle and spoken exercise name, bar set to
                // 0, then M7.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment( new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again; the timer stays paused.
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
        // Treats leaving the screen as a pause, so the countdown needs continuar to go on.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; used for back, skip and the
     * normal finish.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // begin a FragmentTransaction to replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager that onCreateView creates for each view.
        ttsManager.shutDown();
    }
}
