/*
 * Runs a rest countdown between the M12 and M13 screens of Dia17, showing the ejercicio13 name,
 * its GIF from assets and a panel that opens its details. onCreateView reads the exercise strings
 * and the pause length from Dia17's static fields, wires the buttons, and starts a countdown that
 * updates the timer text and the progress bar, then swaps this fragment for M13 when the count
 * ends. Pausing never calls cancel on a timer; it only sets isPaused, and the running timer sees
 * the flag on its next tick and stops itself. The continue button then starts a fresh timer from
 * timeRemaining. Speech and the whistle follow the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M13;

public class P13 extends Fragment {
    /**
     * Name of the preceding exercise (Dia17.ejercicio12), spoken only when the left button goes
     * back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private int duration;

    /**
     * Set by the pause button, the info panel, the left and right buttons and onPause, and cleared
     * only by the continue button, so after any of these the count stays stopped until continue is
     * pressed.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;// Tracks whether the countdown timer is canceled
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button starts its new
     * timer with this value, so a resume picks up from the last recorded point rather than from
     * the full pause.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so the continue button can cancel it before clearing
     * the flags.
     */
    private CountDownTimer activeTimer;

    public P13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields on Dia17, read once each time the view is created, so the screen
        // shows whatever they hold at that moment.
        ejercicio0Name = Dia17.ejercicio12;
        ejercicioName = Dia17.ejercicio13;
        ejercicioDesc = Dia17.desc13;
        ejercicioGif = Dia17.gif13;
        ejercicioVideo = Dia17.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Leer el archivo GIF desde assets
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Sin GIF: la vista queda vacía
        }

        // Obtén el componente ImageView del layout
        ImageView image = view.findViewById(R.id.ejer13);

        // Asigna una imagen al ImageView
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but replaces its colours with the red tint.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        //StartActivity
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout ll_title = view.findViewById(R.id.info);

        // Opening the details pauses the count and stops the GIF. Coming back restarts only the
        // GIF in onStart, so the count waits for the continue button.
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the keys titulo, desc, gif and video,
                // taken from the final copies captured above.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView text_pause = view.findViewById(R.id.textPausa);

        text_pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds as text, or Integer.parseInt throws a
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so as progress falls the filled part shrinks
        // toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made for each view, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds; for example, a timePause of "15" gives 15000.
        long duration2 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set here. The live timer sees it on its next tick and cancels
                // itself, and timeRemaining keeps the last unpaused value.
                isPaused = true;

                // Both the "voz" and "pito" preferences count as on when they are unset, because
                // of the true defaults.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled as well as isPaused makes sure the old timer neither updates
                // the views nor loads M13 once M12 has replaced this fragment.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This skips the rest of the pause: it announces the current exercise and moves
                // straight to M13, stopping the timer through the same two flags.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M13());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the count is running is ignored, because there is nothing to
                // resume.
                if (!isPaused) return;
                // The old timer must be stopped before the flags are cleared below. If it has not
                // ticked since the pause, clearing the flags would let it run again alongside the
                // new one.
                if (activeTimer != null) activeTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Reanudar la cuenta regresiva desde el tiempo restante
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the time left as a percentage of the full pause, not of
                            // the resumed span. With a duration of 15, 6000 ms left gives 6000 /
                            // 150 = 40, so the bar continues from where it stood.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            // Pausing never stops a timer directly. The flags are checked only
                            // here and in onFinish, so a paused or canceled timer ends itself at
                            // its next tick.
                            cancel();
                        }

                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and leaves the bar as it is before loading M13.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // Enviar al siguiente ejercicio
                        loadFragment(new M13());
                    }

                };

                activeTimer = countDownTimer.start();
            }
        });

        // Inicialización de cuenta regresiva

        // CountDownTimer inicializado
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
                    // The seconds shown are truncated, so 2999 ms reads as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or canceled timer that reaches its end does nothing, so only a running
                // count moves on to the next screen.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero, since the last tick may have left a small value on it.
                progressBar.setProgress(0);

                // Enviar al siguiente ejercicio
                loadFragment(new M13());
            }

        };

        // The reference is kept so the continue button can cancel this timer.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused is left alone, so after returning from
        // DetailActCls or the background the GIF plays while the count stays paused.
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
        // Leaving the screen pauses the count the same way the pause button does, but without the
        // spoken cue.
        isPaused = true;

    }

    /**
     * Replaces whatever fills the host activity's content_main container. It relies on
     * getActivity(), so the fragment must still be attached, and commit schedules the swap instead
     * of running it at once.
     */
    public void loadFragment(Fragment fragment){
        // Cargar el fragmento en el contenedor de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView. Any cue queued just before a
        // navigation is given to this same manager.
        ttsManager.shutDown();
    }
}
