/*
 * Runs the rest countdown shown before exercise 14 of Dia06: it takes that exercise's name,
 * description, gif and video from Dia06's static fields, plays the gif from assets, and counts
 * down Dia06.timePause seconds on a 100 ms tick that updates a seconds label and a progress bar.
 * Two flags that every handler shares, isPaused and isCanceled, are what stop the count: clicks
 * and onPause only set them, and the running timer cancels itself on its next tick and skips its
 * finish step. timeRemaining holds the last ticked value, so the continue button can build a fresh
 * timer from that point. When the count reaches zero, or the right arrow is tapped, M14 replaces
 * this fragment, and the left arrow goes back to M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so each view gets
     * its own speech helper.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by continue. Both
     * timers read it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which replace this screen. It stops a timer that is still
     * ticking from also loading a fragment when it finishes.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The resumed timer starts from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in whole seconds, parsed from Dia06.timePause. A non-numeric string throws
     * NumberFormatException while the view is built.
     */
    private int duration;

    /**
     * ejercicio0Name is exercise 13, spoken when the left arrow goes back to it. The other four
     * fields describe exercise 14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio13;
        ejercicioName = Dia06.ejercicio14;
        ejercicioDesc = Dia06.desc14;
        ejercicioGif = Dia06.gif14;
        ejercicioVideo = Dia06.video14;


        TextView textEjercicioName = (TextView) view.findViewById(R.id.titulo);
        textEjercicioName.setText(ejercicioName);

        //DEFINIMOS EL RECURSO DE LA IMAGEN A USAR, LAYOUTPARAMS Y EL TINTE
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If opening or reading the asset fails, the exception is dropped: the gif stays blank
            // and the countdown still starts.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // The shared layout has one marker per exercise. Only the marker for this step gets the
        // exercise icon and the colorRojo tint.
        ImageView imageView = view.findViewById(R.id.ejer14);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels. It is set before the view is attached, so the first layout uses
        // it.
        layoutParams.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown. After returning, onStart
                // restarts only the gif, so the count stays stopped until continue is tapped.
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

        TextView textTitu = view.findViewById(R.id.textPausa);
        textTitu.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips it, so the value drains from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //inicializar tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local shadows the field. It is the rest length in milliseconds for the first timer,
        // while the tick code reads P14.this.duration, which stays in seconds. For example,
        // timePause "20" gives 20000.
        long duration = (this.duration * 1000);
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only sets the flag. The running timer cancels itself on its next tick. The
                // "voz" preference counts as true when it has never been stored.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }

            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set, so neither a tick nor onFinish acts after the replace. The
                // previous exercise's name is spoken and M13 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause, announces exercise 14 and loads M14 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the count is running does nothing.
                if (!isPaused) return;
                // The old timer is cancelled first so that two timers don't both write the label,
                // the bar and timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // WEITER, ACA TENGO QUE EMPEZAR A CONTAR DE NUEVO DESDE DONDE SE DEJO, GUARDANDO EL PUNTO DE CONTEO INICIAL

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20, 8000 ms left gives 8000 / 200 = 40 percent.
                            int countDownProgress = (int) (millisUntilFinished / (P14.this.duration * 10));
                            progressBar.setProgress(countDownProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();

            }
        });


        // PRIMERA VEZ
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // The divisor turns the time left into a percentage of the full rest: the
                    // total is duration*1000 ms, and dividing by duration*10 maps it to 0..100.
                    // For example, with duration 30 and 15000 ms left, 15000 / 300 = 50.
                    int countDownProgress = (int) (millisUntilFinished / (P14.this.duration * 10));
                    progressBar.setProgress(countDownProgress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // Once either flag is set, the timer cancels itself here and not in the click
                    // handlers. timeRemaining keeps the last unpaused value.
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or after an arrow tap is ignored, so M14 is
                // not loaded while paused and not loaded on top of another fragment.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name each follow their own preference, and both
                // default to on. The bar is emptied before the switch.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. If onPause set isPaused, the countdown waits for continue.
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
        // Leaving the foreground pauses the count through the flag, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ttsManager.init in onCreateView. Replacing the fragment through loadFragment
        // destroys the view and reaches this call.
        ttsManager.shutDown();
    }
}
