/*
 * Runs a timed pause screen before the exercise whose title, description, GIF asset and video sit
 * in Dia11's fields numbered 15, then replaces itself with a new M15 fragment. onCreateView fills
 * the views, wires the buttons and starts the first count. createCountDownTimer updates the timer
 * text and progress bar and, when the count finishes, hands off through loadFragment. The click
 * handlers, the timer callbacks and onPause share the isPaused and isCanceled flags. Once either
 * flag is set, the next tick cancels the timer and onFinish does nothing. timeRemaining records
 * where the count stopped, so Continue can start a new timer from that point. Voice and whistle
 * cues follow the "voz" and "pito" preferences, which both default to on.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name holds the title of the step before, which the back arrow speaks. The other
     * four fields describe the exercise shown here.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Written by the pause, info and arrow handlers and by onPause. The timer callbacks read them
     * to decide whether to keep counting.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts the count from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia11.ejercicio14;
        ejercicioName = Dia11.ejercicio15;
        ejercicioDesc = Dia11.desc15;
        ejercicioGif = Dia11.gif15;
        ejercicioVideo = Dia11.video15;
        TextView nameAct = view.findViewById(R.id.titulo);
        nameAct.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // codigo para poner gif en el layout
        try {
            // A missing or unreadable asset only skips the animation, because the IOException is
            // caught below and the rest of the screen still builds.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // sin gif si no se puede leer el asset
        }
        // Marks this step's icon in red and sets its height in the existing params object to 100
        // pixels before the first layout pass.
        ImageView imgA = view.findViewById(R.id.ejer15);
        imgA.setImageResource(R.drawable.ic_ejercicios);
        imgA.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgA.getLayoutParams();
        layoutParams.height = 100;

        // Local copies that the anonymous info listener captures.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la imagen GIF
                gifImageView.stopAnimation();
                // Cancelar el temporizador
                isPaused = true;
                // Abrir el detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail screen receives these four keyed extras. When the user comes back,
                // the count is still stopped until Continue is pressed, because onStart does not
                // clear isPaused.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        int aux = R.string.preparate;
        TextView textP = view.findViewById(R.id.textPausa);
        textP.setText(aux);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is read as whole seconds, so "20" gives a first count of 20000 ms. A
        // non-numeric value throws NumberFormatException here.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each view creates its own speech engine, and onDestroyView shuts it down.
        ttsManager.init(getContext());
        long totalDuration = duration * 1000;
        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la imagen GIF
                gifImageView.stopAnimation();
                // Cancelar el temporizador
                isPaused = true;
                // The cue is spoken only when "voz" is on. An absent key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView imageViewAtras = view.findViewById(R.id.left);
        imageViewAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set along with isPaused so the running timer cannot reach onFinish
                // and load M15 after this screen has been swapped for M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView imageViewAdelante = view.findViewById(R.id.right);
        imageViewAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the live timer through the flags, so it cannot later load a
                // second M15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the count is running, so a second timer is never started on
                // top of it.
                if (!isPaused) return;
                // Drops the old timer object before a new one replaces it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved milliseconds with announceNext false. A resumed count
                // therefore loads M15 without the whistle, the spoken name or the progress reset.
                createCountDownTimer(timeRemaining, false);
            }
        });
        // The first count covers the full pause and plays the cues when it ends.
        createCountDownTimer(totalDuration, true);
        return view;
    }

    // announceNext: silbato y voz al terminar, solo en la cuenta inicial
    private void createCountDownTimer(long totalDuration, final boolean announceNext) {
        // The new, already-started timer is kept in countDownTimer so that Continue can cancel it.
        countDownTimer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 7999 ms left shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a share of the full pause: with duration 20 and 5000 ms
                    // left, 5000 / 200 = 25.
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    // Only live ticks save a value, so after a pause this still holds the last
                    // time shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after a pause or cancel stops this timer, leaving the text
                    // and bar frozen.
                    cancel();
                }
            }

            public void onFinish() {
                // A stopped or abandoned timer never moves on to the next screen.
                if (isPaused || isCanceled) return;
                if (announceNext) {
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);
                }
                // The hand-off happens on every unpaused finish, whether or not the cues played.
                loadFragment(new M15());
            }
        }.start();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The count stays paused until Continue is pressed.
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
        // Leaving the screen also pauses the count, which then needs Continue to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever fills content_main in the host activity for the given fragment. The
        // commit is scheduled rather than run at once.
        FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
