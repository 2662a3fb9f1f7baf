/*
 * Runs a rest countdown before the exercise whose data M06Act keeps in its ejercicio12, desc12,
 * gif12 and video12 fields. It shows that exercise's title and asset GIF, then counts down
 * M06Act.timePause seconds on a text view and a reversed progress bar. At the end it can whistle
 * and speak the exercise name, then puts M12 into content_main. Pause, info, left and right all
 * act by setting the shared isPaused and isCanceled flags. Each running timer reads these flags on
 * every 100 ms tick and cancels itself, and Continue starts a new timer from the saved
 * timeRemaining. The TTSManager is created with the view and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.M06Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Shared by every click handler and both timers: once either is true, a ticking timer cancels
     * itself on its next tick, and its onFinish returns before doing anything.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from here, so
     * pausing with 7300 ms left resumes a 7300 ms countdown.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so Continue can cancel it before starting another and
     * only one countdown stays live.
     */
    private CountDownTimer countDownTimer;
    /**
     * Pause length in whole seconds; it sets the starting milliseconds and the divisor of the
     * progress math.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left button speaks ejercicio0Name, taken from the exercise 11 field, while every
        // other value shown here comes from the exercise 12 fields.
        ejercicio0Name = M06Act.ejercicio11;
        ejercicioName = M06Act.ejercicio12;
        ejercicioDesc = M06Act.desc12;
        ejercicioGif = M06Act.gif12;
        ejercicioVideo = M06Act.video12;

        TextView titul = (TextView) rootView.findViewById(R.id.titulo);
        titul.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable asset throws IOException, which is swallowed here, so the screen
        // shows no animation but the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imView = (ImageView) rootView.findViewById(R.id.ejer12);
        imView.setImageResource(R.drawable.ic_ejercicios);
        imView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so this icon is 100 px tall whatever the screen
        // density.
        imView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops on its next tick and
        // stays stopped until Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer, and then the view is not created.
        this.duration = Integer.parseInt(M06Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains in the opposite direction as progress falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "10" gives 10000.
        long millisInFuture = duration * 1000;

        ImageView btnP = rootView.findViewById(R.id.pausa);
        btnP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnL = rootView.findViewById(R.id.left);
        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the transaction makes the old timer do nothing if it
                // still ticks or finishes after M11 takes over.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fr = new M11();
                loadFragment(fr);
            }
        });

        ImageView btnR = rootView.findViewById(R.id.right);
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fr = new M12();
                loadFragment(fr);
            }
        });

        ImageView btnC = rootView.findViewById(R.id.continuar);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after something has paused the countdown, so pressing it
                // while the countdown runs cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer repeats the tick logic but starts from timeRemaining rather
                // than the full duration.
                CountDownTimer pauseCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is on a 0–100 scale, since at full time duration*1000 /
                            // (duration*10) = 100; with duration 10 and 4300 ms left it is 4300 /
                            // 100 = 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed timer finishes it only loads M12, with no whistle,
                        // speech or bar reset.
                        if (isPaused || isCanceled) return;
                        Fragment fr = new M12();
                        loadFragment(fr);
                    }
                };

                countDownTimer = pauseCountDownTimer.start();
            }
        });

        // Continue cancels the stored timer. Otherwise it stops by polling the flags, so a pause
        // takes effect within one 100 ms tick.
        CountDownTimer pauseCountDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualiza el tiempo por cada 100ms
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" preference gates the whistle and "voz" gates speaking the next
                // exercise name; both default to true when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                Fragment fr = new M12();
                loadFragment(fr);
            }

        };
        // The returned timer is kept so Continue can cancel this first countdown.
        countDownTimer = pauseCountDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here even while the countdown is paused; only isPaused controls
        // the timer.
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
        // Leaving the screen sets isPaused, so on return the countdown stays stopped until
        // Continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps whatever sits in content_main for the given fragment in one committed transaction;
     * getActivity() supplies the manager, so the fragment must be attached.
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
        // Releases the TTSManager made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
