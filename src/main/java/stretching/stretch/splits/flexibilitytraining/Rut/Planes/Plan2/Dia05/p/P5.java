/*
 * Runs the rest countdown shown before the exercise read from Dia05's ejercicio05, desc05, gif05
 * and video05 fields. It shows that exercise's title and animated GIF, and counts down
 * Dia05.timePause seconds on a progress bar and a timer text. When the countdown ends it whistles,
 * speaks the name and swaps in M5. Controls reach the running timer only through the shared
 * isPaused and isCanceled flags, which each tick checks before cancelling itself. timeRemaining
 * keeps the last shown time so continue can start a fresh timer from that point, and the arrows
 * jump to M4 or M5 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView and shut down in onDestroyView, so speech exists only while this
     * fragment's view does.
     */
    private TTSManager ttsManager = null;
    private int duration;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause. The running timer's next tick sees it and
     * cancels, and continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen. It also keeps onFinish from navigating
     * a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue builds its new timer from this value.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the earlier exercise's name and is spoken only when the left arrow is
     * pressed.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio04;
        ejercicioName = Dia05.ejercicio05;
        ejercicioDesc = Dia05.desc05;
        ejercicioGif = Dia05.gif05;
        ejercicioVideo = Dia05.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory before handing it to the view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView iconEjer5 = view.findViewById(R.id.ejer5);
        iconEjer5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints only the icon's own shape red. The height of 100 is written into the
        // existing layout params, in pixels.
        iconEjer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        iconEjer5.getLayoutParams().height = 100;

        // The anonymous click listener below reads these final local copies.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        gifImageView.stopAnimation();
                        // Opening the detail screen also pauses the countdown, which resumes only
                        // through continue.
                        isPaused = true;
                        Intent intent = new Intent( getContext(), DetailActCls.class );
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", gifName);
                        intent.putExtra("video", videoName);
                        startActivity( intent );
                    }
                }
        );

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia05.timePause must be a whole number of seconds as text, or parseInt throws while the
        // view is built.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById( R.id.timer );

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long second = 1000;
        // For example, timePause "20" gives 20000 ms.
        final long milliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here. Its next tick sees the flag and cancels, and
                // timeRemaining keeps the value last shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the old timer from ticking or navigating after this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment( new M4() );
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment( new M5() );
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown runs is ignored, so two timers never run side by side.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled directly.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built on each resume; the old one is cancelled above. It runs only
                // for the time left.
                final long timeUpdate = 100;
                countDownTimer = new CountDownTimer( timeRemaining, timeUpdate ) {

                    public void onTick( long millisUntilFinished ) {

                        if ( isPaused || isCanceled ) {
                            cancel();
                        } else {
                            String segundos = String.valueOf(millisUntilFinished / second);
                            textView.setText(segundos);
                            // duration is still the full rest length, so the bar continues on the
                            // same scale instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress( progress );
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment( new M5() );

                    }
                }.start();

            }
        });

        // The first timer starts as soon as the view is built and ticks every 100 ms for the whole
        // rest length.
        countDownTimer = new CountDownTimer( milliseconds,100 ) {

            public void onTick( long millisUntilFinished ) {

                if ( isPaused || isCanceled ) {
                    // This cancel is how pause, info, left, right and onPause take effect on the
                    // countdown.
                    cancel();
                } else {
                    String segundos = String.valueOf(millisUntilFinished / second);
                    textView.setText(segundos);
                    // Scales the time left to a percentage with integer division. With duration
                    // 20, 20000/200 gives 100 at the start and 5000/200 gives 25 with five seconds
                    // left.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress( progress );
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // A timer stopped by either flag must not move on to the next screen.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences read as true when never saved, so whistle and
                // speech are on by default.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave the bar above zero, so it is cleared here.
                progressBar.setProgress(0);

                loadFragment( new M5() );

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. isPaused, set in onPause, stays true, so the countdown
        // waits for continue.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Left, right and both timers' onFinish all leave this screen here, replacing whatever sits in
     * content_main.
     */
    public void loadFragment( Fragment fragment ) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView.
        ttsManager.shutDown();
    }

}
