/*
 * Runs the rest countdown before the seventh exercise of this day, then opens that exercise's
 * screen. onCreateView takes the names, description, GIF and video for exercise seven (and the
 * name of exercise six) from Dia03, shows them, and starts a timer of Dia03.timePause seconds.
 * Button listeners, timer callbacks and lifecycle hooks coordinate through isPaused, isCanceled
 * and timeRemaining: setting a flag makes the live timer stop at its next tick, and continue
 * rebuilds a timer from the saved remainder. Going back opens M6; going forward or letting the
 * countdown end opens M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest unpaused tick, used as the length of a resumed
     * timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name names exercise six for the back button's announcement; the rest belong to
     * exercise seven.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio06;
        ejercicioName = Dia03.ejercicio07;
        ejercicioDesc = Dia03.desc07;
        ejercicioGif = Dia03.gif07;
        ejercicioVideo = Dia03.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is ignored in the catch, so the screen simply shows no
        // animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioException) {
        }

        // Highlights slot ejer7 in red to mark the current exercise; 100 is a pixel height.
        ImageView image = root.findViewById(R.id.ejer7);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Captured by the detail listener, which can only use effectively final locals.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout layoutDetail = root.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visiting the details pauses the countdown as well; it resumes only through
                // continue.
                gifImageView.stopAnimation();
                isPaused= true;
                Intent myintent = new Intent(getContext(), DetailActCls.class);
                myintent.putExtra("titulo", title);
                myintent.putExtra("desc", desc);
                myintent.putExtra("gif", gif);
                myintent.putExtra("video", video);

                startActivity(myintent);
            }
        });

        TextView text = root.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw and stops the view from being created.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotation makes the bar shrink toward the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 becomes 20000.
        final long millisInFuture = duration*1000;

        ImageView imagepausa = root.findViewById(R.id.pausa);
        imagepausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag and
                // cancels, with timeRemaining frozen at the last displayed value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageleft = root.findViewById(R.id.left);
        imageleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the live timer cancel and stop its onFinish from replacing this
                // newly loaded fragment again.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView imageright = root.findViewById(R.id.right);
        imageright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Announces exercise seven, matching what the countdown would say when it runs
                // out.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView imagecontinuar = root.findViewById(R.id.continuar);
        imagecontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused. Cancelling the old timer prevents two timers updating the
                // same views. Example: paused with 8300 ms left, the new timer counts 8300 ms. A
                // pause before the first tick leaves timeRemaining at 0.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left to 0 to 100, for example duration 20 and 5000 ms
                            // left gives 5000 / 200 = 25.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer goes to M7 without the whistle or speech of the first
                        // one.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle ("pito") and speech ("voz") preferences default to enabled.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Bar set to empty before leaving.
                progressBar.setProgress(0);
                loadFragment(new M7());

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation when the screen returns to view; the countdown itself waits for
        // continue.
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
        // Pausing the fragment halts the countdown so it cannot jump to M7 unseen.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; needs an attached activity because getActivity()
     * provides the fragment manager.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
