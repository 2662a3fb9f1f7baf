package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M2;

/**
 * Pause screen shown before the third exercise of Dia25. It counts down Dia25.timePause seconds
 * and then replaces itself with M3. The left arrow goes back to M2 and the right arrow skips ahead
 * to M3.
 */
public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false; //Boolean to track whether the timer is canceled or not.
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);  

        // ejercicio0Name holds the previous exercise and is spoken only when going back. The other
        // four fields describe the upcoming exercise.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        /** # GIF **/

        this.gifImageView = view.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // If the asset cannot be opened or read, the IOException is ignored and the screen
            // runs with an empty GIF view.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            this.gifImageView.setBytes(bytes);
            this.gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp.
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown keeps running until its next tick sees this flag and cancels
                // itself. After returning from the detail screen, the user must press continuar to
                // resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView ex2 = view.findViewById(R.id.textPausa);
        ex2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // timePause must be an integer string in seconds or parseInt throws. It must also be above
        // zero, because duration * 10 is a divisor in the progress calculation.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millis = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))  {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the old timer cancel on its next tick. Without it, the timer
                // could reach onFinish and load another fragment after this one has been replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))  {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))  {
                    ttsManager.initQueue(ejercicioName);
                }

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true))  {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the last value a running tick stored; the paused
                // timer is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated, so 14999 ms displays as 14.
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // This scales the time left to 0–100. With duration 20, millis is
                            // 20000, and 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel(); // Cancel the timer once it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Timer finished, move on to the exercise
                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(millis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, cancel and onPause only set flags. A tick comes every 100 ms, so the
                // timer stops within one interval, and timeRemaining keeps the last value seen
                // while running.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel(); // Cancel the timer once it's paused or canceled
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" and "voz" both default to true when the user has never set them.
                if(sharedPref.getBoolean("pito", true))  { SoundPool.playWhistle(getContext()); }
                if(sharedPref.getBoolean("voz", true))  {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown on its next tick. onStart restarts only the
        // GIF, so the countdown resumes through continuar alone.
        this.isPaused = true;
    }

    public void loadFragment (Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The replacement is not added to the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
