/*
 * Runs the timed screen for exercise 9 of a day's routine, taking its name, description, GIF and
 * video from Dia20's static fields. When the view is created, it shows the GIF and starts a
 * countdown of Dia20.timeSerie seconds that updates a circular bar and a seconds label every 100
 * ms. The isPaused and isCanceled flags are shared by all buttons and timer callbacks: a raised
 * flag makes the live timer cancel itself on its next tick, and continue starts a new timer from
 * timeRemaining. When time runs out or the right button is tapped, the fragment may whistle and
 * announce the next exercise, then replaces itself with P10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p.P10;

public class M9 extends Fragment {
    /**
     * Copied from Dia20 in onCreateView; ejercicioNext follows the pause phrase in the spoken
     * announcement at the end of this exercise.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, left and info buttons and by onPause; only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the right button alone, so a leftover timer after a skip neither draws nor calls
     * onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the starting point for the timer built
     * by continue.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, cancelled by continue before a replacement starts.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //orden de objetos para el dialog  ----------------------------------------

        ejercicio = Dia20.ejercicio09;
        desc = Dia20.desc09;
        gif = Dia20.gif09;
        video = Dia20.video09;

        ejercicioNext = Dia20.ejercicio10;

        //fin de objetos para el dialog ---------------------------------
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Reads the GIF from the app's assets; any IOException is swallowed, so the screen runs on
        // without animation if the asset cannot be read.
        try {
            Context context = this.getContext();
            InputStream gifStream = context.getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Captured by the info click listener, holding the values read at view creation.
        String titu=ejercicio;String des = desc; String g=gif; String v = video;
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource( R.drawable.ic_tool_8);
        // A LayoutParams height is measured in pixels, so the step icon is fixed at 100 px on
        // every screen.
        ejer9.getLayoutParams().height = 100;
        ejer9.getLayoutParams().height = 100;
        //ir a dialog desc
        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen pauses the exercise, and the countdown stays stopped after returning
        // until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        //---------------------------------------------------------------------------------------------

        //linkea la var
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //la duración se guarda como cadena, así que se convierte a entero
        //para poder utilizarla en el temporizador con Integer.parseInt()
        duration =  Integer.parseInt(Dia20.timeSerie);

        //---------------------------------------------------------------------------------------------
        // boton de continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing happens unless paused, which stops repeated taps from starting parallel
                // timers.
                if (!isPaused) return;
                // Cancels the old timer, which may not yet have ticked since the pause.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Runs for the remaining time only, but progress still divides by the full
                // duration. With duration 20 and 5,000 ms left, the bar resumes at 5000 / 200 =
                // 25.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full duration still left, from 100 to 0. With duration
                            // 20, 10,000 ms left gives 10000 / (20 * 10) = 50. duration must be
                            // above zero, or this division fails.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Paused or skipped timers cancel themselves here, leaving
                            // timeRemaining at its last value.
                            cancel();
                        }
                    }


                    public void onFinish() {
                        // Keeps a timer that ends after a pause or skip from loading the next
                        // fragment.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the resume phrase if "voz" is on, which it is by default.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        //boton de pausa
        ImageView boton = view.findViewById(R.id.pausa);
        // Raises the flag only; the timer stops itself at its next tick.
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //boton izquierdo: también pausa
        ImageView left = view.findViewById(R.id.left);
        // Works exactly like the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Both flags are raised so the live timer stops and its onFinish returns early, leaving
        // this handler as the only place that loads P10.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                isPaused = true;
                isCanceled = true;
                // anuncia por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                //Actualiza el fragmento de Exercise a rest
                loadFragment(new P10());
            }

        });
        //temporizador circular
        progressBar =  view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        //texto del temporizador
        textView = view.findViewById(R.id.timer);

        // Set up before the first timer starts; the listeners above use it only when clicked.
        // onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown, over the full duration in milliseconds: 20 seconds gives 20,000 ms,
        // ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        activeTimer = countDownTimer.start();

        return view;

    }
    /**
     * Starts the GIF again when the fragment returns to view; the countdown itself waits for
     * continue.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();

    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts as a pause, so continue is needed after returning.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Empties the bar, whistles when "pito" is on, announces the next exercise when "voz" is on,
     * then shows P10. Both preferences default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // silbato y anuncio por voz del siguiente ejercicio
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P10());


    }

    /**
     * Puts the given fragment in place of the current one in content_main; getActivity() must be
     * non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction, so the swap happens after this method returns.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper made in onCreateView; a recreated view builds a fresh one.
        ttsManager.shutDown();
    }


}
