/*
 * Runs the rest countdown shown before the exercise held in Dia03's "02" fields. It fills the
 * screen from those static fields and counts down Dia03.timePause seconds. At the end it whistles,
 * speaks the exercise name and swaps in M2. The pause, info, left and right buttons only set the
 * shared isPaused and isCanceled flags. Each timer callback checks those flags and stops itself,
 * so the fragment never has to hold a reference it must cancel. The continuar button starts a new
 * timer from timeRemaining, the last value a tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w.M2;

/**
 * Each instance is single use: once it has replaced itself through loadFragment it keeps no way
 * back, and the neighbours are always created anew.
 */
public class P2 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView, so its lifetime follows the
     * fragment's view.
     */
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken only when the left button
     * goes back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Whole seconds parsed from Dia03.timePause, used both for the start length and as the divisor
     * for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar, so every way of
     * leaving the countdown runs through this flag.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still running after navigation cannot fire onFinish
     * and load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first unpaused tick. If the user pauses before any tick, continuar starts
     * a timer with no time left.
     */
    private long timeRemaining = 0;
    /**
     * Only continuar cancels this reference directly, which stops an old timer from running
     * alongside the new one.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //extrae datos
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //DATOS ANTERIOR
        ejercicio0Name = Dia03.ejercicio01;
        //DATOS ACTUAL
        ejercicioName = Dia03.ejercicio02;
        // These are copied once when the view is built, so later changes to Dia03 do not reach
        // this screen.
        ejercicioDesc = Dia03.desc02;
        ejercicioGif = Dia03.gif02;
        ejercicioVideo = Dia03.video02;

        //TITULO
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The file name in Dia03.gif02 is taken as a path inside the app's assets.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            // The GIF is read fully into memory because GifImageView takes a byte array, not a
            // stream.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = root.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it solid red, marking this position in the row
        // of step icons.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ////TAMAÑO ICONO
        android.view.ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The height is set in pixels on the existing params object, with no new params assigned
        // to the view.
        layoutParams.height = 100;

        // Local snapshots for the click listener, so the detail screen gets the values read at
        // view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Opening the details pauses the countdown through the flag. After returning, the
                // user has to press continuar to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls reads these four extras by key, so the key strings must match on
                // both sides.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //enviar datos
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // The default preferences hold the "voz" and "pito" switches, and both count as on when
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string. That happens during
        // view creation.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its shrinking progress value look like it drains from
        // the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Setup TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //TIEMPO
        long durationInMillis = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken prompt is optional, but the pause itself always takes effect.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });

        ImageView left = root.findViewById(R.id.left);
        // set on-click listener
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so the running timer's next tick
                // cancels it and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toRead = ejercicio0Name;
                    ttsManager.initQueue(toRead);
                }

                // Going back speaks the previous exercise's name and shows M1 in place of this
                // rest screen.
                loadFragment(new M1());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // set on-click listener
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toRead = ejercicioName;
                    ttsManager.initQueue(toRead);
                }

                // Skipping ahead speaks the current exercise's name and goes straight to M2
                // without the whistle.
                loadFragment(new M2());
            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        // set on-click listener
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing only makes sense after a pause. Without this check, a second
                // countdown would start on top of the running one.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause and so may still be live. It
                // is cancelled here before the flags are cleared below, or it would start running
                // again.
                if (activeTimer != null) activeTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //TIEMPO

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        // The flags are only read here and in onFinish, so pausing takes effect on
                        // the next tick rather than immediately.
                        if (isPaused | isCanceled) {
                            cancel();
                        } else {

                            int seconds = (int) (millis / 1000);
                            textView.setText(String.valueOf(seconds));
                            //PROGRESO INVERTIDO
                            int progressValue = (int) (millis / (duration * 10));

                            // For example, with duration 10 and 4000 ms left, the bar gets 4000 /
                            // 100 = 40, the share of the rest time still left.
                            progressBar.setProgress(progressValue);
//descendiente
                            timeRemaining = millis;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out moves straight to M2, with no whistle
                        // or spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };
                // The started timer is stored so a later continuar can cancel it.
                activeTimer = countDownTimer.start();


            }
        });


        //TIEMPO
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millis) {
                // The non-short-circuit | gives the same result as || here because both operands
                // are plain boolean fields.
                if (isPaused | isCanceled) {
                    cancel();
                } else {

                    int seconds = (int) (millis / 1000);
                    textView.setText(String.valueOf(seconds));
                    //PROGRESO INVERTIDO
                    int progressValue = (int) (millis / (duration * 10));

                    // At the start, millis equals durationInMillis. For example, duration 30 gives
                    // 30000 / 300 = 100, and the value falls by 1 every 300 ms.
                    progressBar.setProgress(progressValue);
//descendiente
                    timeRemaining = millis;
                }

            }

            @Override
            public void onFinish() {
                // The same flag check is repeated here, because the timer can reach its end
                // without a tick catching the change.
                if (isPaused || isCanceled) return;

                // The whistle ("pito") and the spoken name ("voz") are separate switches, and the
                // fragment still changes if both are off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toRead = ejercicioName;
                    ttsManager.initQueue(toRead);
                }

                // The bar is set to 0 by hand because the last tick can leave a small value
                // behind.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        // The first countdown starts as soon as the view exists, before onStart runs.
        activeTimer = countDownTimer.start();


        return root;
    }

    @Override
    public void onStart() {

        super.onStart();
        // This restarts only the GIF. The timer stays stopped after onPause until the user presses
        // continuar.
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
        // Leaving the foreground sets the pause flag, so the countdown halts on its next tick
        // instead of switching fragments in the background.
        isPaused = true;
    }


    /**
     * Needs the fragment to be attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        //load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, which leads to onDestroyView and so to
        // the TTS shutdown.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with init in onCreateView, since each new view creates a new TTSManager.
        ttsManager.shutDown();
    }

}
