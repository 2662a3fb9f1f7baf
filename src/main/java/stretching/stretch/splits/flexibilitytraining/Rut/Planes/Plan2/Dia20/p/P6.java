/*
 * Shows the rest countdown before the sixth exercise of Dia20. It loads that exercise's name, GIF
 * and detail data from static fields of Dia20 and counts down Dia20.timePause seconds. The buttons
 * and lifecycle hooks control the countdown through two flags, isPaused and isCanceled. A running
 * timer checks them on each 100 ms tick and cancels itself once either is set, while timeRemaining
 * keeps the last active tick so the continue button can start a fresh timer from there. The back
 * arrow replaces this fragment with M5, and the forward arrow or a finished countdown replaces it
 * with M6, through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M6;

public class P6 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia20.timePause; it is also the base that turns
     * remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. A running timer
     * does not stop at once: its next tick sees the flag and cancels, and onFinish returns early
     * while the flag is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, always together with isPaused, and cleared by continue; every
     * check reads both flags together.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. It stays 0 until such a
     * tick happens and is the start length of the timer built by continue.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; continue cancels it before replacing it, so a resumed timer
     * does not run beside the old one.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    View view
        = inflater.inflate(
            R.layout.fragment_clase_ejercicio_pause,
            container, false);
        // ejercicio0Name takes the 05 entry and is spoken by the back arrow; the other four take
        // the 06 entries used for the title, GIF, info screen and forward announcement.
        ejercicio0Name = Dia20.ejercicio05;
        ejercicioName = Dia20.ejercicio06;
        ejercicioDesc = Dia20.desc06;
        ejercicioGif = Dia20.gif06;
        ejercicioVideo = Dia20.video06;

        // Get the TextView
        TextView titleTextView = view.findViewById(R.id.titulo);

        // Set the exercise name
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory and passes the bytes to the view. If opening or
        // reading fails, the IOException is swallowed, no bytes are set, and the rest of the
        // screen is still built.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Tints the ejer6 icon with colorRojo using SRC_IN and sets its layout height to 100
        // pixels before the view is laid out.
        ImageView ejercicioImageView = view.findViewById(R.id.ejer6);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // Locals captured by the info listener, so the extras sent to DetailActCls are the values
        // read here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the details pauses both the GIF and the countdown; nothing restarts the
                // timer on return, so the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain whole
        // number.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A fresh TTSManager is made for each created view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives duration 30 and 30000 ms, ticking every 100 ms.
        long totalMillis = duration * 1000;
//          create pausa button to stop the timer
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer cancels itself on its next tick, and
                // timeRemaining keeps the value from the last active tick.
                isPaused = true;
            // Announce the pause
                if(sharedPref.getBoolean("voz",true)== true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView backArrow = view.findViewById(R.id.left);
        backArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before navigating so the still-running timer cancels instead
                // of finishing and loading a fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoEtapa = (ejercicio0Name);
                    ttsManager.initQueue(textoEtapa);
                }
                // Goes back to the previous exercise screen after speaking its name.
                loadFragment(new M5());
            }
        });
        ImageView forwardArrow = view.findViewById(R.id.right);
        forwardArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips the rest: speaks the upcoming exercise and opens M6 at once, with no
                // whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoEtapa = (ejercicioName);
                    ttsManager.initQueue(textoEtapa);
                }
                loadFragment(new M6());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
// Ignored unless paused, so tapping continue while counting cannot start a second timer.
if (!isPaused) return;
// The old timer has usually cancelled itself on a paused tick already; cancelling here also covers
// a pause that no tick has seen yet.
if (countDownTimer != null) countDownTimer.cancel();
//                announce resuming
                if(sharedPref.getBoolean("voz",true)== true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            //    start the timer again
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reads the field at click time. This local shadows the field, so the tick below
                // must write through P6.this.
                // Resumes with a new timer from the saved remainder. When it finishes, it goes to
                // M6 without whistle or voice.
                countDownTimer = new CountDownTimer(P6.this.timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 30, 12000 ms left gives
                            // 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress bar
                            progressBar.setProgress(progress);
                            // Save the remaining duration
                            P6.this.timeRemaining  = millisUntilFinished;
                        } else {
                            // A later pause or arrow tap stops this resumed timer here, just as
                            // with the first one.
                            cancel();
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Load the next fragment
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // The first countdown runs the full rest; it is built after all listeners are set and
        // started below.
        CountDownTimer countdownTimer = new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Both divisions truncate: with duration 30, 29950 ms left shows "29" and
                    // gives progress 29950 / 300 = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress bar
                    progressBar.setProgress(progress);
                    // Save the remaining duration
                    timeRemaining  = millisUntilFinished;

                } else {
                    // Stops this timer on the first tick after a pause or arrow; resuming never
                    // reuses it, since continue builds a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // Without this guard a finish arriving after a pause or an arrow tap would still
                // play the cues and load M6.
                if (isPaused || isCanceled) return;
                // pito and voz default to true, so the whistle and the spoken name play unless
                // those preferences are stored as false.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoEtapa2 = (ejercicioName);
                    ttsManager.initQueue(textoEtapa2);
                }
                progressBar.setProgress(0); // Reset progress bar
                // Load the next fragment
                loadFragment(new M6());
            }
        };
        // Keeps the started timer in the field so continue can cancel it.
        countDownTimer = countdownTimer.start();

    // Return the View for the fragment's UI
    return view;
    }

    // Resume the GIF animation when the fragment is visible
    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; after returning from the info screen the countdown stays paused
        // until continue is tapped.
        gifImageView.startAnimation();
    }

    // Stop the GIF animation when the fragment is not visible
    @Override
    public void onStop() {
        super.onStop();

       gifImageView.stopAnimation();
    }

    // Method to stop the timer when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Since onPause sets the flag, a timer still firing after the fragment leaves the
        // foreground cancels itself and its onFinish does nothing.
        isPaused = true;
    }

    //     method to load the fragment
    public void loadFragment(Fragment fragment) {
        // Create a FragmentManager instance
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Create a FragmentTransaction instance
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

//         Replace the content_main view with the specified fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

//         Commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
