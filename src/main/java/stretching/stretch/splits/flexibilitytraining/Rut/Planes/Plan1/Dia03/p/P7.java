/*
 * Runs the pause countdown before exercise seven of day three. It shows that exercise's title and
 * gif from Dia03's static fields, counts down Dia03.timePause seconds on a label and progress bar,
 * and on an uncancelled finish optionally whistles and speaks the name before replacing itself
 * with M7. Pause, info and onPause set isPaused, and each tick then cancels its own timer;
 * continue rebuilds a countdown from timeRemaining. A generation counter, timerGen, marks which
 * countdown is current so that only the newest one updates the screen or navigates. The arrows go
 * directly to M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M7;

public class P7 extends Fragment {

    /**
     * Name of the preceding exercise, spoken when the left arrow returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Pause length in seconds, parsed once and reused as the base of the progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, onPause and the arrows; a ticking timer that sees it cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows so no timer can navigate after the user has already left; continue
     * resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest live tick, the start value for a resumed countdown;
     * still 0 if pause came before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * 0 while the initial countdown is current, then increased by each continue; any timer whose
     * generation differs from timerGen cancels itself and skips its finish, so only the newest
     * countdown can load M7.
     */
    private int timerGen = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio06;
        ejercicioName = Dia03.ejercicio07;
        ejercicioDesc = Dia03.desc07;
        ejercicioGif = Dia03.gif07;
        ejercicioVideo = Dia03.video07;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //READ GIF

        gifImageView = v.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored, leaving the gif view empty while the rest of
        // the screen works.
        try {

            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        ImageView exerciseIcon = v.findViewById(R.id.ejer7);
        exerciseIcon.setImageResource(R.drawable.ic_ejercicios);

        exerciseIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams;

        // get the current dimensions
        layoutParams = exerciseIcon.getLayoutParams();

        // set height to 100 pixels
        layoutParams.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;


        LinearLayout info = v.findViewById(R.id.info);
        // Stops the gif and pauses the countdown before showing DetailActCls, so continue is
        // needed after coming back.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //pause video
                gifImageView.stopAnimation();
                //stopear timer
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);


            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Cargo el tiempo solo una vez
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The half turn makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // One speech manager per view, shut down in onDestroyView; prompts play only while the voz
        // preference is true, its default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, for example 20 becomes 20000; the parseInt above throws
        // NumberFormatException on a non-integer timePause.
        int durationMillis = duration * 1000;
        //get pause btn
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar gif
                gifImageView.stopAnimation();

                //stopear timer
                isPaused = true;

                //sonido
                if(sharedPref.getBoolean("voz",true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        //get previous exercise
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //stopear timer
                isPaused = true;
                // isCanceled keeps any finishing timer from also loading M7 after this jump to M6.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {

                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M6());
            }
        });

        //get next exercise
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //stopear timer
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {

                    // Speaks the exercise being moved to, matching the announcement of a normal
                    // finish.
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M7());
            }
        });

        //get continue btn
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue is ignored unless paused, so it never starts a second timer while one
                // is running.
                if (!isPaused) return;
                // Cancels the previous countdown before the flags are cleared below, since
                // clearing them would otherwise let it keep ticking.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                //resume gif
                gifImageView.startAnimation();

                //Execute again the timer

                isPaused = false;
                isCanceled = false;
                // Example: the first continue makes timerGen 1 and gen 1, so the initial timer now
                // sees timerGen != 0 and stops; a second continue raises timerGen to 2, and this
                // timer's gen 1 no longer matches.
                final int gen = ++timerGen;
                // Resumes from timeRemaining and, on finish, loads M7 directly without whistle or
                // voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Aborto si estoy en pausa o cancelado
                        if (isPaused || isCanceled || gen != timerGen) {
                            // Aborto el timer
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage of the full pause left: with duration 20, 13000
                            // ms gives 13000 / 200 = 65.
                            int Percentage = (int) (((millisUntilFinished) / (duration * 10)));
                            progressBar.setProgress(Percentage);

                            timeRemaining = millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // A superseded timer must not replace the fragment, even when the flags
                        // are clear.
                        if (gen != timerGen) return;
                        loadFragment(new M7());

                    }
                }.start();

            }
        });


        // Initial countdown, current only while timerGen is still 0.
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Aborto si estoy en pausa o cancelado
                if (isPaused || isCanceled || timerGen != 0) {
                    // Aborto el timer
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int Percentage = (int) (((millisUntilFinished) / (duration * 10)));
                    progressBar.setProgress(Percentage);

                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;



                // After any continue, this initial timer is stale and must not whistle, speak or
                // navigate.
                if (timerGen != 0) return;

                //sonido
                if(sharedPref.getBoolean("pito",true)) {

                    // Plays unless the pito preference is stored as false.
                    SoundPool.playWhistle(getContext());

                }

                if(sharedPref.getBoolean("voz",true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                // Empties the bar before the fragment is swapped.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped until continue.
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
        // Pauses the countdown when the fragment leaves the foreground; it stops on its next tick.
        isPaused = true;
    }

    /**
     * Replaces the host activity's content_main with the given fragment; needs an attached
     * fragment because of getActivity().
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech manager created for this view in onCreateView.
        ttsManager.shutDown();
    }

}
