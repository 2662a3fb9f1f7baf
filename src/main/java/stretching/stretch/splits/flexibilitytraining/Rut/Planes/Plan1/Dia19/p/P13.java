/*
 * Shows the rest countdown before the exercise held in Dia19.ejercicio13: it sets the title, plays
 * that exercise's GIF from assets, enlarges and tints the ejer13 marker, and runs a
 * Dia19.timePause-second timer that ticks every 100 ms. Control passes between the timer and the
 * buttons only through shared fields. Pause, info, left, right and onPause set isPaused or
 * isCanceled, the running timer cancels itself when it next sees either flag, and continue builds
 * a new timer from timeRemaining. The screen moves on to M13 when a countdown finishes unpaused or
 * right is pressed, and back to M12 when left is pressed.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M13;

public class P13 extends Fragment {
    //Initialising the Variables
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * Both flags are checked by the running countdown on each 100 ms tick. Setting either flag
     * stops it on that tick; continue also cancels the stored timer before it starts a new one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick, so after a pause it still holds the value from the tick
     * before the pause, and continue resumes from there.
     */
    private long timeRemaining = 0;
    /**
     * Continue cancels whatever timer this holds, then stores its own new timer here.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref ;
    /**
     * ejercicio0Name is the name of the preceding exercise, spoken by left; ejercicioName titles
     * this screen and is spoken before M13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These statics are read once per onCreateView; later changes to Dia19 do not reach this
        // view.
        ejercicio0Name = Dia19.ejercicio12;
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // On an IOException, the GIF view stays empty and nothing is reported; the rest of the
        // setup continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //Marking the current Exercise
        ImageView ejercicio = view.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the marker to 100 px tall, since layout param heights are in pixels.
        ejercicio.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout mLinearLayout = view.findViewById(R.id.info);

        //Creating on Click Listener for More Info Exercises
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown before leaving for DetailActCls, passing the title,
                // description, GIF and video under the keys "titulo", "desc", "gif" and "video".
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title );
                intent.putExtra("desc",description );
                intent.putExtra("gif",gif );
                intent.putExtra("video",video );
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Sound and Time Settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException, and "0" makes the progress formula
        // divide by zero. For example, "15" gives a 15000 ms countdown.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains in the opposite direction.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        //Initialization of TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Setting up the timer
        long mills = duration * 1000;

        //Pause Button Click Listener
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation(); //stop the gif
                // The timer is not cancelled here; it stops on its next 100 ms tick when it sees
                // this flag.
                isPaused = true; //boolean variable to indicate of stopped timer

                if( sharedPref.getBoolean("voz", true)) {
                    //Voice cue (if voice is on)
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Go to Left Exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Setting isCanceled before loadFragment makes the old timer's onFinish return
                // early, so M12 is the only fragment loaded.
                isPaused = true;
                isCanceled = true;
                // Announces the preceding exercise's name when stepping back.
                if( sharedPref.getBoolean("voz", true)) {
                    //Voice cue (if voice is on)
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment;
                fragment = new M12();
                loadFragment(fragment);
            }
        });

        //Go to Right Exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Skips the rest of the countdown: it stops the timer through the flags, announces
                // this exercise and loads M13 at once.
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean("voz", true)) {
                    //Voice cue (if voice is on)
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment;
                fragment = new M13();
                loadFragment(fragment);
            }
        });

        //Continue Button OnClick Listener
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Without a prior pause there is nothing to resume, so the press is ignored.
                if (!isPaused) return;
                // Cancelling first ensures only the new timer drives the text and bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if( sharedPref.getBoolean("voz", true)) {
                    //Voice cue (if voice is on)
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation(); //start gif
                isPaused = false;
                // Clears isCanceled too, so a timer resumed after a left or right press is not
                // stopped on its first tick.
                isCanceled = false;

                // Counts down from the saved timeRemaining: 4300 ms saved gives a display starting
                // at "4" and a bar near 4300 / 150 = 28 when duration is 15.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // If the user requests a pause or cancellation (Stop), cancel the timer
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            //Setting the seconds left on the Timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Setting the progress bar
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Loads M13 without the whistle or voice cue that the first timer plays.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //Timer Code
        countDownTimer = new CountDownTimer(mills, 100) {
            public void onTick(long millisUntilFinished) {

                //If the user requests a pause or cancellation (Stop), cancel the timer
                if (isPaused || isCanceled) {
                    // A paused or cancelled tick cancels the timer and leaves the text, bar and
                    // timeRemaining unchanged.
                    cancel();
                }
                else{
                    //Setting the seconds left on the Timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Setting the progress bar
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    // Dividing by duration * 10 maps the full duration onto 0–100: with duration
                    // 15, 15000 ms gives 100 and 1500 ms gives 10.
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Checks the flags again, because a pause could land between the final tick and
                // onFinish.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless the preference was stored
                // as false.
                if ( sharedPref.getBoolean("pito", true)) {
                    //Play whistle only if preferences are set. Default is true
                    SoundPool.playWhistle(getContext());
                }
                if( sharedPref.getBoolean("voz", true)) {
                    //Voice cue with the next exercise name (if voice is on)
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment;
                fragment = new M13();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on start, but the countdown resumes only through continue.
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
        // Pausing the fragment sets the same flag as the pause button, so the timer cancels itself
        // on its next tick.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView, shutting down the manager that was created for this
        // view.
        ttsManager.shutDown();
    }
}
