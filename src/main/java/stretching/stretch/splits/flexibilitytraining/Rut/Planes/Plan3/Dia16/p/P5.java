/*
 * Runs the rest countdown before exercise 05 of Dia16, with the same flow as the other pause
 * screens. onCreateView loads the exercise data from Dia16's static fields, shows its GIF, and
 * starts a CountDownTimer of Dia16.timePause seconds that updates the timer text and progress bar
 * every 100 ms. Click handlers and lifecycle callbacks stop the timer through the shared isPaused
 * and isCanceled flags; continue resumes it from timeRemaining. When a timer ends, or right is
 * pressed, M5 is shown; left returns to M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M5;

/**
 * A simple {@link Fragment} subclass.
 */
public class P5 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 04's name, spoken when the user goes back; the other fields
     * describe exercise 05.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc, ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; the progress calculation divides by it.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick; once it is true, the running timer cancels itself, and only the
     * continue button resets it.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user has navigated away, so that no timer callback loads another fragment
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; a resumed timer counts down from this value.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the active timer, so that continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio04;
        ejercicioName = Dia16.ejercicio05;
        ejercicioDesc = Dia16.desc05;
        ejercicioGif = Dia16.gif05;
        ejercicioVideo = Dia16.video05;

        TextView tvtitu = view.findViewById(R.id.titulo);
        tvtitu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A read failure is ignored, leaving the GIF view empty while the rest of the screen still
        // works.
        try {
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView imgEjer = view.findViewById(R.id.ejer5);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is a raw pixel value, not dp.
        imgEjer.getLayoutParams().height = 100;

        // Captured by the info listener, which needs final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing details pauses the rest; the countdown stays stopped until continue is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws if timePause is not a valid int; a value of zero would make the tick division
        // fail.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated so that it fills and empties in the opposite direction.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds converted to milliseconds; for example, "20" gives 20000.
        final int rest = Integer.parseInt(Dia16.timePause)*1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean defaults to true, so speech is on until "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the timer and blocks its onFinish from loading M5 after
                // this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The left button goes back to M4.
                P5.this.loadFragment(new M4());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                P5.this.loadFragment(new M5());
            }
        });

        ImageView btnCont = view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, which avoids starting a second timer alongside the
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the old one cancelled itself once it saw the
                // pause.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here
                    public void onTick(long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + timeRemaining / 1000);
                            // Gives the percentage of rest remaining; with duration 20, 10000 /
                            // 200 = 50.
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // The local parameter hides the field, so P5.this is used to store it.
                            P5.this.timeRemaining = timeRemaining;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The resumed timer only moves on to M5, without the whistle or voice used
                        // by the first timer.
                        if (isPaused || isCanceled) return;
                        P5.this.loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Started immediately, so the rest begins counting as soon as the screen appears.
        countDownTimer = new CountDownTimer(rest, 100) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                // A pause takes effect at the next 100 ms tick, which then cancels the timer.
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
                // The whistle sounds unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to zero, since the final tick may not have reached it.
                progressBar.setProgress(0);
                P5.this.loadFragment(new M5());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation each time the fragment starts, such as after returning from
        // DetailActCls.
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
        // Any pause of the host treats the rest as paused; the user must press continue to resume.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main; getActivity() must be non-null when this
        // is called.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine together with the view that created it.
        ttsManager.shutDown();
    }
}
