/*
 * Runs the rest countdown before the second cool-down exercise, taking that exercise's name,
 * description, GIF asset and video from static CoolEnt04 fields. onCreateView builds the screen,
 * starts a timer of CoolEnt04.timePause seconds, and wires the pause, continue, skip and info
 * controls. The controls and the timer share isPaused, isCanceled and timeRemaining. Raising a
 * flag makes the next tick cancel the timer, and continue starts a fresh timer from the saved
 * remainder. A finished countdown replaces this fragment with M2, and left goes back to M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.CoolEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause; each running timer checks it on
     * every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so a timer still pending neither updates the screen
     * nor navigates after the fragment has been replaced; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt04.ejercicio01;
        ejercicioName = CoolEnt04.ejercicio02;
        ejercicioDesc = CoolEnt04.desc02;
        ejercicioGif = CoolEnt04.gif02;
        ejercicioVideo = CoolEnt04.video02;

        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read whole from the app assets; if opening fails the IOException is
            // swallowed and the view stays without animation while the rest of the screen still
            // works.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icono = (ImageView) view.findViewById(R.id.ejer2);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer2 icon with a red tint and a fixed height in pixels.
        icono.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details also pauses the countdown, so the timer halts on its next tick and
        // the user resumes with continue after returning.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; parseInt throws NumberFormatException if the string is not a
        // whole number.
        duration = Integer.parseInt(CoolEnt04.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain toward the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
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

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer on its next tick and keeps its
                // onFinish from loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing while the countdown is running, so repeated taps cannot
                // start parallel timers.
                if (!isPaused) {
                    return;
                }
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement timer runs only for the saved remainder; for example, paused at
                // 12 400 ms, it restarts with 12 400 and shows 12 seconds.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && ! isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 turns remaining milliseconds into the
                            // percentage of the full rest: 20 s with 15 000 ms left gives 15000 /
                            // 200 = 75. Duration must be above zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // After a resume, reaching zero loads M2 directly, without the whistle,
                        // the voice prompt or the reset of the bar that the first timer's onFinish
                        // performs.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && ! isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown halted because onPause set isPaused stays
        // halted until continue is pressed.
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
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container for the given fragment; this needs the
     * fragment to be attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS created in onCreateView, pairing one init with one shutdown per view.
        ttsManager.shutDown();
    }
}
