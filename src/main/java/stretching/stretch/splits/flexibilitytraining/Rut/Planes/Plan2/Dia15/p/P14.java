/*
 * Runs the rest countdown shown before the exercise whose details come from Dia15's ejercicio14,
 * desc14, gif14 and video14 fields, and then moves on to the M14 fragment. onCreateView loads the
 * exercise GIF from assets, wires the info, pause, left, right and continue buttons, and starts a
 * timer of Dia15.timePause seconds that updates a seconds label and a progress bar every 100 ms.
 * The isPaused and isCanceled flags are shared by every listener, lifecycle callback and timer:
 * each tick and each finish checks them first. timeRemaining, saved on every running tick, is what
 * lets continue start a fresh timer where the stopped one left off. The "voz" and "pito"
 * preferences, both defaulting to true, decide whether names are spoken and whether a whistle
 * plays.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia15.ejercicio13), which only the left
     * button speaks; the other four describe the upcoming exercise and are handed to the detail
     * screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif, ejercicioVideo;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView ;
    /**
     * Milliseconds left as of the latest running tick; it starts at 0 and becomes the full length
     * of the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the most recently started timer, so continue can cancel the one it replaces.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia15.ejercicio13;
        ejercicioName = Dia15.ejercicio14;
        ejercicioDesc = Dia15.desc14;
        ejercicioGif = Dia15.gif14;
        ejercicioVideo = Dia15.video14;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // The asset path comes from Dia15.gif14; on an IOException the screen still loads,
            // just without the animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}
        ImageView iv =  view.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo),  PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so the tinted ejer14 icon gets a fixed 100 px
        // height.
        iv.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener below can read the exercise details.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout li =  view.findViewById(R.id.info);
        li.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Opening the detail screen pauses the countdown at its next tick; coming back
                // restarts only the GIF, and the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});
        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //timer
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example a timePause of "30" gives 30000 ms.
        long millisInFuture = duration * 1000;
        // pause
        ImageView buthis = view.findViewById(R.id.pausa);
        buthis.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer sees it on its next tick, within
                // about 100 ms, and cancels itself, so timeRemaining keeps the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // ir a el ejercicio anterior
        ImageView buton = view.findViewById(R.id.left);
        buton.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Both flags are set before the fragment is replaced so that the running timer
                // neither ticks nor loads M14 after the user has gone back to M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });
        // ir al siguiente
        ImageView fbut = view.findViewById(R.id.right);
        fbut.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                isPaused = true;
                isCanceled = true; // obligo a que se cancele al final el timer anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Going forward announces the upcoming exercise and shows M14 at once, the same
                // fragment the countdown reaches on its own.
                loadFragment(new M14());
            }
        });
        // return ejercicio
        ImageView butReturn = view.findViewById(R.id.continuar);
        butReturn.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Continue does nothing unless something paused the countdown, so it never starts
                // a second timer next to one that is still running.
                if (!isPaused) return;
                // If continue is pressed before the old timer's next tick, that timer has not yet
                // cancelled itself, and clearing the flags below would let it keep ticking
                // alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining; // inverto con lo que queda
                countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full rest: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished/ (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();}
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown ends without the whistle or the spoken name that the
                        // default timer gives.
                        loadFragment(new M14());
                    }
                }.start();
            }});
        // DEFAULT
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels the stored timer, this flag check is the only
                // way a countdown stops.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // un pito para saber que empieza
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen or covering it with another activity pauses the countdown in the same
        // way as the pause button.
        isPaused = true;
    }

    /**
     * Swaps whatever fragment is in content_main for f; the fragment must still be attached, since
     * getActivity() supplies the manager.
     */
    public void loadFragment(Fragment f) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created, so each new view starts with a fresh
        // one.
        ttsManager.shutDown();
    }
}
