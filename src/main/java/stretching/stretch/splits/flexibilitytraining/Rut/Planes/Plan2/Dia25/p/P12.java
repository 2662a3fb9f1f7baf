/*
 * Runs the rest countdown shown before the twelfth exercise of this day's routine: it takes the
 * upcoming exercise's title, GIF and rest length from static fields of Dia25, counts down
 * Dia25.timePause seconds and then replaces itself with M12. Both countdown timers and every
 * button share the isPaused, isCanceled, timeRemaining and activeTimer fields, and a timer ends
 * itself on its next tick once either flag is set. Pausing keeps the remaining time, continuing
 * starts a new timer from it, and the back and forward buttons swap in M11 or M12 at once. Spoken
 * cues go through one TTSManager created with the view and shut down with it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M12;

public class P12 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, back and forward buttons and by onPause; each timer tick checks it
     * and ends its timer instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which leave this screen, and cleared by continue;
     * it also makes onFinish return without navigating.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    /**
     * Name of the exercise before this rest, spoken when the back button returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Opens up or declares the fragment view to pass variables inside
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause,viewGroup, false);

        // The twelfth entries describe the exercise that follows this rest, so the title, GIF and
        // info screen all show it.
        ejercicio0Name = Dia25.ejercicio11;
        ejercicioName = Dia25.ejercicio12;
        ejercicioDesc = Dia25.desc12;
        ejercicioGif = Dia25.gif12;
        ejercicioVideo = Dia25.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // The whole GIF is read from the app assets into a byte array for the view; if opening
            // or reading fails, the exception is dropped and the screen is still set up, without
            // an animation.
            inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Tints this step's marker red and sets its height to 100 pixels, since layout params are
        // in pixels.
        ImageView icon =  view.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Captured by the info listener, so it sends the values these fields held when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout pause = (LinearLayout)view.findViewById(R.id.info);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Pausing before opening the detail screen keeps the rest from running out while
                // the user reads.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent (getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);

            }
        });


        // Agregar el texto variable
        TextView nombreEjercicio = view.findViewById(R.id.textPausa);
        nombreEjercicio.setText(R.string.preparate);

        // Default shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos el tiempo de descanso

        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar fills from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created with each view and released in onDestroyView, so each view has its own speech
        // engine.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. "30" parses to 30 and gives 30000; Integer.parseInt
        // above throws NumberFormatException if Dia25.timePause is not a whole number.
        long millisInFuture = duration * 1000;

        // PAUSA
        ImageView S = (ImageView)view.findViewById(R.id.pausa);
        S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so cues are spoken unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // RETROCEDER
        ImageView Left = (ImageView)view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags ends the running timer on its next tick and makes its
                // onFinish return, so it cannot load another fragment after this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                    // Returns to the previous exercise's screen, replacing this rest screen in
                    // content_main.
                    loadFragment(new M11());

            }
        });

        // ADELANTAR
        ImageView Right = (ImageView)view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                    // Skips the rest and opens the exercise it leads up to.
                    loadFragment(new M12());

            }
        });

        // RANUDAR
        ImageView Continuar = (ImageView)view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause; a tap while running would otherwise start a
                // second timer beside the first.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled before
                // isPaused is cleared, which would otherwise let it keep running.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer is built; the earlier one is cancelled above. Unlike the first one,
                // it plays no whistle or voice when it finishes.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: with duration 30 the rest spans
                            // 30000 ms, so 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Keeps the remaining time current so a later pause and continue
                            // resumes from here.
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }

                    }


                    @Override
                    public void onFinish() {
                            // A pause or exit that came after the last tick must not move on to
                            // M12.
                            if (isPaused || isCanceled) return;

                            loadFragment(new M12());

                    }
                };
                activeTimer = countDownTimer.start();

            }
        });




        // First countdown, started as soon as the view is built; it runs the full rest and ticks
        // every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent as in the resumed timer: remaining ms divided by one hundredth
                    // of the full rest in ms.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    // Ending this timer here is what freezes a paused rest; continue then starts a
                    // new timer from timeRemaining.
                    cancel();
                }


            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The pito preference also defaults to true; only this first timer plays the
                // whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                    if (sharedPref.getBoolean("voz", true)) {

                        ttsManager.initQueue(ejercicioName);

                    }

                    // Clears the bar, since the last tick may have left it above zero.
                    progressBar.setProgress(0);

                    //DESPUES QUE TERMINA EL TIMER VAMOS AL SIGUIENTE EJERCICIO
                    loadFragment(new M12());

            }
        };
        // Stored so the continue button can cancel this timer before starting its own.
        activeTimer = countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // After coming back from the info screen, isPaused set in onPause is still true, so only
        // the animation resumes and the countdown waits for continue.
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
        // Leaving the screen, for instance for the info activity, pauses the countdown through the
        // shared flag.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into the activity's content_main container; getActivity() returns
     * null once the fragment is detached, so this only works while it is attached.
     */
    public void loadFragment(Fragment new_fragment) {
        // Obtenemos el gestor de fragmentos de la actividad
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Comenzamos una transacción nueva
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Cambiamos el fragmento actual con un nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, new_fragment);
        // Se reemplaza el fragmento y se comete
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; the next view makes its own.
        ttsManager.shutDown();
    }

}
