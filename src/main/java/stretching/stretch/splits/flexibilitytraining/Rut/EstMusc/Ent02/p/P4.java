/*
 * Runs the rest interval before the exercise stored in EstMusc02's ejercicio04, desc04, gif04 and
 * video04 fields. onCreateView fills in the title and animated GIF, wires the buttons and starts a
 * countdown of EstMusc02.timePause seconds. Every listener and both timers share two flags,
 * isPaused and isCanceled: setting either one makes a running timer cancel itself at its next tick
 * and skip its onFinish work. Each tick saves the milliseconds left in timeRemaining, so the
 * continue button can build a new timer from that point. When the countdown ends or the right
 * button is pressed, loadFragment swaps in M4; the left button swaps in M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M4;

public class P4 extends Fragment {

    /**
     * These are copied from EstMusc02 in onCreateView. ejercicio0Name holds the ejercicio03 value
     * and only the left button speaks it; the other four describe the exercise shown here.
     */
    String ejercicio0Name ,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed from EstMusc02.timePause; the timer length and the
     * progress formula both scale from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Set by the pause and info buttons, by the left and right buttons and by onPause; only the
     * continue button clears it.
     */
    private boolean isPaused = false; // add a flag variable
    /**
     * Set only by the left and right buttons, which leave this screen; the continue button clears
     * it again.
     */
    private boolean isCanceled = false; // add a flag variable
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that ran; the continue button uses it as the length of
     * the resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos de la clase actual
        ejercicio0Name = EstMusc02.ejercicio03;
        ejercicioName = EstMusc02.ejercicio04;
        ejercicioDesc = EstMusc02.desc04;
        ejercicioGif = EstMusc02.gif04;
        ejercicioVideo = EstMusc02.video04;

        // Mostrar el título del ejercicio
        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset falls into the empty catch, which leaves the view with
            // no frames and skips startAnimation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sets the height, in pixels, on the icon's existing layout params object.
        params.height = 100;


        // Local copies that the anonymous info listener captures and sends to the detail screen as
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail activity opens stops the countdown at its next tick,
                // so the rest time is kept until the continue button is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView cuentaText = view.findViewById(R.id.textPausa);
        String preparate = getResources().getString(R.string.preparate);
        cuentaText.setText(preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar flipped, so it empties from the opposite side as the
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager ();
        // This is paired with shutDown in onDestroyView.
        ttsManager.init(getContext());


        // Timer length in milliseconds; for example, 30 seconds becomes 30000.
        int durationSeg= duration*1000;


        ImageView circulo = view.findViewById(R.id.pausa);
        circulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag. The running timer sees it at its next tick and cancels
                // itself, leaving timeRemaining for a later resume.
                isPaused = true;
                 if (sharedPref.getBoolean("voz", true)) {
                     ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                 }

            }
        });

        ImageView circulo2 = view.findViewById(R.id.left);
        circulo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer, so it cannot also load M4 after M3 has been
                // placed.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M3 nextFragment = new M3();
                loadFragment(nextFragment);
            }
        });

        ImageView circulo3 = view.findViewById(R.id.right);
        circulo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M4 nextFragment = new M4();
                loadFragment(nextFragment);


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the screen is paused, so pressing it while counting does not
                // start a second timer.
                if (!isPaused) return;
                // Cancels the old timer directly in case it has not reached a tick since the
                // pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds. Unlike the first timer, its onFinish plays
                // no whistle and speaks nothing before loading M4.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the timer
                            return;
                        }
                        // The two duration terms cancel out, so the text is millisUntilFinished /
                        // 1000 in whole seconds; for example, 7500 ms shows 7.
                        textView.setText("" + (duration  - (duration - (millisUntilFinished / 1000))));
                        // Remaining milliseconds divided by duration*10 gives a percentage: with
                        // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M4 nextFragment = new M4();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is built, with a 100 ms tick interval.
        countDownTimer = new CountDownTimer(durationSeg, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancel the timer
                    return;
                }
                textView.setText("" + (duration  - (duration - (millisUntilFinished / 1000))));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Saved on every tick that runs, so a pause keeps the last value seen.
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // A pause or cancel that happens after the last tick still suppresses the whistle,
                // the speech and the screen change.
                if (isPaused || isCanceled) return;
                // Both sound preferences count as on when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M4 nextFragment = new M4();
                loadFragment(nextFragment);
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if isPaused is set, the countdown stays stopped until the
        // continue button is used.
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
        // Marking the screen paused here stops the countdown at its next tick, so it does not keep
        // running or switch screens while the fragment is not in front.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in the host activity's R.id.content_main container with
        // the given one.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a fresh one is made if the view is
        // built again.
        ttsManager.shutDown();
    }

}
