/*
 * Runs the rest countdown shown before exercise 10 of Dia27. It fills the layout with that
 * exercise's name, animated GIF and info link, then counts down Dia27.timePause seconds on a text
 * timer and a progress bar. When the count ends it whistles and speaks the exercise name, as the
 * preferences allow, and puts M10 into R.id.content_main; the left and right buttons jump to M9 or
 * M10 at once. Pause, the info screen and onPause only set isPaused, and the running timer cancels
 * itself on its next tick. Continue then starts a fresh timer from timeRemaining, which the last
 * tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M9;

public class P10 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one, spoken when the user goes back with the left button.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it sets the timer's total and is also the divisor in the
     * progress formula.
     */
    private int duration;
    /**
     * Both flags are read by every tick and onFinish; isCanceled marks that the user has already
     * navigated away with left or right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue builds its new timer from
     * this value, and it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer, kept so that continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // Read from static fields of Dia27: entry 09 is used only for the back announcement, and
        // entry 10 fills this screen.
        ejercicio0Name = Dia27.ejercicio09;
        ejercicioName = Dia27.ejercicio10;
        ejercicioDesc = Dia27.desc10;
        ejercicioGif = Dia27.gif10;
        ejercicioVideo = Dia27.video10;

        final TextView  title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The GIF is read from the assets by path; if reading fails the exception is dropped,
            // the view gets no bytes, and the rest of the screen is still built.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){

        }


        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer10);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is a raw 100 pixels, not density-scaled.
        ejerImageView.getLayoutParams().height=100;

        // Final copies let the anonymous listener below capture the values as they stand now.
        final String titu =  ejercicioName;
        final String des =  ejercicioDesc;
        final String g =  ejercicioGif;
        final String v =  ejercicioVideo;

        LinearLayout btnTap =  (LinearLayout) view.findViewById(R.id.info);
        btnTap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open; after
                // coming back the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g );
                intent.putExtra("video",v);
                startActivity(intent);
            }

        });


        TextView  textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer. With
        // "10" the total below is 10 * 1000 = 10000 ms.
        duration =  Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so as the value falls it shrinks toward the opposite side.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int segundo =1000;
        long durationProgressBar= duration*segundo;

        ImageView btnPause =  (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnLeft =  (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well keeps the old timer's onFinish from loading M10 after
                // M9 has already replaced this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( ejercicio0Name );
                }
                loadFragment(new M9());
            }
        });

        ImageView btnRight =  (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( ejercicioName );
                }
                loadFragment(new M10());
            }
        });

        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue does nothing while the countdown is running, so repeated taps cannot
                // start extra timers.
                if (!isPaused) return;
                // This cancel is needed because both flags are cleared just below: the old timer
                // would then pass its next flag check and keep running next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(P10.this.timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Pausing does not stop the timer at once; it runs until its next tick (up
                        // to 100 ms later), sees a flag and cancels itself.
                        if(isPaused || isCanceled) {

                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the total: with duration 10, 5000
                            // ms left gives 5000 / 100 = 50, and 10000 ms gives 100.
                            int i = (int) (millisUntilFinished / ( duration * 10));

                            progressBar.setProgress(i);

                            P10.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed timer goes straight to M10 when it ends, without the whistle, the
                    // announcement or the progress reset of the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }

                }.start();

            }
        });


        // The first timer starts as soon as the view is built and ticks every 100 ms over the full
        // pause.
        countDownTimer = new CountDownTimer(durationProgressBar, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {

                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int i = (int) (millisUntilFinished / ( duration * 10));

                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that was paused or canceled must not navigate; a left or right press has
                // already loaded its own fragment.
                if (isPaused || isCanceled) return;

                // The whistle plays unless the "pito" preference has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( ejercicioName );
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF restarts whenever the fragment starts, even if isPaused is true; the countdown
        // stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown through the flag; nothing resumes it on
        // return except the continue button.
        isPaused = true;
    }


    /**
     * Swaps the fragment held in R.id.content_main; getActivity() must be non-null, so this only
     * works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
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
        // The speech engine is created in onCreateView, so each new view makes its own and this
        // frees the one for the view being destroyed.
        ttsManager.shutDown();
    }

}
