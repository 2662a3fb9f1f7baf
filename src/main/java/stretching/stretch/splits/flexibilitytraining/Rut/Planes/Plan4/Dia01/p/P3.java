/*
 * Shows the rest period between exercises 2 and 3 of Dia01 in Plan4, taking the names,
 * description, GIF asset, video and rest length from static fields of Dia01. onCreateView builds
 * the view, wires five click handlers and starts a countdown at once; every 100 ms a tick updates
 * a label and a progress bar. The timers and handlers share the isPaused and isCanceled flags.
 * When a handler sets one of them, a running timer cancels itself on its next tick and skips its
 * onFinish. Moves to M2 or M3 go through loadFragment, while lifecycle callbacks start and stop
 * the GIF and pause the countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w.M3;

/**
 * A simple {@link Fragment} subclass.
 */
public class P3 extends Fragment {
    /**
     * Rest screen shown before exercise 3. It counts down Dia01.timePause seconds and then
     * replaces itself with M3. Continuar cancels the stored timer before starting a new one;
     * otherwise running timers stop themselves when isPaused or isCanceled is set.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, written by each active tick.
     */
    private TextView textView;

    /**
     * Read for the "voz" and "pito" flags, which gate TTS announcements and the whistle; both
     * default to true when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so each view gets
     * its own instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia01.timePause; it also scales the progress value.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; only Continuar
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons, so no timer loads M3 after the user has navigated;
     * Continuar clears it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last active tick, and the value Continuar restarts from; it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the most recently started timer, which is the one Continuar cancels.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left button goes back to M2.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    public P3() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name and exercise 3's data are copied from Dia01's static
        // fields.
        ejercicio0Name = Dia01.ejercicio02;
        ejercicioName = Dia01.ejercicio03;
        ejercicioDesc = Dia01.desc03;
        ejercicioGif = Dia01.gif03;
        ejercicioVideo = Dia01.video03;

        TextView ejercicioTV = rootView.findViewById(R.id.titulo);
        ejercicioTV.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if opening or reading fails, the IOException
            // is ignored, the view shows no animation and the rest of the screen still loads.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the exercise 3 icon in red and sets its layout height to 100 pixels.
        ImageView ejercicioIV = rootView.findViewById(R.id.ejer3);
        ejercicioIV.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioIV.getLayoutParams().height = 100;

        // The info listener sends these values as they were when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout information = (LinearLayout) rootView.findViewById(R.id.info);

        // Opening the details stops the GIF and sets isPaused, so the countdown halts on its next
        // tick; after returning, the user must press Continuar to resume.
        information.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoIntent=new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo",titu);
                infoIntent.putExtra("desc",des);
                infoIntent.putExtra("gif",g);
                infoIntent.putExtra("video",v);

                // The new activity is about to be started.
                startActivity(infoIntent);
            }
        }));

        TextView descanso = rootView.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        // preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration
        duration = Integer.parseInt(Dia01.timePause);

        // progressbar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, mirroring the direction in which it fills and
        // empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "15" gives 15 * 1000 = 15000 ms.
        long duration_long = duration * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer sees it within 100 ms, cancels itself and
        // leaves timeRemaining at the last value shown.
        pausar.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String state = getResources().getString(R.string.sn_pause); // Pausado
                    ttsManager.initQueue(state);
                }
            }
        }));

        ImageView play = rootView.findViewById(R.id.left);
        // The left button goes back to M2; setting both flags makes the running timer cancel
        // itself and makes its onFinish return without loading M3.
        play.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Insert the fragment by replacing any existing fragment
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }));

        ImageView stop = rootView.findViewById(R.id.right);
        // The right button skips the rest and loads M3 at once, announcing exercise 3 when "voz"
        // is on; the flags keep the countdown from loading M3 a second time.
        stop.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Insert the fragment by replacing any existing fragment
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }));

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Acting only while paused keeps a second press from starting another timer beside
                // a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    String state = getResources().getString(R.string.sn_weiter); // Continuar
                    ttsManager.initQueue(state);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // cuenta anterior, muy importante!

                // A new timer is started; the old one is cancelled above. The flags are
                // cleared above first, so this timer's first tick is not cancelled.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isCanceled && !isPaused) {
                            // Integer division truncates, so 4999 ms left shows "4".
                            long valor = (millisUntilFinished / 1000);
                            String string = String.valueOf(valor);
                            textView.setText(string);

                            // Scales the remaining time to 0–100 of the full rest. With duration
                            // 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299
                            // gives 0; a resumed timer therefore continues from where the bar
                            // stopped.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once either flag is set, this timer stops itself at its next tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When it ends, the resumed timer only loads M3; unlike the first timer,
                        // it plays no whistle, speaks nothing and leaves the bar as it is.
                        if (isCanceled || isPaused) return;

                        // Insert the fragment by replacing any existing fragment
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        }));

        // The first countdown runs over the full rest length as soon as the view is created.
        countDownTimer = new CountDownTimer(duration_long, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isCanceled && !isPaused) {
                    long valor = (millisUntilFinished / 1000);
                    String string = String.valueOf(valor);
                    textView.setText(string);

                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Returning here keeps a pause or a navigation button from loading M3 when this
                // timer ends.
                if (isCanceled || isPaused) return;
                // pitido
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                // siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the next screen replaces this one.
                progressBar.setProgress(0);

                // Insert the fragment by replacing any existing fragment
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF even while isPaused is still set; the countdown stays stopped until
        // Continuar.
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

        // Leaving the screen pauses the countdown through the shared flag; it does not resume by
        // itself when the fragment comes back.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills R.id.content_main with the given one; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
