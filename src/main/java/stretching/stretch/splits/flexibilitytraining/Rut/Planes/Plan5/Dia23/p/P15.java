/*
 * Runs the rest countdown shown before exercise 15 of Dia23, then replaces itself with M15. It
 * reads the exercise's name, description, GIF asset and video from static fields of Dia23, plays
 * the GIF, and counts down Dia23.timePause seconds on a progress bar and a text timer. The pause,
 * continue, previous and next buttons and the info panel coordinate through the shared isPaused
 * and isCanceled flags. A running timer checks those flags on every 100 ms tick and cancels itself
 * once either is set, and continue starts a fresh timer from timeRemaining. Spoken cues go through
 * a TTSManager that is created in onCreateView, shut down in onDestroyView and gated by the "voz"
 * preference.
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia23.timePause; it must be nonzero because every tick
     * divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when moving back to M14; the other
     * fields describe exercise 15 and are also sent to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, navigation and onPause; a timer that sees it on a tick cancels itself,
     * and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons before navigating, so a timer still ticking on the
     * replaced fragment cancels instead of navigating again from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until a tick records it,
     * and it becomes the starting length of each resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer currently in use; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These static values are read once here, so Dia23 must assign them before this fragment
        // builds its view.
        ejercicio0Name = Dia23.ejercicio14;
        ejercicioName = Dia23.ejercicio15;
        ejercicioDesc= Dia23.desc15;
        ejercicioGif= Dia23.gif15;
        ejercicioVideo= Dia23.video15;
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset leaves the GIF view empty, because the IOException is
        // swallowed and setup continues.
        try {
            byte[] bytes= IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Highlights the ejer15 indicator with a red-tinted icon, setting its layout height to 100
        // px before the first layout pass.
        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Effectively final locals captured by the info listener, holding the values the fields
        // had at view creation.
        String titu=ejercicioName;String des=ejercicioDesc;String g=ejercicioGif;String v=ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses the countdown, which stays paused after
                // returning until continue is pressed.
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

        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped so the bar drains toward the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds; for example, 20 s gives 20000.
        long segundos = duration * 1000;

        ImageView botonPause = rootView.findViewById(R.id.pausa);//id->pausa
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues are on unless "voz" has been stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView btnleft = rootView.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel on its next tick before the fragment is
                // swapped.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 14, the one being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });
        ImageView btnleft1 = rootView.findViewById(R.id.right);
        btnleft1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment f = new M15();
                loadFragment(f);
            }
        });

        ImageView botonContinuar = rootView.findViewById(R.id.continuar);//Continuar
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after a pause, so pressing it while the countdown runs does
                // not start a second timer.
                if (!isPaused) return;
                // Cancelling first keeps two timers from ticking at once and both writing
                // timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick with a new timer. The earlier timer is
                // cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining percentage; with duration 20, 5000 ms
                            // gives 5000 / 200 = 25, and the start gives 100.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, a resumed timer finishes without whistle or
                        // voice and goes straight to M15.
                        if (isPaused || isCanceled) return;
                        Fragment f = new M15();
                        loadFragment(f);
                    }
                }.start();
            }
        });
        // First countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(segundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" has been stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the last tick can leave a small value above zero.
                progressBar.setProgress(0);
                Fragment f = new M15();
                loadFragment(f);
            }
        }.start();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen pauses the countdown too, so it cancels on its next tick and keeps
        // timeRemaining for continue.
        isPaused = true;
    }

    /**
     * Swaps this fragment out of content_main; it is called by both navigation buttons and by both
     * timers' onFinish.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, pairing one init with one shutDown per
        // view.
        ttsManager.shutDown();
    }
}
