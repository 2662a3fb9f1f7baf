/*
 * Runs a rest countdown before the exercise stored in Dia05's 02 fields, and shows that exercise's
 * title and asset GIF. It counts down Dia05.timePause seconds on a text view and a reversed
 * progress bar, then replaces itself with M2. Pause, info and onPause set isPaused, and any
 * running timer checks it on each tick and cancels itself. Continuar then starts a new timer from
 * timeRemaining. Left and right also set isCanceled and switch at once to M1 or M2, speaking an
 * exercise name when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, parsed from Dia05.timePause; it also scales the remaining
     * milliseconds into a 0–100 progress value.
     */
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name holds the preceding exercise's name, which is announced when stepping back
     * with left; the other four describe the exercise this screen leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioGif,ejercicioDesc,ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, left, right and onPause set this flag, and only continuar clears it; timers
     * read it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, and both leave the screen; it stops a late onFinish from
     * loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining-millisecond value seen by a running tick; continuar starts its
     * timer from it, and it stays 0 until the first running tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so continuar can cancel it before it replaces it.
     */
    private CountDownTimer countDownTimer;


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copies the values from Dia05's static fields when the view is created, so later
        // reassignments there don't reach this screen.
        ejercicio0Name = Dia05.ejercicio01;
        ejercicioName = Dia05.ejercicio02;
        ejercicioDesc = Dia05.desc02;
        ejercicioGif = Dia05.gif02;
        ejercicioVideo = Dia05.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the whole GIF asset into memory; an IOException when opening or reading it is
        // swallowed, and the rest of the screen is still built.
        try{
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){ }

        ImageView ejercicio = view.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext() , R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this is 100 px regardless of screen density.
        ejercicio.getLayoutParams().height = 100;

        // Final locals let the anonymous listener capture these values as they are at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details screen pauses the countdown; the running timer cancels
                // itself on its next tick, and only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu );
                intent.putExtra("desc", des );
                intent.putExtra("gif", g );
                intent.putExtra("video", v );
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Supplies the "voz" toggle that gates every speech call and the "pito" toggle for the
        // whistle; both read as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt needs timePause to be a base-10 integer string; otherwise it throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial timer length in milliseconds, e.g. a timePause of "30" gives 30000.
        long millisUntilFinished = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the GIF and sets the flag; the timer ends itself on its next
                // tick.
                gifImageView.stopAnimation();
                isPaused = true;
                    if(sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes both timers' later callbacks do nothing before this
                // screen is replaced by M1.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead goes straight to M2, the same screen the countdown reaches on its
                // own.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so a tap while counting can't start a second timer.
                if (!isPaused) return;
                // The old timer must be cancelled here, because both flags are cleared just below
                // and it would otherwise keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; its onFinish goes to M2 without the whistle,
                // announcement or progress reset that the initial timer performs.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds left, so 12400 ms displays 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration*10 give a percentage:
                            // with duration 30, 30000 ms gives 100 and 12400 ms gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag ends this timer from inside its own tick, and
                            // timeRemaining keeps the previous value.
                            cancel();
                        }
                    }
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onFinish() {
                        // Covers a pause or navigation that happened after the last tick, so no
                        // fragment is loaded.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());

                    }
                }.start();
            }
        });
        // Initial timer, started during view creation, runs for the full duration with the same
        // tick logic as the resume timer.
        countDownTimer = (new CountDownTimer(millisUntilFinished, 100) {
            @SuppressLint("SetTextI18n")
            @Override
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
            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // On natural completion it whistles if "pito" is on, announces the exercise if
                // "voz" is on, empties the bar and then shows M2.
                if(sharedPref.getBoolean("pito",true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }).start();

        return view;
    }

    //region Gif onStart | onStop | onPause
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is visible again; the countdown resumes only
        // through continuar.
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
        // Leaving the foreground sets the flag, so a timer still running cancels itself on its
        // next tick.
        isPaused = true;
    }
    //endregion

    // Shows the given fragment in the content_main container
    public void loadFragment (Fragment fragment) {
        // Replaces whatever fragment is in content_main; commit schedules the change instead of
        // applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS helper created in onCreateView when the view goes away.
        ttsManager.shutDown();
    }
}
