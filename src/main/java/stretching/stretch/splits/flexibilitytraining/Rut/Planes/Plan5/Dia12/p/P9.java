/*
 * Runs the rest countdown before Dia12's ninth exercise. It loads that exercise's GIF from assets
 * and counts Dia12.timePause seconds down on a label and a reversed progress bar. When the count
 * ends it whistles, speaks the name and replaces itself with M9. The pause, continue, back (M8),
 * next (M9) and info buttons coordinate through isPaused, isCanceled and timeRemaining: the flags
 * make the live timer cancel at its next tick, and timeRemaining lets continue restart from where
 * it stopped. Voice and whistle follow the "voz" and "pito" preferences, which default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M9;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Each tick of either timer checks this flag and cancels that timer when it is set; only the
     * continue button sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; continue restarts the countdown from this many milliseconds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Entry 08 is the previous exercise, spoken when going back; entry 09 describes the
        // exercise this pause leads into.
        ejercicio0Name = Dia12.ejercicio08;
        ejercicioName = Dia12.ejercicio09;
        ejercicioDesc = Dia12.desc09;
        ejercicioGif = Dia12.gif09;
        ejercicioVideo = Dia12.video09;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);


        // A failed asset read is silently ignored, and the rest of the screen still works without
        // the GIF.
        byte[] bytes = new byte[0];
        InputStream inputStream = null;
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView image = v.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_ejercicios);
        // The red tint replaces the icon's colours but keeps its shape; the 100-pixel height is
        // set on the view's existing layout params object.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;


        final String titu9 = ejercicioName;
        final String des9 = ejercicioDesc;
        final String g9 = ejercicioGif;
        final String v9 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Info stops the GIF and the countdown before opening the detail screen; the user must tap
        // continue afterwards to resume counting.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu9);
                intent.putExtra("desc", des9);
                intent.putExtra("gif", g9);
                intent.putExtra("video", v9);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia12.timePause must hold plain integer text, or parseInt throws; it must also be
        // non-zero, because progress divides by duration * 10.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the shrinking bar drains toward the other end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "20" gives 20 * 1000 = 20000 ms.
        final long millisInFuture = duration * 1000;


        ImageView pausa = v.findViewById(R.id.pausa);
        // Only the flag changes here; the timer cancels itself on its next 100 ms tick, and
        // timeRemaining holds the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView backButton = v.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // isCanceled also makes a late onFinish return, so the countdown cannot push M9
                // after the user has gone back to M8.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
                //ejercicio anterior
            }
        });

        ImageView nextButton = v.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Acts only while paused, so repeated taps don't stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The replacement timer counts the stored remainder, and its onFinish loads M9
                // directly, skipping the whistle, the voice and the bar reset.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());

                    }
                };
                countDownTimer = timer.start();


            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full pause: with duration 20, 7300 ms left gives 7300 /
                    // 200 = 36, and the label shows 7300 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Flags set after the final tick still stop the whistle, the voice and navigation.
                if (isPaused || isCanceled) return;
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean notificationVoz = sharedPref.getBoolean("voz", true);
                if(notificationVoz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The final tick may have left the bar above zero, so it is cleared before the
                // screen changes.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        };
        countDownTimer = timer.start();

        return v;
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

    @Override
    public void onPause() {
        super.onPause(); gifImageView.stopAnimation();
        // Any loss of foreground freezes the countdown in the same way as the pause button.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main through the host activity, so the fragment must
     * still be attached when this is called.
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
        // Frees the TTS engine made in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }

}
