/*
 * Runs the rest screen that comes before exercise nine of this day, using the name, description,
 * gif and video held in Dia03's static fields. A countdown of Dia03.timePause seconds updates a
 * label and a progress bar every 100 ms. Click handlers and lifecycle callbacks stop it only by
 * setting the shared isPaused and isCanceled flags. The continue button later builds a new timer
 * from the remaining time saved in timeRemaining. When a countdown completes, or the right arrow
 * is pressed, an M9 replaces this fragment; the left arrow loads M8, and the voz preference
 * controls spoken cues throughout.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M9;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private boolean isPaused =false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //recibe informacion para detalles
        ejercicio0Name = Dia03.ejercicio08;
        ejercicioName = Dia03.ejercicio09;
        ejercicioDesc = Dia03.desc09;
        ejercicioGif = Dia03.gif09;
        ejercicioVideo = Dia03.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the exception is dropped and the gif view stays
        // empty; nothing else on the screen depends on it.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Marks position nine in the exercise strip with a red tint; 100 is a pixel height.
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies allow the anonymous listener to capture the values and pass them to
        // DetailActCls under the keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; coming back does not resume it, because
                // the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //envia informacion para crear la vista
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                //inicia activity y pasa las variables
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a value that is not a plain decimal integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia03.timePause);

        //Inicia el control del tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //inicia el objeto TTS para leer
        ttsManager = new TTSManager();
        // Each view creation makes a fresh TTSManager, which onDestroyView shuts down.
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms, or about 200 ticks at the 100 ms interval.
        final long millisInFuture = duration * 1000; // Pause duration in milliseconds
        final long countDownInterval = 100; // Update interval in milliseconds

        ImageView image_pausa = view.findViewById(R.id.pausa);
        image_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView image_left = view.findViewById(R.id.left);
        image_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes sure the running timer's onFinish returns early instead of
                // loading another fragment on top of this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView image_right = view.findViewById(R.id.right);
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView image_continuar = view.findViewById(R.id.continuar);
        image_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause, so pressing it while running never starts a
                // second timer.
                if (!isPaused) return;
                // Without this cancel, a timer that had not yet ticked since the pause could keep
                // counting alongside the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, which is 0 if the pause came before the first tick.
                // This timer's finish loads M9 without the whistle and spoken exercise name that
                // the first countdown plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only checked here and in onFinish, so a stopped countdown
                        // ends on its next tick. The last shown time remains in timeRemaining.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000 ));
                            // Gives 100 at the start and 0 at the end: with duration 20, 20000 /
                            // 200 = 100 and 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });


        //Inicia cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000 ));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Unstored preferences count as on, so the whistle (pito) and speech (voz) both
                // play by default.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        // Saved so that continue can cancel this timer before it starts another.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // With the flag set, the timer cancels on its next tick and cannot finish and switch
        // screens while the fragment is not visible.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Reemlazar  fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Puts the given fragment in place of this one in content_main, with no back-stack entry.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine made in onCreateView.
        ttsManager.shutDown();
    }


}
