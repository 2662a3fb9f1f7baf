package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M11;

public class P11 extends Fragment {
    private TTSManager ttsManager=null;
    private TextView textView;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info and arrow buttons and by onPause; each timer checks it on every tick
     * and at finish, so pausing stops a timer through its own next tick rather than by a direct
     * cancel.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user has navigated away, so a timer that still fires ends without loading
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it starts at 0 and only ticks update it, so
     * a continue before any tick has run builds a timer from 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so the continue handler can cancel it before starting a
     * replacement.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name =Dia03.ejercicio10;
        ejercicioName = Dia03.ejercicio11;
        ejercicioDesc =Dia03.desc11;
        ejercicioGif =Dia03.gif11;
        ejercicioVideo =Dia03.video11;
        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView =(GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read into memory in one piece; an IOException is swallowed, which
            // leaves the image empty while the countdown still runs.
            byte[] ejercicioDescByte = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(ejercicioDescByte);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView icono = (ImageView) view.findViewById(R.id.ejer11);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints this screen's marker icon (ejer11) with colorRojo and sets its height to 100
        // pixels through the existing layout params.
        icono.getLayoutParams().height = 100;
        // Final copies so the anonymous listener below can hand them to DetailActCls as intent
        // extras.
        final String titu=ejercicioName; final String des=ejercicioDesc; final String gif= ejercicioGif; final String video=ejercicioVideo;
        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses; onPause sets the same flag, so after
                // returning the countdown stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView txtpausa = (TextView)view.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be whole seconds as text; anything non-numeric makes parseInt throw and
        // the view is never built.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its filled part shrinks from the other end as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
         /*Inicializamos el texto a voz */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, for example a timePause of "10" gives 10000 ms.
        final long TIMER_DURATION = 1000*duration;
        final CountDownTimer countDownTimer;
        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the value from the tick before. Speech is used only when
                // the "voz" preference is on, true by default.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so any tick or finish still delivered cannot
                // load a second fragment; this arrow speaks the previous exercise's name
                // (Dia03.ejercicio10) and shows M10.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the countdown: speaks this exercise's name and goes straight
                // to M11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while a timer is running, so a second one is never stacked on the
                // first.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not from the full pause; on completion this timer
                // only loads M11, without the whistle and spoken name that the first timer's
                // onFinish adds.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100: with duration 10 the divisor is
                            // 100, so 7000 ms left gives 70 and the full 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        // The first countdown, with 100 passed as the tick interval, begins as soon as the view is
        // created.
        countDownTimer = new CountDownTimer(TIMER_DURATION, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or canceled timer ends quietly; otherwise the whistle plays when "pito"
                // is on (true by default) before the name is spoken.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        // Kept so the continue handler can cancel this timer before starting its own.
        activeTimer = countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation follows onStart and onStop; the countdown is not touched.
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
        // Leaving the screen pauses the countdown, and nothing here restarts it on return; the
        // continue button must be pressed.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment){
        // Replaces the fragment in content_main with the given one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that onCreateView set up.
        ttsManager.shutDown();
    }
}
