/*
 * Runs the same countdown flow as P8, here for the exercise named by Dia11.ejercicio09, with the
 * arrows leading to M8 and M9. onCreateView loads the GIF, wires the buttons and starts a timer of
 * Dia11.timePause seconds whose ticks update the text and progress bar. The buttons, ticks and
 * onPause coordinate only through isPaused, isCanceled and timeRemaining. When the countdown ends
 * unpaused, a new M9 replaces this fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause; every tick that finds it true cancels its own
     * timer, and only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer already ticking toward M9 cannot load it a second time
     * after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used as the start time of the timer that Continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name from the 08 entry is spoken only when the left arrow leads back to M8.
        ejercicio0Name=Dia11.ejercicio08;
        ejercicioName = Dia11.ejercicio09;
        ejercicioDesc = Dia11.desc09;
        ejercicioGif = Dia11.gif09;
        ejercicioVideo = Dia11.video09;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        InputStream inputStream  = null;
        try {
         // If the asset can't be opened or read, the IOException is swallowed below and the GIF
         // view stays empty.
         inputStream  = getContext().getAssets().open(ejercicioGif);
        byte[] bytes  = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);

            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        ImageView ejer9 = (ImageView) rootView.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The 100 is in pixels and applies at the first layout, since the view isn't attached yet.
        ejer9.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until Continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });









        TextView textViewPause = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length must parse as an integer number of seconds; for example "20" gives a
        // 20000 ms timer.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int and is then widened to long.
        long millisInFuture = duration * 1000;



        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speech is skipped only when "voz" is stored as false.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer's onTick cancels it and its onFinish does
                // nothing.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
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


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing Continue while the timer runs is ignored.
                if (!isPaused) return;
                // Cancelling here stops a paused timer that hasn't yet reached its self-cancelling
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                    gifImageView.startAnimation();


                // The flags are cleared first, since the new timer's ticks check them.
                isPaused = false;
                isCanceled = false;



                // With timeRemaining at 8300 ms the text resumes at 8 and, for a 20 s pause,
                // progress at 8300/200 = 41.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // On finishing, the resumed timer goes straight to M9 without a whistle or
                        // speech.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();

            }
        });


        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    // Dividing by duration*10 maps the full pause to 100: for 20 seconds,
                    // 20000/200 = 100 at start and 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that finds either flag set cancels this timer and leaves
                    // timeRemaining unchanged.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless it was stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is set to 0 since the last tick may have stopped above it.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();
        return rootView;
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
        super.onPause();
            gifImageView.stopAnimation();
            // Pausing the fragment pauses the countdown as well, so it resumes only through
            // Continue.
            isPaused = true;
    }

    /**
     * getActivity() must return a non-null activity; the transaction replaces content_main's
     * fragment when committed.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView initialised.
        ttsManager.shutDown();
    }

}
