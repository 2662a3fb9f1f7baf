/*
 * Shows a countdown rest before exercise 04 of Dia18, with its name, a looping GIF and a link to
 * its details, and then swaps the main container to M4. One CountDownTimer at a time drives the
 * timer text and the progress bar. The isPaused and isCanceled flags are shared by the tick
 * callbacks and the button handlers, and timeRemaining carries the last shown time across a pause
 * so Continuar can start a fresh timer from there. Back and next jump to M3 or M4, and voice
 * prompts and a whistle follow the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M4;

/**
 * Pause screen for Dia18 exercise 04. It counts down Dia18.timePause seconds, then replaces itself
 * with M4. Only Continuar cancels a running timer from outside; setting isPaused or isCanceled
 * makes it cancel itself on its next 100 ms tick.
 */
public class P4 extends Fragment {
    /**
     * Name, description, video and GIF asset path of exercise 04, copied from Dia18 in
     * onCreateView; the GIF path is loaded here and all four are passed to DetailActCls.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;

    String ejercicioGif;
    private GifImageView gifImageView;

    /**
     * Name of exercise 03, spoken when the back button returns to M3.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia18.timePause; it sets the start time and
     * scales the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * isPaused stops the ticking without leaving the screen, and isCanceled marks that the screen
     * is being left; onFinish does nothing while either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled=false;
    /**
     * Milliseconds left at the last active tick, which Continuar resumes from; it stays 0 if the
     * user pauses before the first tick.
     */
    private long timeRemaining=0;
    /**
     * Holds the live timer so Continuar can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio03;
        ejercicioName = Dia18.ejercicio04;
        ejercicioDesc = Dia18.desc04;
        ejercicioGif = Dia18.gif04;
        ejercicioVideo = Dia18.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView= view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory before giving it to the GIF view; a missing asset
            // throws IOException and lands in the catch below.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // The GIF stays empty if the asset can't be read
        }

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it colorRojo, marking this exercise's slot.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // Written in raw pixels into the existing LayoutParams before the view is first laid out,
        // so no separate layout request is made.
        params.height = 100;

        // Local copies the anonymous listener can capture; at this point they hold the same values
        // as the fields.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pass the message to DetailActCls
                gifImageView.stopAnimation();
                // Pausing makes the running timer cancel itself, so the rest does not run out
                // while the detail screen is open.
                isPaused = true;
                Intent detailActClsIntent = new Intent(getContext(), DetailActCls.class);
                detailActClsIntent.putExtra("titulo", titu);
                detailActClsIntent.putExtra("desc", des);
                detailActClsIntent.putExtra("gif", g);
                detailActClsIntent.putExtra("video", v);
                startActivity(detailActClsIntent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as int and then widened, so a 10 s pause gives 10000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice is on unless the "voz" preference is set to false; every spoken prompt
                // here has the same check.
                if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            }
        });


        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled too keeps both the tick and onFinish of a running timer from
                // acting after this screen is replaced.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuarButton=view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only resumes after a pause, so taps while the timer runs do not stack timers.
                if (!isPaused) return;
                // Cancelling first leaves no earlier timer alive that could call loadFragment a
                // second time.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;


                // Unlike the first timer, this one's onFinish plays no whistle or voice and only
                // moves to M4.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: with 10 s and 7500
                            // ms left, 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // An active tick shows whole seconds rounded down (7500 ms shows 7), updates the
                // bar and saves the time for Continuar.
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                } else {
                    // This timer is stopped for good; resuming builds a new one from
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation after the last tick still blocks the whistle, the voice
                // and the move to M4.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a nonzero percentage, so the bar is emptied explicitly.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until
        // Continuar.
        gifImageView.startAnimation();
    }

    // Method is called when the fragment is no longer visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Method is called when the user navigates away from the fragment
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the app or covering this screen therefore halts the countdown on its next tick.
        isPaused = true; // Set isPaused flag to true
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached to an activity; the replace is committed
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
