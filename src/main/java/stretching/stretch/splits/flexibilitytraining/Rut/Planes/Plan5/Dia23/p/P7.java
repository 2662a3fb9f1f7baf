/*
 * Shows a countdown screen ahead of Dia23's seventh exercise, with its title and animated GIF,
 * then replaces the host's content area with M7 when time runs out. onCreateView pulls the
 * exercise strings and pause length from Dia23's static fields, hooks up the info, pause, resume,
 * left and right controls, and starts a 100 ms CountDownTimer. Controls and lifecycle callbacks
 * communicate with the timers only through the isPaused and isCanceled flags, which every tick and
 * onFinish test. The resume button builds a fresh timer from timeRemaining, the value the last
 * unflagged tick stored.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M7;

public class P7 extends Fragment {
    private TextView  textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause and info buttons and by onPause; the live timer stops itself on the next
     * tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised when leaving via left or right and cleared on resume, so a timer outliving its screen
     * cannot touch views or trigger navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by a live tick; the resume button's timer starts from this many
     * milliseconds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio06 is the name spoken when going back to M6; the 07 fields describe the
        // exercise on this screen and the one M7 follows.
        ejercicio0Name = Dia23.ejercicio06;
        ejercicioName = Dia23.ejercicio07;
        ejercicioDesc = Dia23.desc07;
        ejercicioGif = Dia23.gif07;
        ejercicioVideo = Dia23.video07;
        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the exception is swallowed and the screen
            // builds without the animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Highlights the seventh step icon in red and sets its height to 100 pixels.
        final ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer7.getLayoutParams();
        layoutParams.height = 100;
        // Final copies captured by the info listener below.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifEjer = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the countdown; it stays paused on return until
                // continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifEjer);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // The same textView field is reused: first the label gets R.string.preparate, then the
        // field is pointed at R.id.timer, which the ticks update.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from Dia23.timePause; "20", for example, yields 20 and a 20000 ms
        // timer.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress value drains the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built for this view and shut down in onDestroyView.
        ttsManager = new TTSManager();//text to speech
        ttsManager.init(getContext());

        //Metodo para hacer un count
        long duration2 = duration * 1000;
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here; it notices isPaused within one 100 ms tick and
                // cancels itself, keeping timeRemaining at the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before the replace, so the old timer's next tick cancels it and
                // its onFinish cannot load M7 over M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which keeps a second timer from running alongside
                // the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for timeRemaining, but progress still uses the full
                // duration, so the bar continues from its paused level. When it ends it loads M7
                // with no whistle or spoken name, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the whole pause as a percentage: with duration 20
                            // the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int myProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(myProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown over the full pause, started when the view is created.
        countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int myProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(myProgress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences both default to true when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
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
        // Leaving the screen pauses the countdown, and onStart only restarts the GIF, so the user
        // must press continuar to resume timing.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment; it relies on
     * getActivity(), so the fragment must still be attached.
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
        // Releases the TTSManager that onCreateView initialised.
        ttsManager.shutDown();
    }

}
