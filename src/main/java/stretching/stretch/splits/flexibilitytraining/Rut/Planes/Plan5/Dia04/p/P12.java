/*
 * Shows a rest countdown before exercise 12 of day 04, then moves to the M12 screen. onCreateView
 * reads the exercise texts and asset names from static fields of Dia04, plays the GIF, wires the
 * buttons and starts a 100 ms countdown of Dia04.timePause seconds. The buttons and timers share
 * the isPaused, isCanceled and timeRemaining fields. Pausing only raises a flag, a running timer
 * cancels itself on its next tick, and continue starts a new timer from timeRemaining. Finishing
 * or right loads M12, and left loads M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView ;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created for each view in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so that a timer still ticking and its onFinish do nothing
     * once another screen has been loaded.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, and the length of the timer that continue builds;
     * it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // ejercicio0Name takes entry 11, the name spoken when left goes back to M11; the other
        // four fields describe entry 12.
        ejercicio0Name = Dia04.ejercicio11;
        ejercicioName = Dia04.ejercicio12;
        ejercicioDesc = Dia04.desc12;
        ejercicioGif = Dia04.gif12;
        ejercicioVideo = Dia04.video12;

        final TextView titulo=rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened, the IOException is dropped and the view stays without
            // a GIF, while the rest of the setup still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){

        }

        final ImageView icono = rootView.findViewById(R.id.ejer12);
        icono.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        icono.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icono.getLayoutParams();
        // Changes the existing params object in place, and the value is in pixels.
        params.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opening the detail screen also pauses, so the countdown stops on its next tick
                // and continue is needed on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        final TextView texto=rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30 * 1000 = 30000 ms.
        final long startTime = duration * 1000;



        ImageView malController = rootView.findViewById(R.id.pausa);
        malController.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No cancel call here: the running timer sees the flag on its next tick, and
                // timeRemaining keeps the last value for continue.
                isPaused = true ;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so the old timer neither
                // ticks on nor fires onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M11());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the rest of the pause and goes to M12 at once, without the whistle played
                // by the normal finish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                loadFragment(new M12());

            }
        });

        ImageView weiter = rootView.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only while paused, so a second tap while running cannot start a second
                // timer; a pause set by onPause also qualifies.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer from the last saved remaining time; the earlier
                // one is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, cut down: 29950 ms shows "29".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the pause still left
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // With duration 30, 15000 / 300 gives 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before loading M12.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();

               }
        });

        // First countdown, started as soon as the view is built and running for the full pause.
        countDownTimer = new CountDownTimer(startTime, 100) {

            public void onTick(long millisUntilFinished) {

                // Apart from continue, which cancels the stored timer, this flag check is the only
                // way it stops. Setting isPaused or isCanceled ends it on the next 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // percent of the pause still left
                int progress = (int) (millisUntilFinished  / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer cut short by a flag loads nothing, so only a run that is neither paused
                // nor cancelled moves on.
                if (isPaused || isCanceled) return;

                // The "pito" and "voz" settings both default to on when they have never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown, and it stays paused until continue is tapped.
        isPaused = true;
    }


    /**
     * Replaces whatever fills R.id.content_main in the host activity, so the fragment must still
     * be attached when this runs.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, releasing the speech engine each time the view is
        // torn down.
        ttsManager.shutDown();
    }


}
