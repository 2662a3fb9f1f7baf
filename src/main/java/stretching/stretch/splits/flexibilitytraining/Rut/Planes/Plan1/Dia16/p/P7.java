/*
 * Shows a pause countdown for the seventh exercise, using its Dia16 name, description, asset GIF
 * and video, and moves on to M7 after Dia16.timePause seconds. Two countdown timers, one started
 * at creation and one started by each continue click, read the shared isPaused and isCanceled
 * flags every tick and cancel themselves when either flag is set. The pause, info, previous and
 * next buttons and onPause only set these flags. timeRemaining stores the latest remaining time so
 * that continue can resume from it. Speech uses the "voz" preference and the whistle uses "pito",
 * and both default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences  sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, group, false);
        // ejercicio0Name is the previous exercise's name, spoken only when the left button returns
        // to M6.
        ejercicio0Name=Dia16.ejercicio06;
        ejercicioName = Dia16.ejercicio07;
        ejercicioDesc=Dia16.desc07;
        ejercicioGif = Dia16.gif07;
        ejercicioVideo=Dia16.video07;
        TextView txt_titulo = (TextView) root.findViewById(R.id.titulo);
        txt_titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // A failed asset read is swallowed by the catch below, so the view is still built but
            // no GIF bytes are set.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){}
        // Colors the seventh step marker red and gives it a layout height of 100 pixels.
        ImageView ejerCiclo = (ImageView) root.findViewById(R.id.ejer7);
        ejerCiclo.setImageResource(R.drawable.ic_ejercicios);
        ejerCiclo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerCiclo.getLayoutParams().height = 100;

        // These final locals hold the values the info listener sends to the detail screen as
        // extras.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details stops the countdown as well, and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // initialize sound settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timePause; the result
        // counts seconds.
        this.duration = Integer.parseInt(Dia16.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar reversed, so it drains from the other side.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        //Init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a duration of 15 gives a first timer of 15000 ms.
        final long totalTime = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the live timer cancels itself on its next tick and
                // keeps the last timeRemaining it stored.
                gifImageView.stopAnimation();
                isPaused=true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView anterior = (ImageView) root.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, any live timer cancels and its onFinish returns at once, so
                // this screen does not also load M7 after going to M6.
                isPaused=true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());
            }
        });
        ImageView adelante = (ImageView) root.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks only take effect after a pause, so two timers never run at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Starts from timeRemaining, which is still 0 if pause was pressed before any
                // tick, and in that case no time is left.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each timer checks the shared flags every 100 ms and cancels itself;
                        // continue also cancels the stored timer before it starts a new one.
                        if(isPaused || isCanceled)
                        {
                            cancel();
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining milliseconds to a percentage of the pause, e.g.
                            // duration 15 and 6000 ms left give 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M7 with no whistle, no speech and no bar reset, unlike
                        // the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // The first countdown begins while the view is still being built.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled)
                {
                    cancel();
                }
                else
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // The guard stops a paused or navigated-away screen from whistling, speaking or
                // loading M7 if this runs.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar just before M7 takes its place.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF but leaves isPaused as it is, so after the app returns the GIF runs
        // while the countdown waits for continue.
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
        // A paused lifecycle halts the countdown at its next tick, and resuming does not restart
        // it.
        isPaused = true;
    }

    /**
     * Both timers check this each tick; pause, info, navigation and onPause set it, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons set this, and continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished written by a live timer, and begins at 0.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer, so continue can cancel it before creating the next.
     */
    private CountDownTimer countDownTimer;

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to an activity; replace puts the given fragment into
        // content_main, and commit schedules the swap.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
