/*
 * Runs a timed rest screen before an exercise. The exercise's name, description, GIF asset and
 * video are read from static fields of FlexEnt02, and the countdown length comes from
 * FlexEnt02.timePause. When the countdown runs out it whistles and speaks the exercise name, each
 * only if the "pito" and "voz" preferences allow, and replaces itself with M13. The left and right
 * arrows move to M12 or M13 straight away. The isPaused and isCanceled flags and timeRemaining
 * link the buttons to the timer callbacks: a pause only raises a flag, which the running timer
 * obeys on its next tick, and continue builds a new timer from the saved remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.FlexEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M13;

public class P13 extends Fragment {


    private SharedPreferences sharedPref; //para preferencias
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The pause button, the info panel and onPause raise this flag. Each tick checks it and the
     * timer cancels itself, and continue responds only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a leftover timer neither ticks on nor navigates when it
     * finishes.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining time recorded by the most recent running tick. Continue uses it as the
     * new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P13() {
        // Required empty public constructor XD
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, which is spoken on back; the other four
        // fields describe the upcoming exercise.
        ejercicio0Name = FlexEnt02.ejercicio12;
        ejercicioName = FlexEnt02.ejercicio13;
        ejercicioDesc = FlexEnt02.desc13;
        ejercicioGif = FlexEnt02.gif13;
        ejercicioVideo = FlexEnt02.video13;

        //Title
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset is opened by the GIF file name. An IOException is swallowed, which leaves
            // no animation while the rest of setup continues.
            byte[] imageBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            // Load the byte array into the GifImageView
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //IMAGEN
         ImageView ejercicioImage = view.findViewById(R.id.ejer13);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // Sets a height of 100 pixels on the existing params object.
        layoutParams.height = 100;

        // Final copies that the click listener can capture.
        final String titulo1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout contentTitulo = view.findViewById(R.id.info);
        contentTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising isPaused makes the countdown stop itself on its next tick. When the user
                // returns, only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView titulopausa = view.findViewById(R.id.textPausa);
        titulopausa.setText(R.string.preparate);

        //PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause holds a plain integer.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so that it drains from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Initialize TextToSpeech(First Run)
        ttsManager = new TTSManager();
        // Shut down again in onDestroyView, and a new manager is made for each view.
        ttsManager.init(getContext());

        // The length in milliseconds: for example, "15" becomes 15000.
        long seconds = this.duration * 1000;


        //BOTON DE STOP
        ImageView btnpause = view.findViewById(R.id.pausa);
        btnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not touched here. It sees the flag on its next tick and cancels
                // itself, leaving timeRemaining at its last stored value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //BACK
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first means the old timer's later ticks and onFinish return
                // without touching the view or loading M13 over M12.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        //NEXT
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same flags as back, so the timer cannot load M13 a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        //BOTON DE CONTINUAR
        ImageView btncontinuar = view.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, so extra taps never start parallel
                // timers.
                if (!isPaused) return;
                // Stops the previous timer if it is still alive before a new one takes its place.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // This resumes from the last value a tick stored. If no tick has run yet, it is
                // still 0.
                //CRONOMETRO
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // Actualiza cada 100 ms
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000); // Segundos = Mil MiliSegundos / Mil  para hacerlo cada segundo
                            // With duration 15, the divisor is 150, so 15000 ms gives 100 and 7500
                            // ms gives 50.
                            progressBar.setProgress((int)(millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // On finishing, this restarted timer loads M13 directly, with no whistle, no
                    // spoken name and no bar reset.
                    public void onFinish() {
                        // Returns early when the timer was paused or cancelled, so a later back,
                        // next or pause prevents this navigation.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        //cronometro
        countDownTimer = new CountDownTimer(seconds, 100) { // Actualiza cada 100 ms
            // This countdown starts immediately when the view is created. The seconds text uses
            // integer division, so 14999 ms shows 14.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000); // Segundos = Mil MiliSegundos / Mil  para hacerlo cada segundo
                    progressBar.setProgress((int)(millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // When a flag is set, the timer ends itself here on the first tick that sees
                    // it.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Each sound preference defaults to true when it is absent.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, which the last tick may have left slightly above zero, before
                // the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes whenever the fragment is visible again, but the countdown waits
        // for continue.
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
        // Going to the background pauses the countdown through the same flag the pause button
        // uses.
        isPaused = true;
    }

    //Load FRAGMENT
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so the fragment must still be attached. The given
        // fragment takes over R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView initialized.
        ttsManager.shutDown();
    }

}
