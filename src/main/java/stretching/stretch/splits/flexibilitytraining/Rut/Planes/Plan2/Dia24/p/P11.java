/*
 * Counts down the rest before the eleventh exercise of this day's plan, showing that exercise's
 * title and GIF preview and then replacing itself with M11 when time runs out. The arrows jump
 * back to M10 or ahead to M11 at once. The listeners and timers share two flags and timeRemaining:
 * pausing sets isPaused, each tick checks the flags and cancels its own timer, and continue builds
 * a new timer from the milliseconds left. Speech follows the "voz" preference and the closing
 * whistle follows "pito", both defaulting to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M11;

public class P11 extends Fragment{
    /**
     * ejercicio0Name is the exercise before this one and is announced by the back arrow; the rest
     * belong to the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Once this is true, the next onTick of whichever timer is active cancels that timer and
     * leaves timeRemaining at its last value.
     */
    private boolean isPaused = false;
    /**
     * Blocks onFinish from navigating after an arrow button has already loaded another fragment.
     */
    private boolean isCanceled = false;

    // Variables para almacenar el tiempo restante
    private long timeRemaining = 0;
    /**
     * Kept so that continue can cancel the previous timer before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from static fields of Dia24 when the view is created, not from fragment arguments.
        ejercicio0Name = Dia24.ejercicio10;
        ejercicioName = Dia24.ejercicio11;
        ejercicioDesc = Dia24.desc11;
        ejercicioGif = Dia24.gif11;
        ejercicioVideo = Dia24.video11;

        TextView titulo=(TextView)rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //Preview

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored, and the screen continues without a
        // preview.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Ejercicios
        ImageView ejer11=(ImageView)rootView.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g=ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Showing the exercise details pauses the countdown, which then waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa =  rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt fails with NumberFormatException on a non-numeric timePause; a value of
        // "20" means 20 seconds.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so that the falling progress value empties the bar from the other
        // end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int and is then widened; 20 seconds gives 20000 ms.
        long millisUS = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the countdown stops at its next 100 ms tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Parar GIF
                gifImageView.stopAnimation();
                //Pausar
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // The back arrow sets both flags so the running timer neither ticks on nor navigates,
        // announces the previous exercise, and shows M10.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //Voz
                String text = ejercicio0Name;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }   loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // The forward arrow ends the rest early and goes straight to M11.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                String text = ejercicioName;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }   loadFragment(new M11());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so repeated presses cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                //Reanudar GIF
                gifImageView.startAnimation();
                //Reanudar
                isPaused = false;isCanceled = false;

                // Resumes from the remaining milliseconds saved by the last active tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long ms) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(ms / 1000));
                            // Remaining time in hundredths of the full duration: with duration 20
                            // and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int)(ms/(duration*10));
                            progressBar.setProgress(progress);
                            //Actualizar el tiempo restante
                            timeRemaining = ms;
                        }else{
                            this.cancel();
                        }
                    }
                    // Skips the whistle and the voice announcement that the first timer's finish
                    // plays.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(millisUS, 100) {
            public void onTick(long ms) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(ms / 1000));
                    int progress = (int)(ms/(duration*10));
                    progressBar.setProgress(progress);
                    //Actualizar el tiempo restante
                    timeRemaining = ms;
                }else{
                    // The handlers never cancel the timer directly; cancellation happens here when
                    // a flag is seen.
                    this.cancel();
                }
            }
            public void onFinish() {
                // A timer that ends while paused or cancelled stops here without navigating.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before M11 takes over.
                progressBar.setProgress(0);
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart resumes only the animation; the countdown still waits for continue after
        // onPause.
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
        // Any lifecycle pause counts as a user pause for the countdown.
        isPaused = true;
    }

    /**
     * Swaps this fragment out of content_main; the host activity must still be attached.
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
        // Releases the speech engine created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
