/*
 * Runs the countdown pause in front of Dia14 exercise 03, showing its title, GIF and details link.
 * When time runs out it replaces itself with M3. The left arrow goes back to M2 while announcing
 * exercise 02, and the right arrow skips straight to M3. All handlers share isPaused, isCanceled
 * and timeRemaining with the running timer, which checks the flags on each tick. Pause, info and
 * onPause stop the countdown, and continue rebuilds it from the last remaining time. Voice and
 * whistle are controlled by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M3;

public class P3 extends Fragment {
    /**
     * Both timers' onTick update these views. The bar value is millisUntilFinished /
     * (duration*10), going from 100 to 0 across the first timer.
     */
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Created fresh in every onCreateView and released in onDestroyView. All spoken prompts on
     * this screen go through it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia14.timePause. It sets the first timer's length and is also the
     * progress divisor.
     */
    private int duration;

    /**
     * Continue cancels the stored timer; otherwise timers are stopped only through these flags.
     * Each tick checks them and cancels itself, within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick. Continue uses it as the new timer's length, at most one 100 ms
     * tick behind.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept, and continue cancels it before creating a replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds exercise 02's name, which is announced only when the left arrow returns
     * to M2.
     */
    String ejercicioName,ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The screen's texts come from static Dia14 fields read at view creation.
        ejercicio0Name = Dia14.ejercicio02;
        ejercicioName = Dia14.ejercicio03;
        ejercicioDesc = Dia14.desc03;
        ejercicioGif = Dia14.gif03;
        ejercicioVideo = Dia14.video03;


        TextView tituloTextView = (TextView) view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // GifImageView takes a byte array, so the asset named by gif03 is loaded fully into memory
        // first.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
            // the GIF stays empty if the asset can't be read
        }

        // Only this screen's ejer3 icon is tinted red and given a height of 100 pixels. The rest
        // of the shared layout is left unchanged.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // The anonymous info listener captures these final locals, so the extras match the values
        // at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting isPaused stops the countdown on its next tick, so M3 does not load while
                // the detail activity is showing.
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


        TextView pause = (TextView) view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 seconds gives 15000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voice prompt is skipped only when "voz" has been stored as false, because
                // the default is true.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView par_left = (ImageView) view.findViewById(R.id.left);
        par_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled too keeps the old timer's onFinish from loading M3 after M2
                // has already replaced this screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView par_right = (ImageView) view.findViewById(R.id.right);
        par_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView reanudar = (ImageView) view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks while the countdown runs do nothing. A new timer is only built after a
                // pause.
                if (!isPaused) return;
                // The old timer is cancelled first, because the flags below are about to be
                // cleared and would no longer stop it.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer runs for timeRemaining only. When it ends it loads M3 without
                // the whistle, prompt or bar reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Example: duration 15 and 9000 ms left give 9000 / 150 = 60 on the
                            // bar and "9" in the label.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }

        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // A paused or cancelled timer must not whistle, speak or navigate.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    /**
     * The animation resumes, but the countdown stays frozen by onPause's flag until continue is
     * pressed.
     */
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

    /**
     * Any departure from the screen freezes the countdown through the shared flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The arrows and the timers call this. Without addToBackStack, Back does not return to this
     * pause screen.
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
        // Releases the TTSManager that this view's onCreateView created.
        ttsManager.shutDown();
    }
}
