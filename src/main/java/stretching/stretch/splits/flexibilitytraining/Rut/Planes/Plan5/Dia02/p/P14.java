/*
 * Runs the rest countdown shown before the exercise held in Dia02's fields ending in 14. It reads
 * that exercise's name, description, GIF and video from Dia02 statics, plays the GIF, and starts a
 * CountDownTimer of Dia02.timePause seconds that refreshes a seconds label and a progress bar
 * every 100 ms. Pause, info and onPause set isPaused, and the arrows also set isCanceled; timers
 * read both flags on each tick and cancel themselves, so these flags are the only link between the
 * buttons and a running timer. Continue builds a fresh timer from timeRemaining. An unflagged
 * finish, or the right arrow, replaces this fragment with M14; the left arrow loads M13.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; besides setting the timer length, it is the base of the
     * divisor that turns milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; each running timer checks it per tick and
     * cancels itself, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before leaving, so the old timer stops and its onFinish cannot load a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unflagged tick; continue starts its new timer from this, so it
     * stays 0 until a first tick has run.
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
        ejercicio0Name = Dia02.ejercicio13;
        ejercicioName = Dia02.ejercicio14;
        ejercicioDesc = Dia02.desc14;
        ejercicioGif = Dia02.gif14;
        ejercicioVideo = Dia02.video14;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        //Config Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it cannot be opened the IOException is
            // swallowed and the view simply shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Exercise Image
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Raw pixels, not dp, changed on the params object the view already holds.
        layoutParams.height = 100;

        //Pasar parametros
        final String titulo = ejercicioName;
        // Final copies let the info listener capture the values for the intent extras.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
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
        // Throws NumberFormatException unless timePause is a whole number; for "10" the timer
        // below runs 10000 ms.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so it is drawn from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, e.g. 10 s gives 10000.
        final long millissUntilFinished = (duration * 1000);

        //Botón pausar
        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it sees isPaused within 100 ms and cancels
                // itself, leaving timeRemaining at the last tick.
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
                // Both flags are set before the replace so the old timer stops and its onFinish
                // cannot also load M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Replaces this pause with M13 after announcing the previous exercise's name.
                loadFragment(new M13());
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
                // Skips the rest of the pause and moves straight to M14.
                loadFragment(new M14());
            }
        });

        //Botón continuar
        ImageView btncontinuar = (ImageView) view.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored, so continue never starts a second
                // timer.
                if (!isPaused) return;
                // The old timer may still be live if its next tick has not come yet, so it is
                // cancelled to keep one timer ticking.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer keeps the same 100 ms step; its onFinish goes to M14 without
                // the whistle, spoken name or progress reset the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining ms over duration*10 gives percent left: with duration 10
                            // and 4500 ms left, 4500 / 100 is 45, and the label shows 4500 / 1000
                            // = 4, truncated.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is built, with no user action.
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
                // Whistle and voice each count as on when the preference has never been stored.
                if (sharedPref.getBoolean("pito", true) == true){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar since the last tick may have left a small value.
                progressBar.setProgress(0);
                // Reached only when the whole pause ran with neither flag set.
                loadFragment(new M14());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Marks the countdown paused so the timer stops itself while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    public void loadFragment (Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; the new
        // fragment takes this one's place in content_main.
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
