/*
 * Runs the get-ready countdown shown before the sixth exercise of day 7, taking the exercise name,
 * description, GIF asset, video path and pause length from static fields on Dia07. onCreateView
 * builds the screen, starts a countdown that ticks every 100 ms, and wires the info, pause, left,
 * right and continue controls. The listeners, the lifecycle callbacks and every timer share
 * isPaused, isCanceled and timeRemaining, so pausing or skipping is just a flag write that the
 * next tick acts on. Continue replaces the timer with a new one that starts from timeRemaining.
 * When the first countdown ends it may whistle and speak the exercise name, then swaps in M6;
 * voice and whistle follow the "voz" and "pito" preferences, both on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M6;

public class P6 extends Fragment {
    /**
     * Name of the exercise before this pause, Dia07.ejercicio05, used only as the voice prompt for
     * the back button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia07.timePause; it sets the timer length and
     * divides the remaining time into a progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Only continue cancels a timer from outside. Each tick reads these flags and cancels itself,
     * so a pause or skip takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time stored by a running tick; continue starts its new timer from this value.
     */
    private long timeRemaining = 0L;
    /**
     * Holds the most recent timer so continue can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio05;
        ejercicioName = Dia07.ejercicio06;
        ejercicioDesc = Dia07.desc06;
        ejercicioGif = Dia07.gif06;
        ejercicioVideo = Dia07.video06;

        TextView foo = (TextView) view.findViewById(R.id.titulo);
        foo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory; if it cannot be opened the exception is
            // swallowed, the view stays empty and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks exercise 6 in the day's strip: SRC_IN keeps the icon's shape but fills it with the
        // red colour, and the height of 100 is in pixels.
        ImageView ej06 = view.findViewById(R.id.ejer6);
        ej06.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ej06.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ej06.getLayoutParams().height = 100;

        // Final copies are captured by the info listener below and put into the detail intent.
        final String titurl = ejercicioName;
        final String descurl = ejercicioDesc;
        final String gifurl = ejercicioGif;
        final String videourl = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details only raises the flag, so the countdown stops at its next
                // tick and stays stopped until continue is pressed on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titurl);
                intent.putExtra("desc", descurl);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; for "30" the pause
        // is 30 seconds.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Turned upside down so that falling progress drains the bar from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created with every view and released in onDestroyView.
        ttsManager.init(getContext());

        // For a duration of 30 this is 30000 ms.
        long ml = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voice prompt plays unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick and keeps its
                // onFinish from navigating a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back returns to the previous exercise screen M5, and forward below skips the
                // rest of the pause and goes straight to M6.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a paused screen can resume, so a tap while counting does not start a second
                // timer.
                if (!isPaused) return;
                // The old timer may still be waiting for its next tick, so it is cancelled before
                // a new one takes over.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts down from the stored remaining time, and its onFinish
                // only navigates, with no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 12345 ms shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 30 the divisor is 300: 30000 ms gives 100, 15000 ms
                            // gives 50, so the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A pause or skip made after the last tick would otherwise still navigate
                        // here.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(ml, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                // The whistle plays unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave the bar above 0, so it is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown at its next tick, so the timer cannot finish and
        // swap fragments while the screen is not shown.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the content_main container of the host activity, so this fragment must still be
        // attached when called.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
