/*
 * Runs the rest countdown shown before the sixth exercise of Dia15. It reads that exercise's name,
 * description, GIF asset and video from static fields of Dia15, and the pause length in seconds
 * from Dia15.timePause. A CountDownTimer ticking every 100 ms updates the seconds label and a
 * progress bar and records timeRemaining. When it ends it can whistle and speak the exercise name,
 * then it replaces this fragment with M6. The buttons share the isPaused and isCanceled flags with
 * the timer: pause and info set isPaused, continuar starts a fresh timer from timeRemaining, and
 * left and right set both flags and jump to M5 or M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M6;

public class P6  extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken only when the left button
     * returns to M5.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;

    private  int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager =null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running timer, in milliseconds; continuar resumes from this
     * value, and it stays 0 if no tick has run yet.
     */
    private long timeRemaining=0;
    /**
     * Only the most recent timer is kept here, so continuar can cancel it before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;




    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio05;
        ejercicioName = Dia15.ejercicio06;
        ejercicioDesc = Dia15.desc06;
        ejercicioGif = Dia15.gif06;
        ejercicioVideo = Dia15.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the IOException is swallowed and the GIF view stays empty
        // while the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Enlarges the marker for this exercise in the shared layout; layout-param heights are in
        // pixels.
        ejer6.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown while the detail screen is open, and
                // onPause sets it as well, so on return the user must tap continuar.
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; the value must also
        // be positive, because duration*10 is the divisor of the progress calculation.
        duration  = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, which reverses the direction in which the bar fills and empties.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is formed as an int before widening to long, giving the pause in
        // milliseconds, e.g. 30 s gives 30000.
        long time=duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here; the flag makes it cancel on its next tick, and
                // timeRemaining keeps the last ticked value for continuar.
                isPaused=true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused=true;
                // isCanceled also makes onFinish return, so a timer still running cannot load M6
                // after this navigation.
                isCanceled=true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused=true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);}

                loadFragment(new M6());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the countdown is running, so a second timer is not started
                // over a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from timeRemaining, and when it finishes it goes
                // straight to M6 without the whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(final long millisUntilFinished) {

                        // Apart from continuar, which cancels the stored timer, it can only stop
                        // itself here. Setting isPaused or isCanceled makes it cancel on its next
                        // tick, up to 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {

                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // With duration 30, 15000 ms left gives 15000/300 = 50, half of the
                            // full pause.
                            int i = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Started once per view creation with the full pause; it is stopped through the flags
        // rather than directly, except when continuar replaces it.
        countDownTimer = new CountDownTimer(time, 100) {

            public void onTick(final long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                }else {

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // remaining time as a percentage of the whole pause
                    int i = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" and "voz" preferences both default to true when unset.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

   @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through continuar.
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
        // When the fragment leaves the foreground, the countdown stops on its next tick.
        isPaused=true;
    }


    /**
     * Swaps the fragment in content_main without adding to the back stack; the fragment must still
     * be attached, because getActivity is used.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }


}
