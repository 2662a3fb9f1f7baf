/*
 * Shows the rest screen before the fifth exercise of Dia12, naming and animating it while
 * Dia12.timePause seconds count down on a reversed bar. At zero it whistles and speaks the name if
 * those preferences allow, then swaps itself for M5. A 100 ms CountDownTimer refreshes the text
 * and bar and stores timeRemaining. Pause, the info panel and onPause merely set isPaused, and the
 * timer cancels itself at the next tick. The continue button alone starts a new timer from
 * timeRemaining, while the left and right arrows set isCanceled and open M4 or M5 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, an arrow or onPause. Ticks cancel while it is set, and continuar
     * returns early unless it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows so a leftover timer cannot update the view or navigate again after
     * the replace; continuar resets it.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Remaining milliseconds from the last tick that ran unpaused; it is the start value for a
     * resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer, kept so continuar can stop it before starting another.
     */
    private CountDownTimer countDownTimer;

    //pause props
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //asignar
        ejercicio0Name = Dia12.ejercicio04;
        // Static Dia12 fields are copied once per view creation; ejercicio0Name gets
        // Dia12.ejercicio04, which the left arrow speaks.
        ejercicioName = Dia12.ejercicio05;
        ejercicioDesc = Dia12.desc05;
        ejercicioGif = Dia12.gif05;
        ejercicioVideo = Dia12.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName); //nombre ejercicio


        //gif para pantalla clase.. es un pause...
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            InputStream inputStream = null;
            // Loads the gif from assets. An IOException leaves the view blank but lets the rest of
            // setup and the timer proceed.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation(); //por default
        } catch (IOException e) {

        }

        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios); //ico porque es un pause...
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Pixel height set directly on the current layout params, taking effect at the next
        // layout.
        img.getLayoutParams().height = 100;

        //datos para ir al detalle
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Showing details pauses the countdown at its next tick. Returning restarts the gif
        // through onStart, but the timer waits for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); //detenemos gif
                isPaused = true; //le avisamos

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });




        TextView bb = (TextView) view.findViewById(R.id.textPausa);
        bb.setText(R.string.preparate);

        //pref de user
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //pause dur
        duration = Integer.parseInt(Dia12.timePause);
        // Seconds parsed from Dia12.timePause; parseInt throws on a non-integer string. The value
        // must be above zero, since the tick handlers divide by duration * 10.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink from the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //voz
        ttsManager = new TTSManager();
        // Ready before any click or timer event can call initQueue; shut down in onDestroyView.
        ttsManager.init(getContext());

        //make it a millis
        long millis = duration * 1000;

        ImageView next = view.findViewById(R.id.pausa);
        // Flags and announces only. The running timer cancels itself within one 100 ms tick and
        // leaves timeRemaining at its last value.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop all
                gifImageView.stopAnimation(); //detenemos gif
                isPaused = true; //le avisamos

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                isPaused = true;
                // isCanceled joins isPaused so that a pending tick or onFinish cannot trigger a
                // second navigation.
                isCanceled = true;

                // Load fragment audio
                if(sharedPref.getBoolean("voz", true)){
                    String vo = ejercicio0Name; //ya tiene prev ej
                    ttsManager.initQueue(vo);
                }

                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                // Load fragment audio
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        //ir a la vista ejercicio
        ImageView ini = view.findViewById(R.id.continuar);
        ini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a pause, which keeps two timers from running together.
                if (!isPaused) return;
                // Explicit cancel, because the old timer would otherwise stop only on its own next
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation(); //start it

                isPaused = false;
                isCanceled = false;

                // Picks up at timeRemaining: with 8300 ms saved, it runs 8300 ms. On finishing it
                // opens M5 silently, with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, in hundredths. For example, duration 20 and
                            // 5000 ms left give 5000 / 200 = 25.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            // Update progressbar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; //continue where we left off
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // The first timer begins as soon as onCreateView runs, covering millis = duration * 1000
        // at 100 ms intervals.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    // Update progressbar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; //continue where we left off
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both sounds are on by default when the "pito" or "voz" preference is absent.
                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);
                // Zeroed explicitly, since the final tick may have shown a small leftover value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif; the countdown stays halted until the continue button is pressed.
        gifImageView.startAnimation(); //start it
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
        // Marks the screen paused so leaving or covering it stops the countdown at the next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity; this view is then destroyed,
        // calling onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech manager from onCreateView; recreating the view builds a new
        // one.
        ttsManager.shutDown();
    }
}
