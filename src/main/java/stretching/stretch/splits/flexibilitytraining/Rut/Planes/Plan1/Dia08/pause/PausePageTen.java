/*
 * Shows a timed rest before exercise ten of day eight. onCreateView copies exercise ten's name,
 * description, GIF and video from Dia08's static fields, plays the GIF read from assets, binds the
 * buttons and starts a countdown of Dia08.timePause seconds that redraws the number and the
 * progress bar on each tick. The isPaused and isCanceled flags link the buttons, onPause and the
 * timers: a set flag makes the running timer cancel itself on its next tick and keeps onFinish
 * from navigating. Continue replaces the stopped timer with one starting at timeRemaining, and
 * every page change goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.pause;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.workout.StretchPageTen;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M9;

/**
 * Rest screen shown before exercise ten of day eight. It counts down Dia08.timePause seconds, then
 * replaces itself with StretchPageTen. The back arrow returns to M9.
 */
public class PausePageTen extends Fragment{

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest from Dia08.timePause; it also scales the remaining milliseconds to the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the name of exercise nine, spoken when going back; the other four fields
     * belong to exercise ten.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Read by every onTick and onFinish: when either flag is true, the timer stops itself and no
     * page change happens; both flags are reset only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Resume point in milliseconds, written on each running tick; it is still 0 if the page is
     * paused before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio09;

        ejercicioName = Dia08.ejercicio10;
        ejercicioDesc = Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // Montar GIF
        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into a byte array; on an IOException nothing is shown and
            // creation goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        ImageView image = view.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        // The red tint via SRC_IN marks the ejer10 indicator while keeping the icon's outline.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The height is set in raw pixels on the view's current LayoutParams.
        params.height = 100;

        // Final locals that the click listener below can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLL = (LinearLayout) view.findViewById(R.id.info);
        infoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown until continue is pressed.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Both the "voz" and "pito" settings are on unless saved as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia08.timePause must parse as an int, or NumberFormatException is thrown here.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree turn reverses the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" yields 20000 here; the product is formed in int
        // arithmetic.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops on its next tick, leaving timeRemaining at
                // the last value it saw.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { // Voz
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too ensures the abandoned timer's onFinish returns early
                // instead of loading StretchPageTen over M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Voz
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same as back, but jumps to StretchPageTen immediately and announces exercise
                // ten.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Voz
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new StretchPageTen());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while running does nothing, which keeps only one timer counting at a time.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) { // Voz
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed; the paused one is canceled above. It
                // starts from the last recorded tick.
                final long millisInFuture = timeRemaining; // Continuar donde se quedo
                final long countDownInterval = 100;
                countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // With duration 20 and l = 5000, progress is 5000 / 200 = 25, a
                            // quarter of the 100 a full rest gives.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // Guarda el tiempo actual
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this path, reaching zero loads the next page with no whistle, speech
                        // or bar reset.
                        if (isPaused || isCanceled) return;
                        // Ir al siguiente ejercicio
                        loadFragment(new StretchPageTen());
                    }
                }.start();
            }
        });


        // This countdown begins during onCreateView, immediately after the buttons are wired.
        final long countDownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // Guarda el tiempo actual
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skips the whistle, speech and page change after a pause or exit.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) { // Pito
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) { // Voz
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Ir al siguiente ejercicio
                loadFragment(new StretchPageTen());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on return, but the countdown stays paused until continue is
        // tapped.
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
        // Pausing the page freezes the countdown, so the timer cannot replace fragments while the
        // activity is paused.
        isPaused = true;
    }

    /**
     * Swaps the page in R.id.content_main without a back-stack entry, and dereferences
     * getActivity(), so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; each recreated view starts its own.
        ttsManager.shutDown();
    }

}
