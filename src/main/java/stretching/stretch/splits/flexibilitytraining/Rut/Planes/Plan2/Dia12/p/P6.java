/*
 * Runs the rest countdown before exercise seven of Dia12 and then hands the screen to the M6
 * fragment. onCreateView reads the exercise data from static fields of Dia12, wires the buttons
 * and starts a countdown of Dia12.timePause seconds. Every button and lifecycle callback steers
 * that timer only through the shared isPaused and isCanceled flags. Each tick checks those flags
 * and either updates the display or cancels its own timer. timeRemaining carries the last unpaused
 * tick across a pause, so continuar can start a fresh timer for just what is left.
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M6;

public class P6 extends Fragment {


    /**
     * Created in onCreateView and shut down in onDestroyView, so speech exists only for the
     * lifetime of the view.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Name of the exercise before this pause, spoken when the user steps back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Raised by pausa, info, onPause and both navigation buttons. The running timer cancels itself
     * on its next tick once this is set, and onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, and cleared again by continuar, so a timer still pending
     * after the user navigates away cannot load a fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which is what continuar builds its new timer
     * from. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public P6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio05;
        ejercicioName = Dia12.ejercicio06;
        ejercicioDesc = Dia12.desc06;
        ejercicioGif = Dia12.gif06;
        ejercicioVideo = Dia12.video06;

        TextView textTitulo= (TextView)view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is read whole from the app's assets. If the asset cannot be opened or read, the
        // exception is swallowed and the rest of the screen is still built.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException exception) {
        }

        // Tints the ejer6 icon with colorRojo and sets its layout height to 100 pixels before the
        // first layout pass.
        ImageView imageView = (ImageView)view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // These final copies, taken once here, are what the info listener sends to the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown the same way pausa does, but
                // without speech. The user must press continuar to resume it.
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

        TextView textPausa= (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia12.timePause must hold a decimal integer, or parseInt throws. It must also be above
        // zero, because both timers divide by duration * 10.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is drawn from the opposite end as the pause drains.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds: a timePause of "30" gives 30000.
        final long total = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag. The timer stops itself on its next tick, and timeRemaining
                // keeps the value from the last tick before that. The notice is spoken unless the
                // "voz" preference is false.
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
                // Setting both flags makes the pending timer cancel and its onFinish return early,
                // so it cannot load M6 after the user has moved back to M5. The previous
                // exercise's name is announced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause straight to M6 and announces the upcoming exercise.
                // The flags stop the timer the same way as for left.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a pause, so pressing it while the countdown runs cannot start a
                // second timer.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not yet reached a tick that cancels
                // itself, so two timers never tick at once.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Runs for the milliseconds left at the pause and uses the same tick logic as the
                // first timer.
                final CountDownTimer newCT = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long remaining) {
                        if(!isPaused && !isCanceled) {
                            textView.setText("" + remaining / 1000);
                            int value = (int) (remaining / (duration * 10));
                            progressBar.setProgress(value);
                            timeRemaining = remaining;
                        }else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one moves to M6 without the
                        // whistle, the spoken name or zeroing the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }

                };
                countDownTimer = newCT.start();

            }
        });

        // The first run covers the whole pause, ticking every 100 ms.
        CountDownTimer cn = new CountDownTimer(total, 100) {

            @Override
            public void onTick(long remaining) {
                if(!isPaused && !isCanceled) {
                    // Shown seconds are truncated: 2999 ms left displays as 2.
                    textView.setText("" + remaining / 1000);
                    // share of the pause still left, in percent
                    int value = (int) (remaining / (duration * 10));
                    // With duration 30 and 15000 ms left, 15000 / 300 gives 50.
                    progressBar.setProgress(value);
                    timeRemaining = remaining;
                }else{
                    // A paused or cancelled timer stops itself here, leaving timeRemaining at the
                    // last unpaused value.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skipped when the user ended the pause, so only an uninterrupted run plays the
                // whistle and announces the next exercise.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" count as on when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                // The pause is over, so the screen moves on to the next exercise.
                loadFragment(new M6());
            }

        };

        countDownTimer = cn.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again. The countdown stays paused
        // until continuar is pressed, because onPause left isPaused set.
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
        // Leaving the foreground pauses the countdown as pausa does, but without the spoken
        // notice.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity. It needs this fragment
     * to still be attached, since getActivity is used directly. No back stack entry is added, so
     * this fragment is removed and reaches onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, where a new TTSManager is made each time the view
        // is created.
        ttsManager.shutDown();
    }

}
