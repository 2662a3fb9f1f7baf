/*
 * Shows the rest period that comes before Dia21's exercise 05, with that exercise's name and
 * animated GIF, and a countdown of Dia21.timePause seconds that ends by swapping in M5. The pause,
 * info, arrow and resume handlers talk to the running CountDownTimer only through the isPaused and
 * isCanceled fields, which each tick checks before it updates the screen. The last remaining time
 * is kept in timeRemaining, so a resume starts a new timer for exactly that span. The "voz" and
 * "pito" preferences, both on when unset, control the spoken cues and the end whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; besides the first timer's length it is the divisor base that turns
     * remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by the resume button.
     */
    private boolean isPaused = false;
    /**
     * Marks that an arrow already navigated away, so a late tick or finish from this fragment's
     * timer does nothing.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // To keep track of the remaining time
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioVideo, ejercicioDesc, ejercicioGif;

    public P5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of exercise 04, announced when the left arrow returns to M4.
        ejercicio0Name = Dia21.ejercicio04; //ejercicio(N-1)
        ejercicioName = Dia21.ejercicio05; //ejercicio(N)
        ejercicioDesc = Dia21.desc05; //desc(N)
        ejercicioGif = Dia21.gif05; //gif(N)
        ejercicioVideo = Dia21.video05;
        //video name

        TextView titu = ((TextView) view.findViewById(R.id.titulo));
        titu.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // An unreadable asset leaves the GIF view without frames; the exception is discarded and
        // setup carries on.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels on the existing layout params of the ejer5 marker.
        imageView.getLayoutParams().height = 100;

        // Named titu1 because titu already holds the title TextView; these final copies are what
        // the info listener sends to DetailActCls.
        final String titu1 = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the rest and stops the GIF; after the detail screen
                // closes, the user must press resume to go on.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw and the view is never returned.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, so "20" becomes 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause handler leaves the timer object alone; the timer stops at its next
                // tick within 100 ms, which keeps timeRemaining current.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flags come first so the timer still counting in the background cannot also
                // replace the fragment with M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces this exercise's own name before M5 is loaded, as the
                // normal end of the rest does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView resume = (ImageView) view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while not paused is ignored, so only one timer runs at a time.
                if (!isPaused) return;
                // Stops the old timer at once instead of waiting for it to notice the flags.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counts down only what was left at the last recorded tick; if the rest was paused
                // before any tick, timeRemaining is still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        String f = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(f);

                        // Percent remaining: with duration 20 the divisor is 200, so 12000 ms
                        // gives 60 and 2000 ms gives 10.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish skips the whistle and the spoken name and
                        // just loads M5.
                        if (isPaused || isCanceled) return;


                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A raised flag makes the timer cancel itself here instead of updating the label,
                // bar and timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                String f = String.valueOf(millisUntilFinished / 1000);
                textView.setText(f);

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Ignored if a pause or an arrow came first; otherwise the whistle and name cues
                // play before M5 is loaded.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever small value the last tick left on the bar.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Continuar la repetición de la animación cuando la actividad vuelve a estar visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando la actividad ya no está visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando la actividad se pone en pausa
        // The countdown stays frozen after the fragment comes back; onStart restarts the GIF but
        // not the timer.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; it relies on the fragment
     * still being attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS instance created in onCreateView, so each new view makes and frees its
        // own.
        ttsManager.shutDown();
    }
}
