/*
 * Runs a rest countdown before one exercise of the Dia22 day, showing the title and gif taken from
 * Dia22's 04 fields. onCreateView loads the gif, wires the info, pause, left, right and continue
 * buttons, and starts a CountDownTimer of Dia22.timePause seconds that updates the timer text and
 * progress bar every 100 ms. The buttons and lifecycle callbacks never stop the timer directly:
 * they set isPaused or isCanceled, and the timer cancels itself on its next tick, leaving
 * timeRemaining for continue to resume from. Ending the count or pressing right replaces the
 * content with M4; left replaces it with M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Each tick checks
     * it, and continue ignores clicks while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen. It makes a running timer cancel itself
     * and makes onFinish return without loading a fragment, so only one navigation happens.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Rest length in seconds, parsed from Dia22.timePause. It sets the first timer's length and
     * scales the progress value.
     */
    private int duration;

    /**
     * Name of the preceding exercise (Dia22.ejercicio03), spoken when left is pressed.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio03;
        ejercicioName = Dia22.ejercicio04;
        ejercicioDesc = Dia22.desc04;

        ejercicioGif = Dia22.gif04;

        ejercicioVideo = Dia22.video04;

        TextView titleTV = view.findViewById(R.id.titulo);
        titleTV.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The gif is read from the app assets at the path in Dia22.gif04. If it can't be opened,
        // the IOException is ignored and the screen works without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }
        // The ejer4 marker is tinted colorRojo with SRC_IN, so only its shape takes the color. Its
        // height is then set to 100 pixels through its layout params.
        final ImageView ejercicio = view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejercicio.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        //Establecer el tamaño de la imagen
        ejercicio.getLayoutParams().height = 100;


        // Final copies that the info listener captures and sends to the detail screen as the
        // extras titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout mas = view.findViewById(R.id.info);


        mas.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View view2)
            {

                //animación gif imageview detener//
                gifImageView.stopAnimation();
                // Pausing here holds the countdown while the detail screen is open. On return the
                // user must press continue, since onStart only restarts the gif.
                isPaused = true;

                Intent detail_exer = new Intent(getContext(), DetailActCls.class);
                detail_exer.putExtra("titulo", titu);
                detail_exer.putExtra("desc", des);
                detail_exer.putExtra("gif", g);
                detail_exer.putExtra("video", v);
                startActivity(detail_exer);

            }
        });

        final TextView  verPause = view.findViewById(R.id.textPausa);
        verPause.setText(R.string.preparate);

        /*Asignación de preferencia*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Inicia la progresión desde abajo
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened, so 30 s gives 30000 ms.
        final long timeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v)
            {
                //animación gif imageview detener//
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next tick, at most 100 ms later, sees the
                // flag and cancels, so timeRemaining keeps the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean ("voz",true))
                {
                    String textOnString = getResources().getString ( R.string.sn_pause );
                    ttsManager.initQueue(textOnString);
                }

            }
        });


        ImageView izquierda = view.findViewById (R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener ()
        {
            public void onClick (View v)
            {

                isPaused = true;
                // Both flags stop the running timer and block its onFinish, so it can't load M4
                // after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean ("voz",true))
                {

                    ttsManager.initQueue(ejercicio0Name);
                }


                // Going back replaces this screen with M3 right away.
                loadFragment (new M3());
            }
        });


        ImageView derecha = view.findViewById (R.id.right);
        derecha.setOnClickListener(new View.OnClickListener ()
        {
            public void onClick (View v)
            {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean ("voz",true))
                {

                    // Announces this exercise, then loads M4 at once without waiting for the
                    // count.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment (new M4());
            }
        });

        ImageView btnActivar = view.findViewById (R.id.continuar);
        btnActivar.setOnClickListener(new View.OnClickListener ()
        {
            public void onClick (View v)
            {
                // Only a paused screen resumes, so repeated taps can't start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean ("voz",true))
                {
                    String textOnString;
                    textOnString = getResources().getString ( R.string.sn_weiter );
                    ttsManager.initQueue(textOnString);
                }

                //animación gif iamgeview iniciar//
                gifImageView.startAnimation();

                //iniciar CountDown//

                isPaused = false;
                isCanceled = false;

                // Resumed count starting from timeRemaining, with the same 100 ms tick and the
                // same self-cancel rule.
                countDownTimer = new CountDownTimer (timeRemaining, 100){
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused&&!isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Runs from 100 at the start down to 0 at the end. With duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); //onFinish will not be called here
                        }

                    }
                    // Unlike the first timer, the resumed one moves to M4 with no whistle or
                    // speech.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment (new M4());
                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer (timeInMillis, 100){
            public void onTick(long millisUntilFinished) {
                if(!isPaused&&!isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); //onFinish will not be called here
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice both default to on when the preference keys "pito" and "voz"
                // are unset.
                if (sharedPref.getBoolean ("pito",true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean ("voz",true))
                {

                    // Announces this exercise by name as its screen starts.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); // Setting the final progress

                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause ();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;

    }

    /**
     * Replaces whatever fills content_main with the given fragment. This fragment must be attached
     * to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
