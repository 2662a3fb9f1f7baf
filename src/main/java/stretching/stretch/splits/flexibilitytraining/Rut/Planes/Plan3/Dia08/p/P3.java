/*
 * Runs the rest countdown before the third exercise of the Dia08 plan, taking that exercise's
 * texts and asset names from Dia08's static fields and the rest length in seconds from
 * Dia08.timePause. onCreateView wires the buttons and starts a 100 ms countdown that refreshes a
 * seconds label and a progress bar. The buttons and the timers share only the isPaused and
 * isCanceled flags, timeRemaining and countDownTimer: setting a flag makes the running timer
 * cancel itself on its next tick, and Continue restarts from the saved remaining time. The
 * countdown's end, or Next, moves on to M3, and Previous returns to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds; both timers divide by duration * 10 each tick, so a zero value can't
     * be used.
     */
    private int duration;

    /**
     * Name of the exercise before this rest, announced when Previous returns to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * These flags are the only way for buttons and lifecycle callbacks to stop a running timer,
     * which checks them on every tick; isCanceled is set only by Previous and Next and is cleared
     * by Continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused, so it starts at 0 and afterwards holds the last
     * value shown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 entry names the previous exercise, and the 03 entries describe the upcoming one.
        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo = Dia08.video03;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Cargar el archivo GIF desde assets y reproducirlo
        try {
            // A missing or unreadable asset is swallowed by the empty catch, leaving the GIF view
            // blank.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);  // Ruta al archivo GIF
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Set before the view's first layout, so the 100-pixel height applies without a further
        // layout request.
        params.height = 100;

        /*INFO*/
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; the timer cancels itself on its next
                // tick and waits for Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                /*ENVIAR DATOS*/
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated a half turn, so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

         /*SONIDO*/
        ttsManager = new TTSManager();
        // Each view gets its own TTSManager, shut down in onDestroyView.
        ttsManager.init(getContext());

        long timeToRun;
        // E.g. a timePause of 20 gives 20000 ms.
        timeToRun = duration * 1000;

        /*BOTON DE PAUSA*/
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices this flag on its next tick and cancels itself, keeping the
                // last unpaused remaining time for Continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /*BOTON IZQUIERDO ANTERIOR*/
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                // isCanceled also stops onFinish from navigating, so a countdown that runs out
                // can't replace M2 with M3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

         /*BOTON DERECHA SIGUIENTE*/
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        /*BOTON CONTINUAR*/
        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while the countdown is running, which prevents two timers from ticking
                // together.
                if (!isPaused) return;
                // Cancels the old timer directly, because after a pause it may not have ticked
                // yet.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Cleared first, otherwise the new timer's first tick would see a flag and cancel
                // itself.
                isCanceled = false;


                // Continues from timeRemaining; on finishing it only loads M3, with no whistle and
                // no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0 to 100 percent of the rest still left, e.g. duration 20 and
                            // 5000 ms give 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        /*CUENTA ATRAS DE PAUSA*/
        countDownTimer = new CountDownTimer(timeToRun, 100){
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated, e.g. 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }else{
                    // A set flag ends the timer from inside its own tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Nothing happens if the countdown was paused or cancelled, so the fragment never
                // navigates twice.
                if (isPaused || isCanceled) return;
                // The whistle depends on the pito preference, and the spoken name below on voz;
                // both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        return view;
    }


    /*G I F  I M A G E V I E W*/
    @Override
    public void onStart() {
        super.onStart();

        // Resumes the GIF when the fragment becomes visible again; the countdown itself remains
        // paused until Continue.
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

        // Pausing here keeps the countdown from finishing, and loading M3, while the fragment is
        // in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null after detaching; any fragment in
        // content_main is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager started in onCreateView.
        ttsManager.shutDown();
    }
}
