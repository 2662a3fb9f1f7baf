/*
 * Runs the rest countdown shown before the third exercise of this day, naming and animating that
 * exercise while a timer of Dia25.timePause seconds counts down. onCreateView loads the exercise
 * data, decodes its GIF from assets, wires the info, pause, left, right and continue controls, and
 * starts the first timer. The timers and click handlers share isPaused, isCanceled and
 * timeRemaining: setting either flag makes the next tick cancel its timer, and continue starts a
 * fresh timer from timeRemaining. When a timer finishes unflagged, or left or right is tapped,
 * loadFragment swaps M2 or M3 into the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false; //Boolean to track whether the timer is canceled or not.
    /**
     * Milliseconds left as of the last unflagged tick; continue restarts from this value, and it
     * stays 0 until the first such tick stores one.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when left goes back to M2; the other
     * four describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads shared static fields of Dia25, so this rest always precedes exercise 03 however
        // the screen was reached.
        ejercicio0Name = Dia25.ejercicio02;
        ejercicioName = Dia25.ejercicio03;
        ejercicioDesc = Dia25.desc03;
        ejercicioGif = Dia25.gif03;
        ejercicioVideo = Dia25.video03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        /** # GIF **/

        this.gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed and the view shows
        // no GIF while the timer and buttons still work.
        InputStream inputStream = null;
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            this.gifImageView.setBytes(bytes);
            this.gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer3 icon red with SRC_IN, which keeps the drawable's shape but replaces its
        // colours, then sets its height to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copies into final locals so the anonymous info listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the animation and the countdown; the user must
                // press continue on return to resume.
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

        TextView ex2 = view.findViewById(R.id.textPausa);
        ex2.setText(R.string.preparate);

        // Default preferences hold the "voz" flag for spoken cues and the "pito" flag for the
        // whistle, both treated as true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Dia25.timePause is a seconds string; a non-numeric value makes parseInt throw here and
        // the view is never returned.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 30 second pause gives the first timer 30000 milliseconds.
        long millis = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only flags the pause; the running timer cancels itself on its next tick, at most
                // 100 ms later, and timeRemaining keeps its last value.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))  {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the current timer at its next tick and stop its onFinish from
                // loading a second fragment on top of this navigation.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))  {
                    // Speaks the previous exercise's name to match the move back to M2.
                    ttsManager.initQueue(ejercicio0Name);
                }

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))  {
                    // Skipping ahead speaks the name of the exercise about to start in M3.
                    ttsManager.initQueue(ejercicioName);
                }

                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown runs, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                // Cancels the old timer even if it already stopped itself, so only one timer ever
                // updates the view.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from the stored timeRemaining and ticks every 100 ms
                // like the first one.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Gives the percent of the whole pause still left: with duration 30
                            // and 15000 ms remaining, 15000 / 300 = 50; duration must be positive
                            // since it is the divisor.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel(); // Cancel the timer once it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one ends without the whistle or voice cue
                        // and loads M3 directly.
                        if (isPaused || isCanceled) return;
                        // Timer finished, move on to the exercise
                        M3 fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // The first timer starts as soon as the view is built, before onCreateView returns it.
        countDownTimer = new CountDownTimer(millis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds rounded down, so 2999 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel(); // Cancel the timer once it's paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // A timer that finishes after a pause, skip or info visit does nothing, since a
                // resume or navigation has taken over.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true))  { SoundPool.playWhistle(getContext()); }
                if(sharedPref.getBoolean("voz", true))  {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before this fragment is replaced.
                progressBar.setProgress(0);
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause flagged it.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well, so it cannot run out in the background;
        // continue resumes it.
        this.isPaused = true;
    }

    public void loadFragment (Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; replace
        // removes this fragment from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView, whichever button or timer
        // ended this screen.
        ttsManager.shutDown();
    }
}
