/*
 * Shows a rest countdown before the exercise held in Dia21's thirteenth slot, with its title,
 * looping GIF and a red marker, then hands over to M13. onCreateView copies that exercise's data
 * from Dia21's static fields, attaches the button listeners and starts a 100 ms tick timer lasting
 * Dia21.timePause seconds. isPaused and isCanceled are shared between listeners, lifecycle
 * callbacks and timers: a tick that finds either set cancels its own timer. timeRemaining records
 * the last active tick so a resume can continue from it. Back returns to M12; forward or timeout
 * advances to M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M13;

public class P13 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise (slot 12), announced on back; the remaining four
     * fields describe the exercise about to start (slot 13).
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private SharedPreferences sharedPref ;
    private GifImageView gifImageView;
    private int duration ;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Initialised in onCreateView and shut down in onDestroyView; all voice prompts here are
     * queued through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Info, pause, back, forward and onPause set it; while true, ticks cancel their timer and
     * "continuar" is allowed to act.
     */
    private boolean isPaused = false;
    /**
     * Only back and forward set it true, so no leftover timer acts after this fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms as of the last tick that ran unpaused; the resume timer counts down from
     * here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name =  Dia21.ejercicio12;
        ejercicioName = Dia21.ejercicio13;
        ejercicioDesc = Dia21.desc13;
        ejercicioGif = Dia21.gif13;
        ejercicioVideo = Dia21.video13;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF asset fully into a byte array; an IOException is swallowed and the
            // view stays without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        //imagen ejercicio
        ImageView image = view.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's visible pixels red to highlight this exercise's slot; 100 is a
        // pixel height.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Viewing details also pauses the countdown, so it resumes only through
                // "continuar".
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });
        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; parseInt throws NumberFormatException for a non-integer timePause
        // string.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

         ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        long duraMill =  duration * 1000;
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" is read fresh on each press and defaults to true when unset.
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the live timer cancel on its next tick and make its onFinish
                // return early, so it cannot trigger a second replace.
                isCanceled = true;
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });
        ImageView forward = (ImageView) view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });
        ImageView start = (ImageView) view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which keeps two timers from running at once.
                if (!isPaused) return;
                // The paused timer is cancelled before countDownTimer is overwritten by the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each resume creates a new timer from timeRemaining; the paused timer is
                // cancelled first.
                countDownTimer = new CountDownTimer(timeRemaining , 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis / (duration * 10) equals millis * 100 /
                            // (duration * 1000); with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    // Goes straight to M13 without the whistle, spoken name or progress reset that
                    // the first timer's onFinish performs.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start(); }
        });

        // Initial timer, started at view creation and covering the whole rest period.
        countDownTimer = new CountDownTimer(duraMill , 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" defaults to true; the whistle plays first, then the next exercise's name
                // is queued.
                boolean cbPito = sharedPref.getBoolean("pito", true);
                if (cbPito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the fragment is swapped for M13.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes on every start, even though the countdown may still be paused.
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
        // A paused or hidden screen stops the countdown, which only "continuar" restarts.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main; getActivity() must be non-null, so call this only
     * while attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction=fm.beginTransaction();
        //REEMPLAZAMOS EL FRAGMENT
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Finalizar la transaccion
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine initialised in onCreateView.
        ttsManager.shutDown();
    }

}
