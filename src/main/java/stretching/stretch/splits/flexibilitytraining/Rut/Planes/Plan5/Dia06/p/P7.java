/*
 * Runs the rest countdown shown before exercise seven of Dia06. It copies that exercise's data
 * from static fields of Dia06, loops its GIF from assets, and counts down Dia06.timePause seconds
 * before replacing itself in content_main with M7. The boolean fields isPaused and isCanceled are
 * shared by the click handlers, the lifecycle callbacks and every timer. A running timer reads
 * them on each 100 ms tick and cancels itself. Continue builds a new timer from timeRemaining, the
 * last value a tick recorded. TTSManager is created in onCreateView and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M7;

public class P7 extends Fragment {

    /**
     * Length of the rest in whole seconds, parsed from Dia06.timePause; it also scales
     * milliseconds into the progress value.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, Left, Right and onPause; only Continue clears it, so a stopped countdown
     * never restarts by itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right as they leave; every onFinish checks it so a timer ending
     * afterwards cannot load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick that was not stopped; Continue starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so Continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    // gif info detail ejercicio
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos ejercicio desde Dia06
        ejercicio0Name = Dia06.ejercicio06;
        ejercicioName = Dia06.ejercicio07;
        ejercicioDesc = Dia06.desc07;
        ejercicioGif = Dia06.gif07;
        ejercicioVideo = Dia06.video07;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif image
        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory; if opening or reading throws IOException, the
            // empty catch leaves the view without a GIF and setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();}
        catch (IOException ex) { }

        // Desde ImageView
        ImageView ejerImage = v.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = ejerImage.getLayoutParams();
        // LayoutParams heights are in raw pixels, so 100 is not scaled for screen density.
        lp.height = 100;

        // pasando datos a detail del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;  //para el GIF
        final String v1 = ejercicioVideo;

        // detalles ejercicio
        LinearLayout ejerciciosInfo = v.findViewById(R.id.info);
        ejerciciosInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Stops the GIF and flags the pause so the countdown cancels on its next
                        // tick and cannot move on while the detail activity is shown; the user
                        // must press Continue to resume.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v1);

                        startActivity(intent);

                    }
                });

        // COUNTDOWN
        // Get the widgets reference from XML layout
        TextView pause = (TextView) v.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink from the other end as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds
        long milis = duration * 1000;

        // Pause
        ImageView imagePausa = (ImageView) v.findViewById(R.id.pausa);

        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference is treated as true when it has never been saved.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Left
        ImageView imageL = (ImageView) v.findViewById(R.id.left);
        imageL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before navigating so the running timer cancels on its next
                // tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicio0Name;
                    ttsManager.initQueue(textToSay); }

                loadFragment(new M6());
            }
        });

        // Right
        ImageView imageR = (ImageView) v.findViewById(R.id.right);
        imageR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName); }

                loadFragment(new M7());
            }
        });

        // Botón Continuar
        ImageView imageC = (ImageView) v.findViewById(R.id.continuar);
        imageC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless the countdown is paused, so tapping it while
                // running never starts a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter)); }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue Timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, e.g. 9900 ms shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns the remainder into a percentage, e.g.
                            // 45 s with 9000 ms left gives 9000 / 450 = 20, falling to 0 at the
                            // end.
                            int progressTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressTime);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // no name before moving to M7.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Continue cancels the stored timer before it starts a new one. The other click handlers
        // and onPause stop it by setting isPaused or isCanceled, and the next onTick sees the flag
        // and cancels.
        countDownTimer = new CountDownTimer(milis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressTime);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or cancel does nothing, so only an
                // uninterrupted countdown advances.
                if (isPaused || isCanceled) return;

                // sonido
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference defaults to true when it has never been saved.
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                // Clears the bar before the replacement is committed.
                progressBar.setProgress(0);

                loadFragment(new M7());

            }
        }.start();

        return v;
    }

    // Controller the GIF in Fragment:
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even if isPaused is still true;
        // the countdown itself stays stopped.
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
        // Flagging the pause makes the timer cancel on its next tick, so after returning the user
        // must press Continue.
        isPaused = true;
    }

    // LoadFragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, so a click handler's code that follows the call still runs on
        // this fragment; replace removes whatever is in content_main, including this fragment.
        fragmentTransaction.commit(); // save the changes

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView creates, so each view creation is paired with
        // one shutdown.
        ttsManager.shutDown();
    }

}
