/*
 * Shows a timed rest screen for the exercise whose data sits in the Dia26 fields ending in 02. It
 * shows the exercise title, a looping GIF and a countdown of Dia26.timePause seconds, then swaps
 * in M2. A CountDownTimer refreshes the text and progress bar every 100 ms. The shared isPaused
 * and isCanceled flags are set by the pause, skip and info buttons and by onPause, and they make
 * the timer cancel itself; continuar then starts a new timer from timeRemaining. Spoken prompts
 * and the whistle play only while the "voz" and "pito" preferences are on, and both default to
 * true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name comes from Dia26.ejercicio01 and is spoken only when the left button jumps to
     * M1. The other four strings describe this screen's exercise and feed the title, the GIF and
     * the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Created in onCreateView and shut down in onDestroyView, so each inflated view gets its own
     * instance.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused makes the running timer stop ticking and is what lets continuar act. isCanceled
     * marks a skip, so no later tick or finish can navigate a second time.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. It stays 0 if a pause comes
     * before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vistaRest = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;

        //Nombre de ejercicio
        TextView ejercicio = vistaRest.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        //Gif
        gifImageView = vistaRest.findViewById(R.id.gifImageView);
        try {
            // The whole asset is read into memory and handed to the view. If it can't be read, the
            // rest of the screen and the countdown are still set up.
            byte[] decode = IOUtils.toByteArray( getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(decode);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF stays empty when the asset can't be read
        }
        ImageView ejercicioImage = vistaRest.findViewById(R.id.ejer2);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape, filled red. Layout params heights are in pixels, so
        // the icon is fixed at 100 px.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;
        //on Click
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linear = vistaRest.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. onStart restarts only the GIF, so the
                // time stays frozen on return until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        ((TextView) vistaRest.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is taken as seconds, and parseInt throws if timePause holds anything but an
        // integer.
        duration = Integer.parseInt(Dia26.timePause);
        //PROGRESS

        progressBar = vistaRest.findViewById(R.id.progressBar);
        // Turned half round, so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = vistaRest.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20,000 ms.
        long mSecInFuture = duration * 1000;

        //Button de play and pause
        ImageView pausa = vistaRest.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick sees isPaused, cancels itself,
                // and leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = vistaRest.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the old timer at its next tick and makes any pending
                // onFinish return early, so only this M1 swap happens.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment newFragment = new M1();
                loadFragment(newFragment);
            }
        });
        ImageView right = vistaRest.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest; the voice names the coming exercise before M2 replaces this
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M2();
                loadFragment(newFragment);
            }
        });
        ImageView continuar = vistaRest.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while running, so a second press can't start a second timer alongside
                // the first.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is stopped explicitly
                // before a new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. Unlike the first timer, this one's onFinish loads M2
                // with no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked only here and in onFinish, so a pause or skip stops
                        // this timer at its next tick (within 100 ms), not at once. timeRemaining
                        // keeps the last value shown, and a resume starts from it.
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment newFragment = new M2();
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });
        // First countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(mSecInFuture, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Integer division gives the percent of time left. With duration 20 and 15,000
                    // ms left: 15,000 / 200 = 75, and the text shows 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays, then the voice names the exercise that M2 brings on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can come up to 100 ms before the end and leave the bar above zero,
                // so it is emptied here.
                progressBar.setProgress(0);
                Fragment newFragment = new M2();
                loadFragment(newFragment);
            }
        }.start();

        return vistaRest;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays paused after onPause until continuar is
        // pressed.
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
        // Marks the screen paused so the timer cancels at its next tick and can't navigate while
        // the fragment is off screen.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. The transaction is not added to the back stack, so
     * Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created for this view in onCreateView.
        ttsManager.shutDown();
    }
}
