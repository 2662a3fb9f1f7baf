/*
 * Runs the rest countdown shown before the exercise stored in Dia11's 07 fields, taking its name,
 * description, animation asset and video from static Dia11 fields and the rest length in seconds
 * from Dia11.timePause. A CountDownTimer ticking every 100 ms shows whole seconds and a progress
 * percentage and keeps the time left in timeRemaining; if it finishes while neither flag is set it
 * may whistle and speak the exercise name, then replaces content_main with M7. Pause, the info
 * panel and onPause set isPaused so the live timer cancels on its next tick, and continue starts a
 * fresh timer from timeRemaining. The arrow buttons set isCanceled and move to M6 or M7
 * immediately, with the "voz" and "pito" preferences, both defaulting to true, gating speech and
 * whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name holds the 06 entry's name, spoken when going back; the other four describe
     * this screen's exercise and feed the detail screen.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Both timers check these flags on every tick and in onFinish; a true value cancels the timer
     * on its next tick and blocks navigation.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    /**
     * Updated only by a running tick, so continue resumes from the last remainder seen; it is 0
     * before the first tick.
     */
    private long timeRemaining=0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, also used to scale milliseconds left to a 0 to 100 bar value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio06;
        ejercicioName = Dia11.ejercicio07;
        ejercicioDesc = Dia11.desc07;
        ejercicioGif = Dia11.gif07;
        ejercicioVideo = Dia11.video07;

        TextView titulo=(TextView)rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


            gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
         byte[] bytes=null;
         try {
         // The GIF asset is loaded fully into a byte array; an IOException is caught and the
         // screen carries on without the animation.
         bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
         gifImageView.setBytes(bytes);
         gifImageView.startAnimation();
         }
         catch (IOException e){}
        // Highlights this step's icon: red tint and a fixed height of 100 pixels.
        ImageView ejer7=(ImageView) rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;


        LinearLayout info=(LinearLayout)rootView.findViewById(R.id.info);
        // Final copies captured by the info listener.
        final String titu=ejercicioName,des=ejercicioDesc,g=ejercicioGif,v=ejercicioVideo ;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details pauses the rest; the timer stops on its next tick and only
                // continue restarts it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa=(TextView)rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar=rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView=rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int then widened, e.g. 45 seconds gives 45000 ms.
        long durationMillis = duration*1000;

        ImageView pausa=rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;

                if(sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left=rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer and keep its onFinish from loading M7 after
                // the move back to M6.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right=rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to M7; isCanceled prevents the old timer from navigating again.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView btnContinuar=rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused; cancelling the old timer first keeps a single timer
                // updating the views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // This resumed timer goes to M7 on finish without the whistle or spoken name
                    // of the first timer.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {

                        public void onTick(long millisUntilFinished) {
                            if (!isPaused&&!isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished/1000));
                                // With duration 45 the divisor is 450, so 22500 ms left gives 50.
                                int progress = (int)(millisUntilFinished / (duration*10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            loadFragment(new M7());
                        }
                    }.start();

            }
        });

        // Starts the full-length countdown as soon as the view exists.
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {

                    // Integer division truncates, so 44900 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle plays unless "pito" has been stored as false.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before M7 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown stays stopped until continue because isPaused
        // is still set.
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
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment){
        // Replaces the fragment in content_main, removing this screen when the transaction runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
