/*
 * Shows a timed rest screen before exercise ten of day 28, then hands the container to the next
 * screen. onCreateView fills the title, GIF and details link from static Dia28 fields, starts a
 * countdown of Dia28.timePause seconds, and wires the pause, continue, left and right buttons.
 * Every callback shares isPaused, isCanceled and timeRemaining: setting a flag makes the live
 * timer cancel itself on its next tick, and continue builds a new timer from the last saved
 * timeRemaining. When the countdown ends, or right is tapped, the fragment is replaced by M10;
 * left loads M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M9;

public class P10 extends Fragment {

    /**
     * Exercise texts copied from Dia28 in onCreateView; ejercicio0Name is spoken when the left
     * button leads to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Either flag makes a running countdown cancel itself at its next onTick and skip its onFinish
     * work; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from; it stays 0 if a
     * pause comes before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in seconds; Dia28.timePause must hold a positive integer, since parseInt
     * rejects other text and onTick divides by duration*10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio09;
        ejercicioName = Dia28.ejercicio10;
        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read whole by its path; on IOException the view is left without an
            // image and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex) {}


        ImageView ej = view.findViewById(R.id.ejer10);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks slot ejer10 with a red exercise icon; the height is in pixels.
        ej.getLayoutParams().height = 100;

        // Locals captured by the info listener, holding the texts as they were when the view was
        // created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown, so on return the user
                // resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActivityPostIntent = new Intent(P10.this.getContext(), DetailActCls.class);

                detailActivityPostIntent.putExtra("titulo", titu);
                detailActivityPostIntent.putExtra("desc", des);
                detailActivityPostIntent.putExtra("gif", g);
                detailActivityPostIntent.putExtra("video", v);

                startActivity(detailActivityPostIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the shrinking bar drains toward the opposite edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new speech helper is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a pause of 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView imageView = (ImageView) view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech depends on the "voz" preference, which counts as on when unset; each
                // spoken cue below checks it the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageView2 = (ImageView) view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the live timer and keeps its onFinish from also
                // replacing the fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView imageView3 = (ImageView) view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView imageVie = (ImageView) view.findViewById(R.id.continuar);
        imageVie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only acts after a pause, so repeated taps do not start parallel timers.
                if (!isPaused) return;
                // The old timer is cancelled first so only the new one updates text, progress and
                // timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder; its finish goes straight to M10, without the
                // whistle or speech of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full pause: with duration 20, 10000
                            // ms left gives 10000 / 200 = 50.
                            int p = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // First countdown over the whole pause, built with a 100 ms step.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int p = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until continue is tapped.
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
        // Leaving the foreground pauses the countdown as well as the GIF.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container; getActivity requires
     * this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
