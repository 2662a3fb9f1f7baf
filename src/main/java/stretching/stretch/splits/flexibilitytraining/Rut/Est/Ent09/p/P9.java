/*
 * Runs the timed rest that leads into exercise nine: it shows that exercise's title and looping
 * GIF from assets, counts down WEnt09.timePause seconds on a reversed progress bar and a text
 * timer, then replaces itself with M9 in content_main. Pause, the info panel and onPause set
 * isPaused, and the running timer cancels itself on its next tick. Continue starts a fresh timer
 * from the last remaining time that onTick stored. Left and right also set isCanceled and jump to
 * M8 or M9. Speech and the whistle follow the "voz" and "pito" preferences, which count as true
 * when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.WEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w.M9;

public class P9 extends Fragment{

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by continue; every tick checks
     * it and cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer that runs out afterwards cannot load a
     * second fragment; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; if the user pauses before any tick has
     * written it, it is still 0 when continue reads it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise eight's name, spoken when going back to M8; the other four
        // values describe exercise nine, which this rest leads into.
        ejercicio0Name = WEnt09.ejercicio08;
        ejercicioName = WEnt09.ejercicio09;
        ejercicioDesc = WEnt09.desc09;
        ejercicioGif = WEnt09.gif09;
        ejercicioVideo = WEnt09.video09;

        //titulo ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            AssetManager assetManager = getContext().getAssets();
            // If the asset cannot be opened or read, the IOException is swallowed and the view
            // shows no animation while the rest of the screen still works.
            InputStream ims = assetManager.open(ejercicioGif);
            byte[] array = IOUtils.toByteArray(ims);
            gifImageView.setBytes(array);
            gifImageView.startAnimation();
        } catch(IOException ignored) { }

        //imagen ejercicio
        ImageView iconNumEjer = view.findViewById(R.id.ejer9);
        iconNumEjer.setImageResource(R.drawable.ic_ejercicios);
        iconNumEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in pixels, and it takes effect at the first layout pass, which
        // comes after onCreateView.
        iconNumEjer.getLayoutParams().height = 100;

        //click detalle ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details pauses the countdown as well as the GIF, and only continue
                // resumes it after the user returns.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds or parseInt throws, and it must be
        // non-zero because onTick divides by duration * 10.
        duration = Integer.parseInt(WEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //limite del tiempo
        long MILLIS = duration * 1000;

        //pausar ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pause only sets the flag, and the timer stops itself on its next tick rather
                // than being cancelled here.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //atras
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces exercise eight's name, then M8 replaces this fragment;
                    // isCanceled keeps the old timer from also loading M9.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        //adelante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless something set isPaused, so pressing it while the
                // timer runs cannot start a second timer.
                if (!isPaused) return;
                // The previous timer is cancelled first so that only one timer writes
                // timeRemaining and the views.
                if (countDownTimer != null) countDownTimer.cancel();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this resumed one loads M9 without the whistle or
                        // the spoken exercise name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built: a timePause of 30 gives MILLIS
        // of 30000.
        countDownTimer = new CountDownTimer(MILLIS, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // This scales the time left to 0..100: with a duration of 20 and 15000 ms
                    // left, 15000 / 200 gives 75. The text above shows whole seconds, so 14999 ms
                    // displays 14.
                    int progress = (int) (l/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Only this first timer, when it runs out unpaused, plays the whistle and speaks
                // exercise nine's name before moving on.
                if (isPaused || isCanceled) return;
                //pito
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Going to the background pauses the countdown, and onStart restarts only the GIF, so the
        // timer stays stopped until continue is pressed.
        isPaused = true;
    }

    //load fragment
    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached to an activity, and the replacement is committed
        // asynchronously by the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in content_main with this fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTS manager is created in each onCreateView, so it is shut down here together with
        // the view.
        ttsManager.shutDown();
    }
}
