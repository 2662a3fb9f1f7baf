/*
 * Runs the timed rest before exercise 05 of day 12, using the name, description, GIF and video
 * stored in Dia12's static fields. A countdown of Dia12.timePause seconds updates a number and a
 * progress bar every 100 ms. When it ends, unless paused or cancelled, it whistles, speaks the
 * exercise name and replaces itself with M5. Click listeners and tick callbacks communicate only
 * through isPaused, isCanceled and timeRemaining: pause sets a flag that makes the next tick
 * cancel its timer, and continuar builds a new timer from the saved remainder. The left arrow
 * returns to M4, the right arrow skips to M5, and onDestroyView shuts down the speech manager.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M5;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Read by every tick; any pause source sets it, and the running timer cancels itself on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so that a timer finishing later cannot load a second fragment.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Updated by each live tick and used as the starting length when continuar restarts; it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is the previous exercise (04), spoken when the left arrow goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Dia12's static fields must be filled before this view is built.
        ejercicio0Name = Dia12.ejercicio04;
        ejercicioName = Dia12.ejercicio05;
        ejercicioDesc = Dia12.desc05;
        ejercicioGif = Dia12.gif05;
        ejercicioVideo = Dia12.video05;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream gifInputStream = null;
        try {
            // A missing or unreadable asset is silently ignored, leaving the GIF view blank.
            gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifFile = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifFile);
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Pixel height and red tint highlight exercise 5 among the exercise icons.
        ejer5.getLayoutParams().height = 100;

        // Final copies captured by the detail click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the rest; it does not resume by itself on return.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt fails with NumberFormatException on a non-integer timePause.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, timePause "20" gives 20000 ms.
        final long millisInFuture = duration * 1000;
        //region pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default, because "voz" defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //endregion

        //region left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops ticks and blocks the pending onFinish, so M5 cannot replace M4 afterwards.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        //endregion

        //region right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        //endregion

        //region continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so no second timer is started.
                if (!isPaused) return;
                // Cancels the previous timer so that only one timer updates the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved remainder rather than the full pause length.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // This resumed timer skips the whistle and speech and just moves to M5.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });
        //endregion

        //region countDown
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the duration left: with duration 20, 5000 ms left gives 5000 /
                    // 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After a pause or cancel the timer stops here, and timeRemaining keeps the
                    // previous tick's value.
                    this.cancel();
                }
            }

            public void onFinish() {
                // No navigation while paused, or after an arrow has already replaced this
                // fragment.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" was set false; it defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, since the last tick may stop above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        //endregion

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown stays paused until continuar.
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
        // Pausing on leave stops the ticks from advancing while the fragment is hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
