/*
 * Shows a rest countdown before the exercise held in M06Act's ejercicio13, desc13, gif13 and
 * video13 fields, with that exercise's title and asset GIF. The countdown runs M06Act.timePause
 * seconds on a text view and a flipped progress bar. When it ends, a whistle and the spoken
 * exercise name can play, depending on preferences, before M13 replaces this fragment in
 * content_main. Pause, info, left and right only set the shared isPaused and isCanceled flags, and
 * each timer checks them every 100 ms tick and cancels itself. Continue starts a fresh timer from
 * the saved timeRemaining. The TTSManager lives from onCreateView to onDestroyView.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M13;

public class P13 extends Fragment {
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
     * Read by both timers on every tick and in onFinish; setting either one stops the countdown at
     * its next tick and keeps its finish from loading a fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The countdown position saved at each unpaused tick; with 5200 ms left at a pause, Continue
     * resumes a 5200 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * Points to the last started timer so Continue cancels it before creating another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds, used both for the starting milliseconds and as the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
        // ejercicio0Name comes from the exercise 12 field and is spoken only by the left button;
        // everything else here uses the exercise 13 fields.
        ejercicio0Name = M06Act.ejercicio12;
        ejercicioName = M06Act.ejercicio13;
        ejercicioDesc = M06Act.desc13; 
        ejercicioGif = M06Act.gif13;
        ejercicioVideo = M06Act.video13; 

        TextView titul = (TextView) rootView.findViewById(R.id.titulo);
        titul.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        
        // An IOException from a missing or unreadable asset is ignored, leaving the GIF empty
        // while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch(IOException ex){

        }

        ImageView imView = (ImageView) rootView.findViewById(R.id.ejer13);
        imView.setImageResource(R.drawable.ic_ejercicios);
        imView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, so the icon is 100 px on any density.
        imView.getLayoutParams().height = 100;

        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Pauses before opening the detail screen, so the countdown is held until Continue on
        // return.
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
        // parseInt throws NumberFormatException when timePause is not a decimal integer, which
        // aborts creating the view.
        this.duration = Integer.parseInt(M06Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty the other way as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView btnP = rootView.findViewById(R.id.pausa);
        btnP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it notices the flag within one tick and
                // timeRemaining keeps its last value.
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
                // Both flags are set first so the outgoing timer stays inert after M12 replaces
                // this fragment.
                isPaused = true;
                isCanceled = true;
                
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                
                Fragment fr = new M12();
                loadFragment(fr);
            }
        });

        ImageView btnR = rootView.findViewById(R.id.right);
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as left, but it speaks this exercise's name and moves on to M13 at once.
                isPaused = true;
                isCanceled = true;
                
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                
                Fragment fr = new M13();
                loadFragment(fr);
            }
        });

        ImageView btnC = rootView.findViewById(R.id.continuar);
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns unless the countdown has been paused, so repeated presses while running
                // never stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same 100 ms tick logic as the first timer.
                CountDownTimer pauseCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The scale runs 0–100: with duration 15 and 9000 ms left, 9000 / 150
                            // = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing the resumed countdown loads M13 only; it neither whistles,
                        // speaks nor resets the bar.
                        if (isPaused || isCanceled) return;
                        Fragment fr = new M13();
                        loadFragment(fr);
                    }
                };

                countDownTimer = pauseCountDownTimer.start();
            }
        });

        // Continue cancels the stored timer; otherwise it ends itself by checking the flags each
        // 100 ms tick.
        CountDownTimer pauseCountDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" gates the whistle and "voz" gates speech, each true by default.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // The final tick may leave a nonzero value, so the bar is zeroed before leaving.
                progressBar.setProgress(0);
                Fragment fr = new M13();
                loadFragment(fr);
            }

        };
        // Storing the timer lets Continue cancel the initial countdown.
        countDownTimer = pauseCountDownTimer.start();
        
        return rootView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // This restarts the GIF even if the countdown is paused, since the timer depends only on
        // isPaused.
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
        // The paused state survives going to the background, so the user must press Continue to
        // resume.
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment in one commit, using the hosting activity's manager, so
     * it must run while the fragment is attached.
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
        // Shuts down the TTSManager created for this view; recreating the view builds another.
        ttsManager.shutDown();
    }
}
