/*
 * Runs the rest interval between the first and second exercises of the WEnt06 routine.
 * onCreateView reads the exercise data from WEnt06's static fields, builds the view, wires five
 * controls (info, pause, left, right, continue) and starts the first countdown. The click handlers
 * and timer callbacks share isPaused, isCanceled and timeRemaining: pausing only raises a flag,
 * and resuming starts a fresh timer from the last stored remaining time. Every exit (countdown
 * end, left, right) goes through loadFragment. Voice and whistle cues depend on the "voz" and
 * "pito" preferences, and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.WEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M2;

/**
 * Countdown screen shown before the second exercise of WEnt06. It plays the exercise gif, counts
 * down timePause seconds, then replaces itself with M2. Continue cancels the stored timer before it
 * starts a new one; otherwise a timer stops only by seeing isPaused or isCanceled on a tick.
 */
public class P2 extends Fragment {


    /**
     * Created in onCreateView and shut down in onDestroyView; each handler queues its spoken cue
     * here.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, parsed from WEnt06.timePause; it is also the base of the
     * progress formula in onTick.
     */
    private int duration;


    private TextView textView;
    /**
     * Set only by left and right, so a timer still running after this fragment is replaced cancels
     * itself on its next tick and cannot navigate from onFinish.
     */
    private boolean isCanceled;
    private boolean isPaused;

    /**
     * Milliseconds left at the last live tick, and the length continuar uses for its new timer; it
     * stays 0 until the first tick stores a value.
     */
    private long timeRemaining;
    /**
     * Always the latest timer, so continuar can cancel it before it replaces the reference.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;


    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    String ejercicio0Name;

    public P2() {
        // Required empty public constructor
        isPaused = false;
        isCanceled = false;
        timeRemaining =0;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown halted by onPause stays halted until continuar
        // is pressed.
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
        // Raising the flag makes the running timer cancel itself on its next tick, so leaving the
        // screen freezes the countdown at timeRemaining.
        isPaused = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // 1 ejercicio anterior
        ejercicio0Name= WEnt06.ejercicio01;
        //2 ejer actual
        ejercicioName = WEnt06.ejercicio02;
        ejercicioDesc = WEnt06.desc02;
        ejercicioGif = WEnt06.gif02;
        ejercicioVideo = WEnt06.video02;



        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bs;
        try {
            // ejercicioGif is an asset path; the whole file is read into memory and handed to the
            // view as bytes.
            bs = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bs);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the gif stays blank if the asset can't be read
        }


        ImageView ejer2 = view.findViewById(R.id.ejer2);

        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in colorRojo, marking the second
        // exercise in the row.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = ejer2.getLayoutParams();
        final int standardScreenWidthDp = 100;
        // LayoutParams.height is in raw pixels, so this 100 shows at different physical sizes on
        // screens of different density.
        lp.height = standardScreenWidthDp;

        // Final copies let the anonymous listener below send the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout sheet = view.findViewById(R.id.info);
        sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown just as the pause button does; the user
                // presses continue after returning.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });



        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // "30" gives 30; a timePause that is not a plain integer makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(WEnt06.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the shrinking progress drain toward the opposite end of the
        // bar.
        progressBar.setRotation(180);//rotacmos la barra

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 s gives 30000 ms. The product is computed as an int and then widened to
        // long.
        long lduration = duration * 1000;

        //pausa

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer sees it within one 100 ms tick and
                // cancels, while timeRemaining keeps its last value.
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        // left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the replace so the current timer stops on its next
                // tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is announced because left goes back to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }

        });

//right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the same name the countdown's natural end would.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acting only while paused keeps a press during a running countdown from starting
                // a second timer alongside it.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick, e.g. a pause at 12400 ms gives a new 12400 ms timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Integer division truncates, so 12400 ms shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms left divided by duration*10 gives the percentage of time left:
                            // duration 30 at 15000 ms gives 15000/300 = 50, and a full 30000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on live ticks, so a pause keeps the value from the last
                            // tick that was shown.
                            timeRemaining = millisUntilFinished;
                        }


                    }

                    // The resumed timer's end moves straight to M2 without the whistle, the spoken
                    // name or the progress reset of the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(lduration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can come before 0 ms, so the bar is cleared here before the
                // switch.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();




        return view;
    }




    //FUNCION PARA CARGAR FRAGMENTOS
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this works only while it is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace removes this fragment from content_main; without addToBackStack, Back does not
        // return to this countdown.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView started; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }

}
