/*
 * Shows a timed rest screen before the exercise held in Dia02.ejercicio15, using that exercise's
 * name, description, GIF asset and video from static fields of Dia02. It plays the GIF and counts
 * down Dia02.timePause seconds on a text view and a progress bar. The listeners and the timer
 * callbacks share the isPaused and isCanceled flags: a tick that finds either one set cancels its
 * timer, and onFinish then returns at once. Continuing after a pause starts a new timer from
 * timeRemaining, the milliseconds saved at the last tick. The fragment is replaced by M15 when a
 * countdown ends or on the right arrow, and by M14 on the left arrow.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;

    private TextView textView;
    /**
     * Rest length in seconds, parsed from text; it doubles as the divisor in the progress formula,
     * so zero cannot reach a tick.
     */
    private int duration;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; only continuar lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still alive after navigation cannot load its own next
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each accepted tick and used as the start time when continuar rebuilds the timer.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the live timer, so continuar can cancel it before creating another.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;

    String ejercicio0Name ;
    String  ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Only the left arrow's voice prompt reads ejercicio0Name; the rest configure the upcoming
        // exercise.
        ejercicio0Name = Dia02.ejercicio14;
        ejercicioName = Dia02.ejercicio15;
        ejercicioDesc = Dia02.desc15;
        ejercicioGif = Dia02.gif15;
        ejercicioVideo = Dia02.video15;

        // titulo ejercicio
        final TextView Title = (TextView) view.findViewById(R.id.titulo);
        Title.setText(ejercicioName);

        // GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored; the screen works without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        // EJERCICIO  numero y nombre
        final ImageView ejer15 = (ImageView) view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        final int colorRojo = ContextCompat.getColor(getContext(), R.color.colorRojo);
        // The red tint replaces the icon's colours while keeping its outline; the height
        // assignment is in pixels.
        ejer15.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        final String  titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details counts as a pause, so the rest waits for continuar after
                // returning.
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


        // Ponemos el texto de la pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Aqui cargamos TODAS las sharedPreference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // obtenemos el tiempo que hemos seleccionado
        // Dia02.timePause must hold a whole number of seconds as text. Anything else makes
        // parseInt throw, and the view is never built.
        duration =  Integer.parseInt(Dia02.timePause);



        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Ponemos la VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //CONTADOR
        //  funcion para contar descendente
        //  se multiplica por mil porque es mil sg
        final long millsUntilFinished = duration*1000;

        // con esto paramos la pausa
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it stops itself on the next 100 ms tick after
                // seeing the flag.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });


        // si le damos a la izquierda
        ImageView left = (ImageView)  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up before the fragment changes, so the old timer stays silent and
                // loads nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The prompt names the previous exercise, in step with moving back to M14.
                    ttsManager.initQueue(ejercicio0Name);
                }
                M14 nextFrag = new M14();
                loadFragment(nextFrag);

            }
        });

        ImageView right = (ImageView)  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M15 siguiente = new M15();
                loadFragment(siguiente);
            }
        });

        // con esto continuamos con la pausa
        ImageView continuar = (ImageView)  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check prevents a second countdown from being stacked on one that is already
                // running.
                if (!isPaused) return;
                // The cancel happens while the flags are still set, so an old timer that has not
                // yet ticked cannot resume once they are cleared.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The replacement timer starts from timeRemaining; a pause before any tick makes
                // that 0 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    // Ending here swaps in M15 without the whistle or voice prompt used by the
                    // first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        M15 siguiente = new M15();
                        loadFragment(siguiente);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });



        //  PROGRESS BAR
        CountDownTimer countDownTimer = new CountDownTimer(millsUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds are shown, truncated; 4999 ms displays as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 20 gives a full time of 20000 ms, and 5000 ms left yields
                    // 5000 / 200 = 25 percent remaining.
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The early return keeps a stopped countdown from playing sounds or changing
                // screens. Both preferences count as on when they have never been stored.
                if (isPaused || isCanceled) return;
                // pulsamos el pito?
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // decimos el nombre del ejercicio?
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is set empty before the next fragment replaces this one.
                progressBar.setProgress(0);

                M15 siguiente = new M15();
                loadFragment(siguiente);

            }
        };
        activeTimer = countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the GIF here does not restart the countdown.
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
        // Backgrounding the screen pauses the rest until continuar is pressed.
        isPaused = true;
    }

    // cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // container R.id.content_main receives the new fragment.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager from onCreateView, which creates a fresh one on every view
        // creation.
        ttsManager.shutDown();
    }
}
