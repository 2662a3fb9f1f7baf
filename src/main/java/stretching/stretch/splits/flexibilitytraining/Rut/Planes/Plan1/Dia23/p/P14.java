/*
 * Runs the rest countdown shown before the exercise whose name, description, GIF and video come
 * from Dia23's fields numbered 14. When the countdown ends, it moves on to fragment M14.
 * onCreateView reads the pause length and exercise data from Dia23's static fields, wires the
 * buttons and starts a countdown straight away. The isPaused and isCanceled flags are shared by
 * the buttons, the lifecycle callbacks and every timer, and each running tick cancels its own
 * timer once either flag is set. Continue builds a fresh timer from timeRemaining, while back and
 * forward swap in M13 or M14 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M14;

public class P14 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds parsed from Dia23.timePause; it scales both the starting time
     * and the progress figure.
     */
    private int duration;
    /**
     * Only continue cancels a timer from outside. Each tick checks this flag and cancels itself, so
     * the countdown halts within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last running tick; continue restarts from this value, so a
     * resumed countdown picks up where the pause froze it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Set by the back and forward buttons so a timer still alive after the fragment swap neither
     * touches the views nor loads another fragment from onFinish; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Filled from Dia23 in onCreateView; ejercicio0Name holds Dia23.ejercicio13 and is the name
     * spoken when going back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio13;
        ejercicioName = Dia23.ejercicio14;
        ejercicioDesc = Dia23.desc14;
        ejercicioGif = Dia23.gif14;
        ejercicioVideo = Dia23.video14;

        TextView tituloTxt = view.findViewById(R.id.titulo);
        tituloTxt.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // GifImageView takes raw bytes, so the whole asset named by Dia23.gif14 is read into
            // memory first.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Ignored: the animation is simply not shown
        }

        ImageView icono = view.findViewById(R.id.ejer14);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Marks this step's icon in red and sets its height to 100, a pixel value because layout
        // params are in pixels.
        icono.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height=100;

        // Final copies let the anonymous click listener capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Setting the flag makes the countdown cancel itself on its next tick; it stays
                // halted after returning from the detail screen until continue is pressed.
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView textePres = view.findViewById(R.id.textPausa);
        textePres.setText(R.string.preparate);

        // The 'voz' key gates every spoken prompt and 'pito' gates the whistle; both count as on
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a timePause of 20 gives 20000 ms. The product is computed as an int and only
        // then widened to long.
        final long millisInFuture = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // leaving timeRemaining at the last shown value.
                isPaused=true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the swap so the old timer cancels on its next tick and
                // its onFinish cannot load a second fragment.
                isPaused=true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Forward skips the rest of the pause and goes straight to the exercise screen,
                // announcing its name.
                isPaused=true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView loop = view.findViewById(R.id.continuar);
        loop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Presses while the countdown runs are ignored, so two timers never run side by
                // side.
                if (!isPaused) return;
                // Stops the old timer directly in case it has not yet reached a tick that would
                // cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining instead of the full pause. This timer's onFinish
                // loads M14 without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!(isPaused) && !(isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el valor de progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Uses the same scaling as the first timer, so the bar carries on from
                            // where the pause left it.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }else {
                            // Halts this timer once a pause or navigation has set a flag.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A pause or navigation arriving just as time runs out must not move on to
                        // M14.
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, covering the full pause.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if(!(isPaused) && !(isCanceled)) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el valor de progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 20 and 15000 ms left, 15000 / 200 = 75, the percentage of the
                    // pause still to go.
                    progressBar.setProgress(progress);

                    // Recorded on every running tick so a later pause can resume from here.
                    timeRemaining = millisUntilFinished;

                }else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle and then the spoken exercise name announce the switch to the
                    // exercise screen.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // El contador ha terminado, reinicia el progreso de la barra de progreso
                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        }.start();


        return view;
    }

    @Override public void onStart() {
        super.onStart();

        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // paused until continue.
        gifImageView.startAnimation();

    }

    @Override public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag, and it does not resume by
        // itself on return.
        isPaused = true;
    }

    /**
     * Every button and timer that moves to another step goes through here, replacing the content
     * of content_main.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made each time the view
        // is rebuilt.
        ttsManager.shutDown();
    }


}
