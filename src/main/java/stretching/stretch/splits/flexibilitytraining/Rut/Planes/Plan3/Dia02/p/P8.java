/*
 * Runs the rest countdown shown before the exercise whose Dia02 fields are numbered 08. It reads
 * that exercise's name, description, GIF and video from static Dia02 fields, plays the GIF, and
 * counts down Dia02.timePause seconds on a text view and a rotated progress bar, then replaces
 * itself with M8. The isPaused and isCanceled flags are shared by the click handlers, lifecycle
 * callbacks and timers: handlers set them, and each timer tick checks them and stops.
 * timeRemaining keeps the last tick so the continue button can start a fresh timer from that
 * point. The left and right buttons jump straight to M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M8;

public class P8 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, the navigation buttons and onPause; every timer
     * callback checks it before touching the screen, and only the continue handler clears it.
     */
    private boolean isPaused = false; // Variable para controlar el estado del CountDownTimer
    /**
     * Set only by the left and right buttons, so a timer still running after the fragment is
     * replaced neither updates views nor loads another fragment; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first tick; because a paused tick returns before writing it, it keeps the
     * last value shown and seeds the resumed timer.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Holds whichever timer was started last, so continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the name from the 07 field and is spoken only when the left button goes
     * back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static Dia02 fields at view creation, so the screen shows whatever those
        // fields hold at that moment.
        ejercicio0Name = Dia02.ejercicio07;
        ejercicioName = Dia02.ejercicio08;
        ejercicioDesc = Dia02.desc08;
        ejercicioGif = Dia02.gif08;
        ejercicioVideo = Dia02.video08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; if it cannot be opened the IOException is
            // swallowed and the countdown runs without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.ejer8);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the colour only where the drawable has pixels, keeping its shape; the
        // height of 100 is in pixels and takes effect when the view is first laid out.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final copies let the anonymous listener use the values captured at creation.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Opening the detail screen pauses first, so the countdown stops on its next tick and the
        // user must press continue after returning.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textWechsel = view.findViewById(R.id.textPausa);
        textWechsel.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if the stored pause time is not a whole number.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Turned half a circle so the bar fills and drains in the opposite direction from its
        // default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds for the timer; a pause of 15 gives 15000.
        long durationww = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);

        // Pausing only sets the flag; the running timer stops itself on its next tick.
        pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ejercicioAnterior = view.findViewById(R.id.left);

        ejercicioAnterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Both flags are set before replacing the fragment so the running timer's onFinish
                // cannot load another fragment afterwards.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Speaks the previous exercise's name before moving to M7.
                loadFragment(new M7());
            }
        });

        ImageView ejercicioSiguiente = view.findViewById(R.id.right);

        ejercicioSiguiente.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Ignored unless paused, so repeated taps cannot start a second timer beside a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the remaining time, not the full duration; unlike the first timer,
                // its onFinish only replaces the fragment, with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100){

                    @Override
                    public void onTick(long leftTimeInMilliseconds) {

                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa, salir del método onTick()
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                        // Same percentage scaling as the first timer below.
                        int progress = (int) (leftTimeInMilliseconds / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = leftTimeInMilliseconds; // Actualizar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // First countdown over the full pause, ticking every 100 ms.
        countDownTimer = new CountDownTimer(durationww, 100){

            @Override
            public void onTick(long leftTimeInMilliseconds) {

                // Returning before timeRemaining is written keeps the value from the last unpaused
                // tick for continue.
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa, salir del método onTick()
                    cancel();
                    return;
                }

                // Integer division truncates, so 9,900 ms left shows 9 and the last second shows
                // 0.
                textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                // Divides by a hundredth of the full duration in ms, giving the percentage left:
                // with a 15 s pause and 7,500 ms left, 7500 / 150 = 50.
                int progress = (int) (leftTimeInMilliseconds / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = leftTimeInMilliseconds; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {
                // Skipped when paused or canceled, so a timer ending after navigation does not
                // load a second fragment.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly because the last tick may have left a small value.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even though the countdown
        // stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown; it does not resume on its own.
        isPaused = true; // Pausar el CountDownTimer
    }

    public void loadFragment(Fragment fragment)
    {
        // Needs the fragment to be attached to an activity; replaces whatever occupies
        // content_main without adding to the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager created in onCreateView; a new one is made each time
        // the view is rebuilt.
        ttsManager.shutDown();
    }

}
