/*
 * Runs a countdown rest screen before the exercise held in Dia06's twelfth set of fields, showing
 * that exercise's title and looping GIF. When the countdown runs out it replaces itself with the
 * M12 fragment. onCreateView copies text and asset names from static Dia06 fields, starts a TTS
 * helper, wires the buttons and starts a countdown of Dia06.timePause seconds. Pause, info, left,
 * right and onPause only set the isPaused and isCanceled flags, and the running timer reads them
 * on its own ticks and cancels itself. Continue starts a fresh timer from timeRemaining, the last
 * value an unpaused tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, left, right and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before it starts another.
     */
    private CountDownTimer countDownTimer;


    /**
     * Name spoken by the left button in place of the current exercise name.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copied once at creation, so later changes to the Dia06 fields do not reach a
        // view that is already built.
        ejercicio0Name = Dia06.ejercicio11;
        ejercicioName = Dia06.ejercicio12;
        ejercicioDesc = Dia06.desc12;
        ejercicioGif = Dia06.gif12;
        ejercicioVideo = Dia06.video12;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The whole GIF is read from the app's assets into memory. If opening or reading throws
        // IOException, the view keeps no image and the countdown below still starts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejer12 = (ImageView) view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon red, then sets its layout height to 100 pixels.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        int h = 100;
        params.height = h;

        // The info listener sends these four values to DetailActCls as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the GIF and the countdown; on return the
                // user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent startIntent = new Intent(getContext(), DetailActCls.class);
                startIntent.putExtra("titulo", titu);
                startIntent.putExtra("desc", des);
                startIntent.putExtra("gif", gif);
                startIntent.putExtra("video", video);
                startActivity(startIntent);
            }
        });

        TextView textPausa2 = (TextView) view.findViewById(R.id.textPausa);
        textPausa2.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        // One TTS helper per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "30" gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick and its onFinish returns early. It cannot then load M12 a second time after
                // this replacement.
                isPaused = true;
                isCanceled = true;
                String resourceString = null;
                if (sharedPref.getBoolean("voz", true)) {
                    resourceString = ejercicio0Name;
                    ttsManager.initQueue(resourceString);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String resourceString = null;
                if (sharedPref.getBoolean("voz", true)) {
                    resourceString = ejercicioName;
                    ttsManager.initQueue(resourceString);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless something paused the countdown, so two timers never run side
                // by side from repeated taps.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remaining time rather than the full duration. Its ticks
                // keep updating timeRemaining, so a later pause and continue resumes from the
                // newer value.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same percentage formula as the first timer, still based on
                            // the full duration.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This timer loads M12 without the whistle or a spoken prompt.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());

                    }

                }.start();

            }
        });

        // Timer data


        countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The tick and onFinish are the only places the flags are checked, so stopping can
                // lag by up to one 100 ms interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The shown seconds are truncated, so 29950 ms displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the full rest still left: with duration 30, 15000 ms
                    // left gives 15000 / 300 = 50, and a fresh 30000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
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
        // When the fragment leaves the foreground, this flag stops the countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main of the host activity; the transaction is not
        // added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS helper created in onCreateView.
        ttsManager.shutDown();
    }
}
