/*
 * Shows a rest countdown before an exercise in the Dia11 sequence. It loads the exercise title and
 * GIF from static Dia11 fields, counts down Dia11.timePause seconds on a text label and a progress
 * bar, and then replaces itself with a new M10. The button listeners and the timer callbacks share
 * isPaused, isCanceled and timeRemaining. Pausing or navigating sets a flag, the running timer
 * cancels itself on its next tick, and continue starts a fresh timer from the stored time. Spoken
 * prompts and the whistle depend on the "voz" and "pito" preferences, and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M9;

public class P10 extends Fragment{

    /**
     * Filled from Dia11 in onCreateView. ejercicio0Name holds the previous entry (ejercicio09) and
     * is spoken by the left button; the other fields describe the upcoming exercise and are passed
     * to DetailActCls.
     */
    String ejercicio0Name;String ejercicioName;String ejercicioDesc;String ejercicioGif;String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref; private TTSManager ttsManager = null;
    /**
     * duration is the pause length in whole seconds. Every timer callback polls isPaused and
     * isCanceled. timeRemaining keeps the last ticked millisecond count so that continue can
     * resume from it.
     */
    private int duration; private boolean isPaused = false; private long timeRemaining = 0; private boolean isCanceled = false;
    /**
     * Holds only the most recent timer, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio09;
        ejercicioName = Dia11.ejercicio10;
        ejercicioDesc = Dia11.desc10;
        ejercicioGif = Dia11.gif10;
        ejercicioVideo = Dia11.video10;

        final TextView txtTitulo = (TextView)view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is ignored and the view simply shows no
        // animation; the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints every opaque pixel red; the height of 100 is in
        // pixels.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName; final String des = ejercicioDesc;
        final String g = ejercicioGif; final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Sets isPaused, so the countdown cancels itself on its next tick while the detail
                // screen is open; the user resumes with continue.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txt2 = (TextView)view.findViewById(R.id.textPausa);
        txt2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia11.timePause is not an integer string. duration must
        // be nonzero, because each tick divides by duration*10.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the opposite side as the progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager(); ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long millisInFuture = (duration * 1000);

        ImageView j = (ImageView)view.findViewById(R.id.pausa);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The timer is not cancelled here. The running timer sees isPaused on its next 100
                // ms tick and cancels itself, which leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        j = (ImageView)view.findViewById(R.id.left);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting isCanceled as well as isPaused keeps a timer that still reaches onFinish
                // from loading a second fragment.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        j = (ImageView)view.findViewById(R.id.right);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        j = (ImageView)view.findViewById(R.id.continuar);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignores presses while the countdown is running, so a second timer never runs
                // alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation(); isPaused = false; isCanceled = false;
                // Starts from timeRemaining, not from the full duration. If a 20 s pause was
                // stopped with 7400 ms left, the label resumes at 7 and the bar at 7400/200 = 37.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Integer division turns the remaining milliseconds into a percentage
                            // of the full pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this path plays no whistle and speaks no
                    // name before moving on.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        countDownTimer = (new CountDownTimer(millisInFuture, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                // Cancels itself from inside the callback once a button or onPause has set a flag;
                // timeRemaining keeps the value from the previous tick.
                if (isPaused || isCanceled)cancel();
                else
                {
                    textView.setText("" + millisUntilFinished/1000);
                    // With duration 20, 10000 ms left gives 10000/200 = 50, and 19999 ms gives 99.
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store the remaining time
                }
            }
            public void onFinish()
            {
                if (isPaused || isCanceled) return;
                // getBoolean returns true when the key was never saved, so both cues play by
                // default.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        }).start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continue is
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
        // Flags the timer so that it cancels on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Goes through the host activity, so the fragment must still be attached when a button or
        // timer calls this.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever occupies content_main. commit schedules the change rather than running
        // it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; each new view creates its own
        // TTSManager.
        ttsManager.shutDown();
    }

}
