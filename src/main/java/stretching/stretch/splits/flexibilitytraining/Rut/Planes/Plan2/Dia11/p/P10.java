/*
 * Runs the rest countdown that comes before an exercise of the Dia11 routine, then hands over to
 * that exercise's screen. onCreateView reads the exercise name, description, GIF and video from
 * static Dia11 fields and builds the view. It then starts a countdown of Dia11.timePause seconds
 * that drives a text counter and a reversed progress bar. The isPaused and isCanceled flags are
 * shared by the click listeners, the lifecycle callbacks and the timers. Setting either flag makes
 * the running timer cancel itself on its next tick and makes its onFinish do nothing. Continue
 * rebuilds the timer from timeRemaining, while the arrows and a normal finish replace this
 * fragment with M9 or M10 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M9;

public class P10 extends Fragment {

    /**
     * Name of the exercise before this pause; it is spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    /**
     * Name of the exercise after the pause: shown as the title, spoken on finish or on the right
     * arrow, and sent to the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private   TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds. It is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;

    private boolean isPaused = false; // para saber si se pauso o no.
    private boolean isCanceled = false; // si se cancelo por left or right
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts the countdown from
     * this value, so it is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer now running. Continue cancels it before starting a replacement that drives the
     * same views.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Data for the previous exercise (09) and the upcoming one (10) come from static fields,
        // so they must be set before this fragment is created.
        ejercicio0Name = Dia11.ejercicio09;
        ejercicioName = Dia11.ejercicio10;
        ejercicioDesc = Dia11.desc10;
        ejercicioGif = Dia11.gif10;
        ejercicioVideo = Dia11.video10;

        TextView ejercicioTitle = (TextView) rootView.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicioName);

       gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory. An IOException is swallowed, so the view has no
        // animation but the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Marks this exercise's position in the layout with a red tint and a fixed height of 100
        // pixels.
        ImageView ejer10 = (ImageView) rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height=100;

        // Final copies that the info listener captures, holding the values read from Dia11 here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen also pauses the countdown, so on return the timer is stopped
        // until continue is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // para q se vea reverse
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the GIF. The timer sees the flag on its next tick and
        // cancels itself, which leaves timeRemaining as the point to resume from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // The flags are set before navigating, so the old timer's next tick and its onFinish do
        // nothing. The previous exercise's name is then spoken and M9 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true; // se cancelo por left
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest: flags as for left, but it announces the upcoming exercise and goes
        // straight to M10.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // se cancelo por right
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a tap during a running countdown does not start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, because any tick that sees
                // either flag cancels its timer.
                isCanceled = false;

                // Lógica para continuar Timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si no se ha pausado o cancelado, actualiza el timer
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel(); // Cancela el timer si se pausa o se cancela por left o right
                        }
                    }

                    // Unlike the first timer's finish, this one moves to M10 without the whistle,
                    // the spoken name or the progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // First countdown, covering the full pause and ticking every 100 ms.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Si no se ha pausado o cancelado, actualiza el timer
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel(); // Cancela el timer si se pausa o se cancela por left o right
                }
            }

            public void onFinish() {
                // Stops a timer that ends after pause, left or right from also switching
                // fragments.
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, which is on by default.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Coming back from the background restarts only the GIF. isPaused, set by onPause, stays
        // true, so the countdown waits for continue.
        super.onStart();
        gifImageView.startAnimation();  // Inicia el GIF cuando el fragmento se vuelve visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detiene el GIF cuando sale de vista
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so it cannot finish and switch fragments while
        // hidden.
        isPaused = true;
    }

    // ---------------------- Para cargar otro fragment -------------------

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Needs the fragment to be attached, because getActivity() supplies the manager that swaps
        // the content_main container.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
