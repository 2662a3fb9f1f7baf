/*
 * Runs the rest countdown that comes before the thirteenth-position exercise slot here numbered 12
 * of Dia26: it shows that exercise's title and looping GIF, tints its marker red, and counts
 * Dia26.timePause seconds down on a text view and a flipped progress bar. Two timers can exist in
 * turn, the one started in onCreateView and the one Continue builds from timeRemaining, and both
 * read isPaused and isCanceled and write timeRemaining, which the click handlers and onPause also
 * touch. Spoken prompts all go through one TTSManager created with the view and shut down in
 * onDestroyView, and each prompt is gated by the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M12;

/**
 * Countdown shown before exercise 12 of Dia26. When the time runs out it moves on to M12. Back
 * loads M11 and forward loads M12. Every timer polls isPaused and isCanceled on each tick; apart
 * from Continue, which cancels the stored timer, these flags are the only way to stop one.
 */
public class P12 extends Fragment {
    /**
     * Started and stopped from the lifecycle callbacks and from several click handlers, so it must
     * be assigned before any of them can run.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it sets the first timer's length and is also the divisor base
     * for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this one, spoken only when Back is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by Pause, the info panel, onPause and both arrows, and cleared only by Continue; timers
     * read it on every tick and again in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by Back and Next, so a timer that ends after the fragment has been replaced returns
     * from onFinish instead of loading M12 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Holds the value from the last tick that ran unpaused, so Continue resumes within 100 ms of
     * where the count stopped; it stays 0 if a pause came before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Kept so Continue can cancel the previous timer before it starts a replacement.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read from static fields of Dia26: index 11 supplies the previous
        // name and index 12 everything else.
        ejercicio0Name = Dia26.ejercicio11;
        ejercicioName = Dia26.ejercicio12;
        ejercicioDesc = Dia26.desc12;
        ejercicioGif = Dia26.gif12;
        ejercicioVideo = Dia26.video12;

        TextView numNombre = (TextView) rootView.findViewById(R.id.titulo);
        numNombre.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The whole asset is read into memory before it is handed to the view; an IOException is
        // swallowed and setup continues with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this exercise in the row of markers; the layout height of 100 is in pixels.
        ImageView circuloEjer = rootView.findViewById(R.id.ejer12);
        circuloEjer.setImageResource(R.drawable.ic_ejercicios);
        circuloEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        circuloEjer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; returning does not restart it, because
        // onPause also sets isPaused and only Continue clears it.
        layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia26.timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes the filled part shrink from the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened, e.g. a timePause of "30" gives 30000
        // ms.
        final long durationMillis = duration * 1000;

        ImageView ico_pausa_circle = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the live timer cancels itself on its next tick, up to 100 ms
        // later.
        ico_pausa_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Anterior - ID
        ImageView ico_left_circle = (ImageView)rootView.findViewById(R.id.left);
        // Both flags are set so the current timer cancels on its next tick and its onFinish does
        // nothing before M11 replaces this fragment.
        ico_left_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        // siguiente - ID
        ImageView ico_right_circle = (ImageView)rootView.findViewById(R.id.right);
        // Skips the rest of the pause: the current timer is neutralised the same way and M12 is
        // loaded at once, announcing this exercise's name.
        ico_right_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        // Continuar - ID
        ImageView ico_weiter_circle = (ImageView)rootView.findViewById(R.id.continuar);
        ico_weiter_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // While a timer is running, Continue is ignored, so a second countdown is never
                // started beside a live one.
                if (!isPaused) return;
                // Cancels the stored timer even though a paused one has normally already cancelled
                // itself.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder, e.g. a pause at 12400 ms left restarts a 12400
                // ms timer that still ticks every 100 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the full pause, truncated: with a
                            // duration of 10 the divisor is 100, so 7550 ms left gives 75.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, the resumed one plays no whistle and
                        // speaks no name before it loads M12.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is built and running the full pause length.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds shown are truncated, so 9999 ms left displays "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // When the time runs out normally, the whistle plays if "pito" is on, then the
                // exercise name is spoken if "voz" is on, and then M12 is loaded.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared here because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        };
        // Stored so a later Continue can cancel it.
        activeTimer = countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Animation follows visibility: it starts in onStart and stops in onStop, but the
        // countdown is governed only by the flags.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown freezes whenever the fragment leaves the foreground and stays frozen after
        // it returns until Continue is tapped.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity; the fragment must still be
        // attached, since getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each recreated view gets its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
