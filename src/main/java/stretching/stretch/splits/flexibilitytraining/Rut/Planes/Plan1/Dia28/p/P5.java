/*
 * Shows a countdown pause before the next exercise, displaying that exercise's name and animated
 * GIF. When the Dia28.timePause seconds run out, it whistles, speaks the name and swaps itself for
 * M5. Pause, info, back, next and onPause all stop the countdown by setting shared flags, which
 * the current timer reads on each tick before cancelling itself. The continue button replaces that
 * timer with one started from the saved timeRemaining. The "voz" and "pito" preferences decide
 * whether speech and the whistle play. A TTSManager lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should be halted: pause, info, back, next and onPause set it,
     * and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen has been left through a navigation button, so no timer callback may
     * load another fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; it is the starting length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can stop the previous timer before making a new one.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 04 is only used for the back button's spoken prompt, while entry 05 supplies the
        // title, description, GIF and video shown here.
        ejercicio0Name = Dia28.ejercicio04;
        ejercicioName = Dia28.ejercicio05;
        ejercicioDesc = Dia28.desc05;
        ejercicioGif = Dia28.gif05;
        ejercicioVideo = Dia28.video05;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try{
            // GifImageView needs the full byte array, so the asset is loaded whole; a failed read
            // just leaves the GIF blank.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){
        }

        // Highlights this exercise's indicator (ejer5) with the red tint, SRC_IN replacing the
        // icon's colours while keeping its outline.
        ImageView ej4 = view.findViewById(R.id.ejer5);
        ej4.setImageResource(R.drawable.ic_ejercicios);
        ej4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams params = ej4.getLayoutParams();

        // Raw pixel height written into the existing params object of the indicator.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail activity covers this screen, so the countdown is halted until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds as text; a non-numeric value makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the shrinking bar empties toward the opposite side.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A value of "20" in timePause gives 20000 ms.
        long totalDurationInMillis = duration * 1000;

        ImageView ps = view.findViewById(R.id.pausa);
        ps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it cancels itself when its next tick sees
                // this flag.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags first keeps the old timer from firing a later onFinish on top
                // of the newly loaded fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView jatsu = view.findViewById(R.id.continuar);
        jatsu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard so only a paused countdown can be resumed, and a running one is never
                // duplicated.
                if (!isPaused) return;
                // Ensures the old timer is gone before a new one starts sharing the same views and
                // fields.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, at 5000 ms left this is 5000 / 200 = 25, the share
                            // of the pause still remaining.
                            int progress2 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress2);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one moves to M5 silently, with no
                    // whistle, speech or progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }

                }.start();

            }
        });

        // The first countdown begins as soon as the view is built, from the full pause length,
        // with 100 ms as the interval argument.
        countDownTimer = new CountDownTimer(totalDurationInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress2 = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress2);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Both preferences default to true, so a fresh install whistles and speaks.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Bar set to empty explicitly before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment is shown again the GIF resumes; the timer needs continue.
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
        // Any pause of the fragment also pauses the countdown, so returning to it needs a tap on
        // continue.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main with the given fragment; the commit runs later
     * rather than at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made for this view in onCreateView.
        ttsManager.shutDown();
    }

}
