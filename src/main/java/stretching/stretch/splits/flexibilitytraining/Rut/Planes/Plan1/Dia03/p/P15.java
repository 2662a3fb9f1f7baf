/*
 * Runs the rest countdown shown before exercise 15 of the Dia03 routine, then replaces itself with
 * the M15 fragment. onCreateView takes the exercise texts, GIF asset and pause length from Dia03,
 * fills the layout and starts a count that ticks every 100 ms. The pause, info and arrow buttons
 * and onPause only set the isPaused and isCanceled flags, which a tick reads before cancelling
 * itself. countDownTimer and timeRemaining carry the latest count and its last ticked value, so
 * continue can cancel the old count and start a fresh one. The arrows go straight to M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name (Dia03.ejercicio14), announced when the left arrow goes back to
     * M14.
     */
    String ejercicio0Name;
    /**
     * Whole seconds of rest from Dia03.timePause; ticks divide by duration * 10 to get the bar
     * value.
     */
    private int duration;

    /**
     * Continue acts only while this is true; the other buttons and onPause set it so that the
     * running count stops.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows alone; with isPaused it keeps onFinish of a stopped count from loading
     * another fragment.
     */
    private boolean isCanceled = false;

    //Cuando se pausa el timer es necesario guardar el timepo pausado.
    private long timeRemaining = 0;
    /**
     * Holds what start() returned for the latest count, which continue cancels before making the
     * next.
     */
    private CountDownTimer countDownTimer;

    public P15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia03 values are copied once, when the view is created.
        ejercicio0Name = Dia03.ejercicio14;
        ejercicioName = Dia03.ejercicio15;
        ejercicioDesc = Dia03.desc15;
        ejercicioGif = Dia03.gif15;
        ejercicioVideo = Dia03.video15;

        TextView item_nombre_ejer = view.findViewById(R.id.titulo);
        item_nombre_ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is ignored: the view keeps no animation, and the
            // countdown goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints this exercise's icon red (SRC_IN keeps only its shape) and fixes its height at 100
        // px before layout.
        ImageView item_imagen = view.findViewById(R.id.ejer15);
        item_imagen.setImageResource(R.drawable.ic_ejercicios);
        item_imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        item_imagen.getLayoutParams().height = 100;

        // Final copies that the info listener puts into the Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the count; continue is needed afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView item_nombre = view.findViewById(R.id.textPausa);
        item_nombre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw here, before the view is returned.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the opposite end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds become 30000 ms.
        long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView item_paus_rightn = view.findViewById(R.id.right);
        item_paus_rightn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing continue while a count runs does nothing, so two counts are never
                // started this way.
                if (!isPaused) return;
                // Cancelled before the flags are cleared, because afterwards the old count would
                // see false flags on its next tick and keep running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last ticked value, so resuming repeats at most one 100 ms step.
                final CountDownTimer CountDownTimer2 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Bar value is the percent of rest left: 30 s pause with 12000 ms
                            // remaining gives 12000 / 300 = 40.
                            int val = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(val);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing skips the whistle and the spoken name and only
                        // loads M15.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                countDownTimer = CountDownTimer2.start();
            }
        });

        final CountDownTimer CountDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the timer from outside. The flags set by the other buttons
                // or onPause stop it on its next tick, at most 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int val = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(val);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both sound settings, "pito" and "voz", count as on when they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        // Stored so continue can cancel this first count.
        countDownTimer = CountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Backgrounding the screen pauses the count; coming back shows it stopped until continue is
     * pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The fragment must be attached, since getActivity() is used; commit only schedules the
     * replacement of content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Each created view has its own ttsManager, released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
