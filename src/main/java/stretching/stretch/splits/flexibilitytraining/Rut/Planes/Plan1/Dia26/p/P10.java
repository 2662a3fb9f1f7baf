/*
 * Shows the rest screen before exercise ten of day 26. It loads that exercise's title and GIF,
 * counts down Dia26.timePause seconds, then replaces itself with M10 in the activity's
 * content_main container. Each tick reads the shared isPaused and isCanceled flags; a set flag
 * makes the running timer cancel itself, and timeRemaining keeps the last milliseconds seen so the
 * play button can start a fresh timer from there. The arrow buttons jump to M9 or M10 at once, and
 * speak an exercise name when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M9;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration; // duration of the countdown in seconds
    /**
     * Set by pause, info, the arrows and onPause; a ticking timer that sees it true cancels
     * itself, and onFinish then skips navigation.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which navigate themselves, so a timer must not also load a
     * fragment when it ends.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by onTick; it starts at 0 and becomes the length of the
     * timer built on resume.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio09 is the name spoken when the left arrow goes back; the other four values
        // describe exercise ten.
        ejercicio0Name = Dia26.ejercicio09;
        ejercicioName = Dia26.ejercicio10;
        ejercicioDesc = Dia26.desc10;
        ejercicioGif = Dia26.gif10;
        ejercicioVideo = Dia26.video10;

        TextView info = view.findViewById(R.id.titulo);
        info.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read whole from the app assets by its path; if opening or reading fails
            // the exception is ignored and the screen runs without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks exercise ten in the layout's exercise row by tinting its icon red.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura deseada en píxeles

        // Local copies captured by the click listener below, so the detail screen gets the values
        // set just above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout ejeInfo = view.findViewById(R.id.info);
        ejeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details pauses the countdown; after returning, the timer stays stopped
                // until play is pressed.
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


        TextView info1 = view.findViewById(R.id.textPausa);
        info1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is stored as a string and must parse as a whole number of seconds, or
        // this throws NumberFormatException.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill from the opposite end as the progress
        // shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Started here and released in onDestroyView, so each created view has its own TTS
        // manager.
        ttsManager.init(getContext());

        long startTime = 1000 * duration;//se multiplica por 1000, porque el tmer funciona en milisegundos
        ImageView imageView1 = view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops itself on its next tick, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
                // para iniciar el tts (Sprachausgabe) si -> voz = true
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick and keep its onFinish
                // from loading a second fragment after this one.
                isPaused = true;
                isCanceled = true; // se cancela el timer de segundos
                // para iniciar el tts (Sprachausgabe) si -> voz = true
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio0Name, then replaces this screen with M9 without waiting
                    // for the countdown.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // para iniciar el tts (Sprachausgabe) si -> voz = true
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the pause: announces the upcoming exercise and shows M10
                    // at once.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView imgPlay = view.findViewById(R.id.continuar);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume works only after a pause, and the old timer is canceled first, so one
                // timer at a time drives the display.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // para iniciar el tts (Sprachausgabe) si -> voz = true
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it.
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved milliseconds with a 100 ms tick; unlike the first timer,
                // its onFinish plays no whistle and speaks nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time against the full pause: with duration 30 and
                            // 15000 ms left, 15000 / 300 gives 50; duration must not be 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is built; it covers the whole pause and updates
        // text, bar and timeRemaining each tick.
        countDownTimer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A flag set elsewhere is acted on here: the timer stops itself instead of
                    // being stopped by the button that set the flag.
                    this.cancel();
                }
            }

            public void onFinish() {
                // Keeps a timer that ends while paused or after an arrow press from navigating a
                // second time.
                if (isPaused || isCanceled) return;
                // si pito = verdadero
                if (sharedPref.getBoolean("pito", true)) {
                    // Play the whistle sound
                    SoundPool.playWhistle(getContext());
                }
                // para iniciar el tts (Sprachausgabe) si -> voz = true
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());// loadFragment
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is shown again; the countdown itself stays paused
        // until play is pressed.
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
        // Leaving the foreground also pauses the countdown, so it cannot navigate while the screen
        // is hidden.
        isPaused = true;
    }

    /* FUNCION PARA REEMPLAZAR LOS FRAGMENTS */
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached because of getActivity(); replacing content_main
        // removes this fragment, whose onDestroyView then shuts down its TTS.
        FragmentTransaction ftt = getActivity().getSupportFragmentManager().beginTransaction();
        ftt.replace(R.id.content_main, fragment);
        ftt.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
