/*
 * Shows a get-ready pause before the exercise held in EstMusc01's ejercicio12, desc12, gif12 and
 * video12 fields. It counts down EstMusc01.timePause seconds on a text timer and a progress bar,
 * then replaces itself with an M12 fragment. onCreateView sets up every view and listener before
 * it starts the countdown, because the timer callbacks use those fields. The shared state is the
 * pair of flags isPaused and isCanceled. Buttons and lifecycle calls set the flags; each tick
 * reads them and cancels the timer, keeping the remaining time in timeRemaining so Continue can
 * restart from it. Left and right leave at once for M11 or M12, speaking a name first when voice
 * is enabled.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.EstMusc01;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.w.M12;

public class P12 extends Fragment {

    /**
     * Unlike the four fields below, which describe exercise 12, this one is filled from
     * EstMusc01.ejercicio11 and is spoken only by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Pause length in whole seconds. It sets the first timer's length and also divides every
     * tick's remaining milliseconds to compute progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons, by navigation and by onPause. A running timer only
     * notices it on its next tick, within about 100 ms, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen. It blocks a late onFinish from loading
     * M12 over the fragment that was just chosen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick that was not paused. If a pause lands at 7300 ms left,
     * Continue starts a new timer for 7300 ms.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so Continue can cancel it before it starts a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicios
        ejercicio0Name = EstMusc01.ejercicio11;
        ejercicioName = EstMusc01.ejercicio12;
        ejercicioDesc = EstMusc01.desc12;
        ejercicioGif = EstMusc01.gif12;
        ejercicioVideo = EstMusc01.video12;

        //<editor-fold desc="Info">

        //Titulo del eje inf
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GifImage
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset named by gif12 into memory. If the asset cannot be opened, the
            // IOException is ignored and the GIF view stays empty while the rest of the screen
            // still works.
            byte[] mGifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(mGifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //Icon de ejercicio
        ImageView iconEj = (ImageView) view.findViewById(R.id.ejer12);
        iconEj.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer12 icon red and sets its height to 100 pixels, marking the exercise that
        // comes next.
        iconEj.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        iconEj.getLayoutParams().height = 100;

        //Localizar ID de layout
        final String titu = ejercicioName;
        // These final copies are taken now, and the info click sends exactly these values to the
        // detail screen.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details also pauses: the countdown stops on its next tick and waits
                // for Continue on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Puedes obtener los parámetros del intent para visualizar los detalles del ejercicio
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //</editor-fold>

        //Mostramos mensaje de preparado
        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        //Cargamos sharedPref para dar configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Iniciamos la progress bar
        duration = Integer.parseInt(EstMusc01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        //Iniciamos texto a voz
        ttsManager = new TTSManager();
        // A new TTS manager is created for each view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        //<editor-fold desc="Botones">
        //Tiempo de la consulta para la progressbar
        long millisInFuture = duration * 1000;
        //Botones
        ImageView Opausar = (ImageView) view.findViewById(R.id.pausa);
        Opausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the user has stored false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView Oleft = (ImageView) view.findViewById(R.id.left);
        Oleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so that neither timer callback touches the view or loads M12
                // once this navigation has started.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String ayuda2 = ejercicio0Name;
                    ttsManager.initQueue(ayuda2);
                }

                M11 anteriorFragment = new M11();
                loadFragment(anteriorFragment);


            }
        });

        ImageView Oright = (ImageView) view.findViewById(R.id.right);
        Oright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Flags are set before M12 loads so that the pending countdown's onFinish returns
                // early instead of adding a second M12.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M12 rightFragment = new M12();
                loadFragment(rightFragment);

            }
        });

        ImageView Ocontinue = (ImageView) view.findViewById(R.id.continuar);
        Ocontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the timer is running, so repeated taps cannot start extra timers.
                if (!isPaused) return;
                // Cancels the old timer so that only the resumed one can reach onFinish.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resumes with only the time left. Its ticks do the same work as the first
                // countdown's.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause. With duration 30,
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first countdown's finish, this one plays no whistle, speaks
                    // nothing and leaves the bar as it is before loading M12.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //Siguiente frame
                        M12 sigFragmento = new M12();
                        loadFragment(sigFragmento);
                    }
                }.start();
            }
        });
        //</editor-fold>

        //Cuenta regresiva
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            // Created last because the callbacks use textView, progressBar, sharedPref and
            // ttsManager, all assigned above.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds truncated: 7900 ms left shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause, info, navigation or onPause set a flag, so the timer stops itself;
                    // timeRemaining keeps the value from the previous tick.
                    cancel();
                }
            }

            public void onFinish() {
                // A finish that arrives after a pause or navigation does nothing.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true, so the whistle plays unless the user has stored
                // false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Ticks are the only other writer of the bar, so it is set to 0 here before the
                // screen changes.
                progressBar.setProgress(0);

                //Siguiente frame
                M12 sigFragmento = new M12();
                loadFragment(sigFragmento);
            }
        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until Continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it does not resume on its own on return.
        isPaused = true;
    }

    //Función para abrir el fragmento
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps the fragment in content_main without adding this one to the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView so each view's TTS manager is released.
        ttsManager.shutDown();
    }

}
