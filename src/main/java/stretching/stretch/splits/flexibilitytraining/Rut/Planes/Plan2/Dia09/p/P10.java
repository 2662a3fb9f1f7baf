/*
 * Shows the pause before exercise 10 of Dia09. It puts up that exercise's name and GIF from
 * assets, counts down Dia09.timePause seconds, and then replaces itself with M10. The countdown,
 * the pause, info and arrow buttons, and onPause all share the isPaused and isCanceled flags and
 * timeRemaining. Those callers only raise a flag, and the timer stops itself on its next tick.
 * Continue starts a fresh timer from timeRemaining. Spoken cues follow the "voz" preference and
 * the closing whistle follows "pito", and both count as on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia09.timePause. It sets both the timer length
     * and the divisor of the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue. While true, every
     * timer here skips its view updates and its onFinish.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still running after navigation cannot load M10
     * a second time. Continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue uses as its new timer length. It
     * is still 0 if a pause comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently started timer, so continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 9, which is spoken when going back. The other four values
        // describe exercise 10, the one this pause leads into.
        ejercicio0Name = Dia09.ejercicio09;
        ejercicioName = Dia09.ejercicio10;
        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo = Dia09.video10;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //intancia los objetos
        gifImageView = root.findViewById(R.id.gifImageView);

        try {
            // Loads the whole GIF asset into memory for GifImageView. An IOException is swallowed,
            // so a missing asset leaves the screen running without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView myImageView = root.findViewById(R.id.ejer10);
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but paints it entirely in colorRojo.
        myImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // The height is in raw pixels, not dp, and it is set on the existing params before the
        // view is first laid out.
        layoutParams.height = 100;

        //lllama a la info
        final String titu, des, g, v;
        // Local finals that the anonymous info listener captures.
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
            // Pausing here means the count does not run while DetailActCls is open. On return,
            // onStart restarts the GIF, but the count waits for continue.
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
            }
        });
        //texto inicial
        TextView tex = root.findViewById(R.id.textPausa);
        tex.setText(R.string.preparate);

        //llama a las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt((Dia09.timePause));
        progressBar = root.findViewById(R.id.progressBar);
        // Draws the bar rotated half a turn, so it empties from the opposite end to its default
        // fill.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // Shut down again in onDestroyView.
        ttsManager.init(getContext());
        //time
        final long TimeInMillis = duration * 1000;

        ImageView buttonPAUSE = root.findViewById(R.id.pausa);
        buttonPAUSE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Unlike the arrows, it leaves isCanceled false, so continue can resume the same
                // count.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView buttonLEFT = root.findViewById(R.id.left);
        buttonLEFT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the exercise being returned to, not the one this pause precedes.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the exercise 9 screen. isCanceled stops this fragment's timer from
                // also loading M10 when it runs out.
                loadFragment(new M9());
            }
        });

        ImageView buttonRIGTH = root.findViewById(R.id.right);
        buttonRIGTH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to exercise 10.
                loadFragment(new M10());
            }
        });

        ImageView buttonCONTINUAR = root.findViewById(R.id.continuar);
        buttonCONTINUAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Ignored unless paused, so taps while counting cannot start a second timer next
                // to the running one.
                if (!isPaused) return;
                // Needed because the old timer may not have ticked since the pause. Without it,
                // that timer would see the cleared flags below and keep running next to the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, so a pause at 12400 ms left gives a new 12400 ms
                // timer with the same 100 ms tick. Its onFinish loads M10 without the whistle or
                // voice that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With duration 30, 15000 / (30
                            // * 10) = 50, and the full 30000 ms gives 100.
                            int progress =(int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts the count as soon as the view is built. Its onFinish is the only path that plays
        // the whistle.
        countDownTimer = new CountDownTimer(TimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels this timer from outside. Pause, navigation and onPause only
                // set flags, and the timer cancels itself here on its next tick, up to 100 ms
                // later. timeRemaining keeps the last tick's value so continue can resume from it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors, so 15999 ms shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress =(int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A flag raised after the last tick still stops the whistle, the speech and the
                // navigation here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar empty whatever the last tick showed.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, for example after DetailActCls.
        // isPaused is left as it is, so the count resumes only through continue.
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
        // Leaving the screen stops the count just like the pause button, but without speech.
        isPaused = true;
    }

    /**
     * Swaps in the given fragment inside R.id.content_main without adding to the back stack, so
     * Back does not return to this pause. commit() applies the swap asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content of content_main with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView, and a new one is made if the view is
        // recreated.
        ttsManager.shutDown();
    }
}
