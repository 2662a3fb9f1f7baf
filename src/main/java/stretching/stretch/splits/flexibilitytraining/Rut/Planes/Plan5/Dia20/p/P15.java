/*
 * Runs the rest countdown that leads into exercise fifteen of this day's routine. onCreateView
 * takes the exercise data from Dia20's static fields, loads the GIF from assets and starts
 * counting down Dia20.timePause seconds. Buttons and lifecycle callbacks never stop the timer
 * directly; they set isPaused or isCanceled, and the timer cancels itself on its next tick when it
 * sees either flag. If the count completes untouched, it whistles, announces the exercise and
 * shows M15. The left arrow returns to M14, the right arrow skips to M15, and continue resumes
 * from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * The previous exercise's name, announced when the left arrow returns to M14.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private int duration;

    // Variables para temporizador
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any button other than continue, and onPause, sets this; the active timer stops at its next
     * tick, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before leaving; it blocks both further ticks and the
     * onFinish navigation.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each counted tick and used as the start value of the timer that continue creates;
     * if continue comes before the first tick, that timer starts at 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14 is the one before this rest, and exercise 15 is the one that follows it.
        ejercicio0Name = Dia20.ejercicio14;
        ejercicioName = Dia20.ejercicio15;
        ejercicioDesc = Dia20.desc15;
        ejercicioGif = Dia20.gif15;
        ejercicioVideo = Dia20.video15;

        TextView txtNombreEjercicio = view.findViewById(R.id.titulo);
        txtNombreEjercicio.setText(ejercicioName);

        // GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The asset bytes are loaded in one read; an IOException is swallowed, which leaves the
        // GIF view empty.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Ejercicios Logo
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // This is a pixel height applied to the view's current layout params.
        imageView.getLayoutParams().height = 100;

        // OnClick, envío de datos a DetailActCls
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        // Viewing details pauses the countdown, so it stays stopped until continue is pressed
        // after coming back.
        linearLayout.setOnClickListener(new View.OnClickListener() {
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
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Preferencias y duración de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds seconds as a string; if it is not an integer, parseInt throws
        // NumberFormatException before the timer starts.
        duration = Integer.parseInt(Dia20.timePause);

        // Ejercicio -> tiempo establecido
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty in the reverse direction as time runs out.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a pause of "20" this is 20000 ms.
        long durationMillis = duration * 1000;

        //imagen Pausa
        ImageView PausaImg = (ImageView) view.findViewById(R.id.pausa);
        PausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are given unless the "voz" preference has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //imagen L
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the old timer cancel itself and stops its
                // onFinish from replacing the fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        //imagen R
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        //imagen Contin
        ImageView continBtn = (ImageView) view.findViewById(R.id.continuar);
        continBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the countdown is paused.
                if (!isPaused) return;
                // Cancelling here matters because, once the flags are cleared, a still-live old
                // timer would resume ticking next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Nuevo temporizador con tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time in hundredths of the full pause: with
                            // duration 20 and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Iniciar temporizador de pausa
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the countdown stays paused after onPause until continue is
        // pressed.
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
        // Marking the fragment paused makes the live timer cancel at its next tick while the
        // screen is not in front.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main with the given fragment; no back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView initialised.
        ttsManager.shutDown();
    }
}
