/*
 * Runs a rest countdown before the exercise read from Dia28's 02 fields, showing its name and
 * looping GIF, counting Dia28.timePause seconds on a text view and a progress bar, then whistling,
 * announcing the exercise and replacing itself with M2. The buttons, the lifecycle callbacks and
 * the timer are linked only through the isPaused and isCanceled flags: handlers set them, each
 * tick checks them and cancels, and onFinish checks them before navigating. timeRemaining, written
 * on each tick, lets continuar start a new timer from where the stopped one left off. The left and
 * right buttons stop the countdown and jump to M1 or M2, speaking through TTSManager when the
 * "voz" preference allows.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M2;

public class P2 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The timer callbacks read these flags on every tick and in onFinish, so handlers stop the
     * countdown by setting them rather than by cancelling the timer directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last tick that was not paused, and stays 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    /**
     * Copied from Dia28 static fields in onCreateView. ejercicio0Name is only spoken by the left
     * button.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These Dia28 statics must already be set when the view is built, because the title, the
        // GIF asset path and the detail extras all come from them.
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory and starts looping it. On IOException the view
            // gets no frames and the rest of setup still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in colorRojo. The height is set in
        // pixels on the existing layout params.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // The anonymous listener below can only capture effectively final locals, so the field
        // values are snapshotted here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses silently, the way the pause button does. On return, onStart restarts only
                // the GIF, so the countdown stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true ;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a decimal integer. It must also be
        // nonzero, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic, then widened to long: 30 gives 30000.
        long duracion = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the old timer's next tick cancels it
                // and its onFinish returns early instead of loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the 01 exercise name while going back to M1.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only from a paused state, so presses while the countdown runs do nothing.
                if (!isPaused) return;
                // Stops the previous timer so that two timers never drive the same bar and text.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. For example, paused with 12,340 ms left,
                // the new timer runs 12,340 ms more. If the pause came before any tick,
                // timeRemaining is still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Verificar si se debe pausar o cancelar
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Shows whole seconds, rounded down, so 9,900 ms displays as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the remaining time to 0–100. With duration 30 the divisor is
                            // 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one goes straight to M2 with no
                        // whistle, no speech and no bar reset.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built. Each resume replaces the
        // reference held in countDownTimer.
        countDownTimer = new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {
                // Verificar si se debe pausar o cancelar
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, like "voz".
                if (sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave a small nonzero value such as 0 or
                // 1 depending on tick timing.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown stays in whatever paused state the flags
        // hold.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Once the screen is left, the next tick cancels the timer, and timeRemaining keeps the
        // point where continuar will resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this must run while the fragment is
        // attached. replace removes this fragment from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView. A recreated view builds a new
        // TTSManager.
        ttsManager.shutDown();
    }
}
