/*
 * Runs the rest countdown shown before the exercise held in Dia02's fields ending in 15. It takes
 * that exercise's name, description, GIF and video from Dia02 statics, plays the GIF, and starts a
 * CountDownTimer of Dia02.timePause seconds that updates a seconds label and a progress bar every
 * 100 ms. Pause, info and onPause set isPaused, and the arrows also set isCanceled; timers read
 * both flags each tick and cancel themselves, so the flags are the only link from the buttons to a
 * running timer. Continue starts a fresh timer from timeRemaining. An unflagged finish, or the
 * right arrow, replaces this fragment with M15; the left arrow loads M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, used both for the timer length and as the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; running timers check it per tick and cancel
     * themselves, and continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before leaving, so the old timer stops and its onFinish cannot load
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unflagged tick; continue restarts from this, and it is 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this pause, spoken when the left arrow is used.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Init nombres
        ejercicio0Name = Dia02.ejercicio14;
        ejercicioName = Dia02.ejercicio15;
        ejercicioDesc = Dia02.desc15;
        ejercicioGif = Dia02.gif15;
        ejercicioVideo = Dia02.video15;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        //Config Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; an IOException is swallowed, leaving the view
            // without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Exercise Image
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Raw pixels, not dp, changed on the params object the view already holds.
        layoutParams.height = 100;

        //Pasar parametros
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        // Final copies are captured by the info listener for the intent extras.
        final String video = ejercicioVideo;

        //InfoButton
        LinearLayout vInfo = (LinearLayout) view.findViewById(R.id.info);
        vInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the timer cancels itself on its
                // next tick and only continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Timer Logic
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a whole number; for "15" the timer
        // below runs 15000 ms.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, e.g. 15 s gives 15000.
        final long millissUntilFinished = (duration * 1000);

        //Botón pausar
        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Not cancelled directly; the timer sees isPaused within 100 ms and cancels
                // itself, so timeRemaining holds the last tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Botón izquierda
        ImageView btnL = (ImageView) view.findViewById(R.id.left);
        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before the replace stops the old timer and keeps its onFinish
                // from also loading M15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M14 after announcing the previous exercise's name.
                loadFragment(new M14());
            }
        });

        //Botón derecha
        ImageView btnR = (ImageView) view.findViewById(R.id.right);
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and moves straight to M15.
                loadFragment(new M15());
            }
        });

        //Botón continuar
        ImageView btncontinuar = (ImageView) view.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so continue cannot start a second timer.
                if (!isPaused) return;
                // The old timer may still be live until its next tick, so it is cancelled first to
                // keep a single timer.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Same 100 ms step as the first timer, but its onFinish goes to M15 with no
                // whistle, spoken name or progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent left: with duration 15 and 7300 ms left, 7300 / 150 gives 48
                            // after truncation, and the label shows 7300 / 1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is built.
        countDownTimer = new CountDownTimer(millissUntilFinished, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice each count as on when the preference was never stored.
                if (sharedPref.getBoolean("pito", true) == true){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, which the last tick may have left slightly above 0.
                progressBar.setProgress(0);
                // Reached only when the full pause ran with neither flag set.
                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause waits for continue.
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
        // Marks the countdown paused so the timer stops itself while the fragment is in the
        // background.
        isPaused = true;
    }

    public void loadFragment (Fragment fragment) {
        // Needs the fragment attached, since getActivity() supplies the manager; the new fragment
        // takes this one's place in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }
}
