/*
 * Runs the timed rest before exercise 13 of day 02. It shows that exercise's title, GIF and red
 * step marker, counts down the pause from Dia02.timePause, and then replaces itself with M13. Each
 * CountDownTimer checks the shared isPaused and isCanceled flags on every tick. Because of that,
 * pause, info, back, forward and onPause only set flags, and the timer stops itself. Continue
 * builds a new timer from timeRemaining, the value the last running tick stored. Back loads M12,
 * and forward and expiry load M13, all through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M12;

public class P12 extends Fragment{
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read by every onTick and onFinish: if either flag is true, the next tick cancels its own
     * timer and onFinish returns without doing anything.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue restarts from this value, and
     * it is still 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Title of the previous step (ejercicio11), announced when the back button returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every value comes from a static field of Dia02; suffix 12 picks this step and 11 the one
        // before it.
        ejercicio0Name = Dia02.ejercicio11;
        ejercicioName = Dia02.ejercicio12;
        ejercicioDesc = Dia02.desc12;
        ejercicioGif = Dia02.gif12;
        ejercicioVideo = Dia02.video12;

        //titulo
        TextView titulo=(TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset is missing or can't be read, the IOException is dropped and the GIF view
        // stays blank while the rest of the screen still builds.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        // INDICADOR DEL EJERCICIO ACTUAL
        ImageView image = view.findViewById(R.id.ejer12);
        // Highlights step 12 in the layout's strip of step icons with a red tint and a 100 px
        // height, set before the first layout pass.
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        image.getLayoutParams().height=100;

        // Final locals so the anonymous info listener can capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //INFO
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return, so the user must press Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // TEXTO DE PAUSA
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        // PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // TIEMPO DE PAUSA Y LO TRANSFORMO A INT
        // timePause must be a whole number of seconds above zero. Otherwise parsing throws, or the
        // progress division below fails.
        duration = Integer.parseInt(Dia02.timePause);

        // TIMER
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // SEGUNDOS A MILISEGUNDOS
        long milliseconds = duration*1000;

        /////////// BOTON PAUSA ////////////
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the running timer cancels itself at its next tick,
                // and timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /////////// BOTON ATRAS ////////////
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well keeps a pending tick or finish of this fragment's
                // timer from loading M12 after M11 has taken its place.
                isPaused = true;
                isCanceled = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
                return;
            }
        });

        /////////// BOTON ADELANTE ////////////
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
                return;
            }
        });

        /////////// BOTON CONTINUAR ////////////
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so repeated presses cannot start a second timer next to
                // a running one.
                if (!isPaused) return;
                // The old timer is cancelled first so it cannot go on ticking alongside its
                // replacement.
                if (countDownTimer != null) countDownTimer.cancel();
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the same tick logic as the first timer, starting from the saved remaining
                // time; on finish it goes to M12 with no whistle or spoken title.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration*10) is the percentage left, from 100 down to 0:
                            // 15000 ms of a 30 s pause gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
                return;
            }
        });

        // The first countdown starts as soon as the view is built, with an interval argument of
        // 100 ms.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // A timer that was paused or cancelled after its last tick ends here, with no
                // sound and no navigation.
                if (isPaused || isCanceled) return;
                // SONIDO
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty, because the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF whenever the fragment becomes visible, whatever the countdown flags say.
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
        // Leaving the screen pauses the countdown, and the user resumes it with Continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container; the fragment must still be
     * attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView, together with the view.
        ttsManager.shutDown();
    }
}
