/*
 * Runs a countdown rest screen before an exercise whose title, description, GIF and video path are
 * read from static Dia12 fields in onCreateView. A CountDownTimer ticking every 100 ms writes the
 * whole seconds left and a progress value, and stores the remaining milliseconds in timeRemaining.
 * When it expires it may whistle and speak the exercise name, then replaces content_main with M8.
 * Pause, info and onPause set isPaused, which makes the running timer cancel itself on its next
 * tick, and Continue starts a fresh timer from timeRemaining. The left and right buttons set both
 * flags and jump to M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M8;

public class P8 extends Fragment {
    /**
     * sharedPref supplies the "voz" flag that gates every spoken prompt and the "pito" flag that
     * gates the whistle, both read with a default of true; duration is the rest length in seconds.
     */
    private SharedPreferences sharedPref; private int duration;
    /**
     * ejercicio0Name holds Dia12.ejercicio07, spoken when the left button loads M7; the other four
     * describe the exercise shown on this screen.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * isPaused stops the countdown at its next tick; isCanceled is also set by the arrow buttons,
     * and either flag makes onFinish return without navigating.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from this value,
     * which stays 0 until such a tick has run.
     */
    private long timeRemaining=0;
    /**
     * Holds the timer most recently started, so Continue can cancel it before replacing it and the
     * old one does not keep ticking beside the new one.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name =Dia12.ejercicio07;
        ejercicioName =Dia12.ejercicio08;
        ejercicioDesc =Dia12.desc08;
        ejercicioGif =Dia12.gif08;
        ejercicioVideo =Dia12.video08;

        TextView tx = (TextView) view.findViewById(R.id.titulo);
        tx.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;


        try {
            // The GIF is an asset path; the whole file is read into a byte array and handed to the
            // view. On IOException no bytes are set and the rest of the setup continues.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // LayoutParams height is in pixels; it is changed before the view's first layout, so no
        // setLayoutParams call follows.
        final ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final locals capture the values now held in the fields, for use inside the info
        // listener.
        final String titu = ejercicioName ;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif ;
        final String v = ejercicioVideo ;
        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the countdown the same way as the pause
                // button, but with no spoken prompt; the count resumes only through Continue.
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

        TextView txw = (TextView) view.findViewById(R.id.textPausa);
        txw.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a whole number.
        // Example: "30" gives duration 30, so S below is 30000 ms.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // A new TTSManager is made each time the view is created and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long S = duration * 1000  ;
        ImageView btnPausa =view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing does not cancel the stored timer. The running one sees isPaused on its
                // next tick (within 100 ms) and cancels itself, leaving timeRemaining at the last
                // tick's value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        ImageView btnLeft =view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick and make its
                // onFinish return, so it cannot load M8 after M7 is shown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });
                ImageView btnRight =view.findViewById(R.id.right);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the rest of the countdown and goes straight to M8, announcing this
                        // exercise but without the whistle.
                        isPaused = true;
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicioName);
                        }
                        loadFragment(new M8());
                    }
                });

                ImageView btnContinue =view.findViewById(R.id.continuar);
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Acts only after a pause, so a second timer is not started beside one
                        // that is still running.
                        if (!isPaused) return;
                        // The stored timer may still be live if Continue follows Pause before its
                        // next tick, so it is cancelled explicitly here.
                        if (countDownTimer != null) countDownTimer.cancel();
                        if(sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }


                        gifImageView.startAnimation();


                        isPaused = false;
                        isCanceled = false;


                        // Counts down from timeRemaining instead of the full duration, with the
                        // same 100 ms tick as the first timer.
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if(!isPaused && !isCanceled){
                                    textView.setText("" + millisUntilFinished / 1000);

                                    // remaining time as a percentage of the pause duration
                                    int progress = (int) (millisUntilFinished / (duration*10));

                                    // Example: duration 30 gives a divisor of 300, so 15000 ms
                                    // left sets 50, and 29950 ms sets 99 after integer truncation.
                                    progressBar.setProgress(progress);

                                    timeRemaining=millisUntilFinished;


                                }
                                else{
                                    this.cancel();
                                }

                            }

                            public void onFinish() {
                                // On normal expiry this resumed timer loads M8 without the whistle
                                // or spoken name that the first timer plays.
                                if (isPaused || isCanceled) return;

                                loadFragment(new M8());
                            }
                        }.start();

                    }
                });

        // The first countdown starts at once when the view is created, with the full S
        // milliseconds.
        countDownTimer = new CountDownTimer(S, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText("" + millisUntilFinished / 1000);

                    // remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration*10));

                    progressBar.setProgress(progress);

                    timeRemaining=millisUntilFinished;

                }
                else{
                    // The flags are checked here rather than in the handlers, so a pause takes
                    // effect at the next tick, at most 100 ms later.
                    this.cancel();
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and spoken name are gated separately, and each is on when its preference
                // is unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is emptied before the next fragment replaces this one.
                progressBar.setProgress(0);

                loadFragment(new M8());

            }

        }.start();


        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
            // Restarts only the GIF; isPaused is not cleared here, so after a pause the countdown
            // stays stopped until Continue.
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
            // Besides stopping the timer at its next tick, this makes onFinish return, so no
            // fragment transaction is started while the fragment is paused.
            isPaused = true;

    };
    /**
     * Replaces whatever is in content_main; commit() is applied asynchronously, and getActivity()
     * must be non-null, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is created if the view is built
        // again.
        ttsManager.shutDown();
    }
}
