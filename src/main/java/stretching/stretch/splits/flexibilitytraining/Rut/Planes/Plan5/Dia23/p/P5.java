/*
 * Counts down before the next workout exercise using the values Dia23 stores in its 04 and 05
 * fields, then replaces itself with an M5 fragment in the activity's content_main container.
 * onCreateView builds the screen, decodes the exercise GIF from assets and starts a timer. Each
 * tick of the timer refreshes the seconds and the progress bar and records the time left in
 * timeRemaining. Pause, detail, skip and lifecycle events never touch the timer object directly;
 * they set isPaused or isCanceled, which each tick and finish callback reads. Continuing creates a
 * new timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M5;

public class P5  extends Fragment {

    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Read by every tick: when true, the live timer cancels itself and its onFinish returns, which
     * is how pause takes effect.
     */
    private boolean isPaused = false;
    /**
     * Only the skip buttons set this, so that a timer still running cannot swap in another
     * fragment after the user has already moved on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent live tick. It is 0 until the first tick, and
     * continue resumes from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // obtenemos titulo y datos del ejercicio desde la actividad del dia
        ejercicio0Name = Dia23.ejercicio04;
        // ejercicio0Name is the previous exercise's name, spoken only on the back button. The
        // remaining fields describe the upcoming exercise.
        ejercicioName = Dia23.ejercicio05;
        ejercicioDesc = Dia23.desc05;
        ejercicioGif = Dia23.gif05;
        ejercicioVideo = Dia23.video05;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);

        try {
            // Loads the full asset into a byte array for the GIF view. On an IOException nothing
            // is shown there, but the screen is still built.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imgEjer = (ImageView) view.findViewById(R.id.ejer5);

        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A height in layout params is in raw pixels, so this does not scale with density.
        imgEjer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // detalle ejercicio
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Viewing details pauses the countdown. It remains paused on return until continue is
        // tapped, because only that button clears isPaused.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Obtenemos opciones activas del usuario.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ciclo con barra de progreso
        duration = Integer.parseInt(Dia23.timePause);
        //progressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress empties from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Dia23.timePause in seconds, converted to milliseconds; for example 15 becomes 15000. The
        // string must be a decimal integer, otherwise parseInt throws during onCreateView.
        final long millisInFuture = duration * 1000;

        // Pausar el ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // getBoolean falls back to true when "voz" is absent, so voice prompts are on
                // until turned off. "pito" below works the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Saltear a ejercicio anterior
        ImageView leftbtn = view.findViewById(R.id.left);
        // Setting both flags before leaving makes the timer cancel on its next tick and makes any
        // late onFinish return without loading another fragment.
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the previous exercise's name, and going forward speaks
                    // this one's.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        // Saltear a siguiente ejercicio
        ImageView rightbtn = view.findViewById(R.id.right);
        rightbtn.setOnClickListener(new View.OnClickListener() {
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

        // Continuar el ejercicio (reanudar marcha)
        ImageView continuarbtn = view.findViewById(R.id.continuar);
        continuarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so extra taps cannot start parallel timers.
                if (!isPaused) return;
                // Cancels the old timer directly too, since it may not have ticked since the
                // pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Covers only the remaining time, which is 0 if the pause came before the first
                // tick. Its onFinish skips the whistle, speech and bar reset done by the first
                // timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si se pausó, finalizar countdown
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progr = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progr);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Initial countdown over the full duration, started as soon as the view exists.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Si se pausó, finalizar countdown
                if (isPaused || isCanceled)
                    cancel();
                else {
                    // Seconds are floored by integer division, so 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in percent: with duration 15, 7500 ms left gives 7500 / 150
                    // = 50, and 15000 gives 100, the bar's default maximum.
                    int progr = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progr);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the announcement are controlled separately. The bar is forced to
                // 0 because the final tick may not have reached it.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    // Resume GifImageView in Fragment
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation. The countdown waits for continue because onPause set
        // isPaused.
        gifImageView.startAnimation();
    }

    // Stop GifImageView in Fragment
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pause GifImageView in Fragment
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marking paused here stops the countdown whenever the fragment leaves the foreground, so
        // no tick or finish loads M5 afterwards.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() provides the fragment
        // manager. The replace removes this fragment and so leads to onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView for this view.
        ttsManager.shutDown();
    }

}
