/*
 * Runs the rest screen shown before the second exercise of the day: it shows that exercise's title
 * and looping GIF, counts down the configured pause, then swaps itself for the M2 fragment. The
 * buttons never stop a timer directly. Instead they set the shared isPaused and isCanceled flags,
 * and each timer tick checks those flags and cancels its own timer. Continue starts a fresh timer
 * from the last remaining time a tick stored. The arrow buttons jump at once to M1 or M2, and the
 * "voz" and "pito" preferences switch voice prompts and the whistle on or off.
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back.
     * The other four describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo ;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. Only the continue button clears it,
     * so once paused the countdown stays stopped until that button is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow button, so a timer that is still running neither
     * updates the UI nor navigates afterwards.
     */
    private boolean isCanceled = false;
    /**
     * The last millisecond count stored by a running tick. Continue restarts from this value, so
     * after a pause at 12 400 ms the new timer runs for 12 400 ms.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the most recently started timer so that continue can cancel it before creating
     * another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Names and assets come from the static fields of Dia16: exercise 01 is the one before
        // this rest, and 02 is the one that follows it.
        ejercicio0Name = Dia16.ejercicio01;
        ejercicioName = Dia16.ejercicio02;
        ejercicioDesc = Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;
        final TextView textViewTitle = v.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // The GIF is read from the app assets in full. On an IOException the view simply stays
            // without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView imageViewFi = v.findViewById(R.id.ejer2);
        // Highlights the second step's icon in red and fixes its height at 100 pixels.
        imageViewFi.setImageResource(R.drawable.ic_ejercicios);
        int drawableColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        imageViewFi.setColorFilter(drawableColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewFi.getLayoutParams();
        params.height = 100;

        // The values are copied into finals here so the listener below can capture them and put
        // them in the intent.
        final String ejerName = ejercicioName;
        final String ejerDesc = ejercicioDesc;
        final String ejerGif = ejercicioGif;
        final String ejerVideo = ejercicioVideo;
        LinearLayout textImg = v.findViewById(R.id.info);
        textImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details pauses the countdown. onStart later restarts only the GIF,
                // so the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejerName);
                intent.putExtra("desc", ejerDesc);
                intent.putExtra("gif", ejerGif);
                intent.putExtra("video", ejerVideo);
                startActivity(intent);
            }
        });

        TextView texTitle = v.findViewById(R.id.textPausa);
        texTitle.setText(R.string.preparate);

        // preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is read as whole seconds. A non-numeric value makes parseInt throw
        // here, before any view is wired.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the time shrinks.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second pause gives 20000 ms.
        final long milSec = duration * 1000;//to milliseconds
        ImageView imageViewPlay = v.findViewById(R.id.pausa);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next tick sees the flag, cancels itself,
                // and leaves timeRemaining at the last stored value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView imageRept = v.findViewById(R.id.left);
        imageRept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so that the old timer's onFinish returns
                // early and cannot load M2 over M1.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M1();
                loadFragment(fragment);

            }
        });

        ImageView imageRght = v.findViewById(R.id.right);
        imageRght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead uses the same flags, so the old timer cannot trigger a second M2
                // load when it finishes.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        // continuar
        ImageView imageStart = v.findViewById(R.id.continuar);
        imageStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts while paused, so pressing it while the timer is running
                // cannot start a second timer.
                if (!isPaused) return;
                // The old timer may still be alive if no tick has run since the pause, so it is
                // cancelled before a new one starts.
                if (activeTimer != null) activeTimer.cancel();

                // TTS
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer ticks every 100 ms like the first one, but its finish goes
                // straight to M2 without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration*10 is one percent of the pause in milliseconds, so the
                            // value runs from 100 down to 0. For example, with 30 s the divisor is
                            // 300, and 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
                activeTimer = countDownTimer;

            }
        });

        // The first countdown starts as soon as the view is created, with no user action needed.
        CountDownTimer countDownTimer = new CountDownTimer(milSec, 100) {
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
                // A paused or cancelled timer may still reach onFinish, so this guard stops it
                // from navigating.
                if (isPaused || isCanceled) return;
                // whistle
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is emptied here because the last tick may have left it just above zero.
                progressBar.setProgress(0);
                // Open Fragment M2
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
           }.start();
        activeTimer = countDownTimer;

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown state is left as it was.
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
        // Leaving the screen marks it paused, so the running timer cancels itself on its next tick
        // and must be resumed with continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. The commit is asynchronous, so this
        // fragment's remaining code still runs after the call.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTS manager is created in each onCreateView, so each one is shut down together
        // with its view.
        ttsManager.shutDown();
    }

}
