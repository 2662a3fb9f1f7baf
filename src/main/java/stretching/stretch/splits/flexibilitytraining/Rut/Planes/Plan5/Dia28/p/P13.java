/*
 * Runs the rest countdown shown before exercise 13 of the Dia28 routine. It reads the exercise's
 * name, description, GIF asset and video from Dia28's static fields, and the rest length in
 * seconds from Dia28.timePause. The countdown timer started in onCreateView refreshes the seconds
 * text and progress bar every 100 ms. The pause, detail, left and right buttons and onPause set
 * isPaused or isCanceled, and the timer cancels itself on its next tick. timeRemaining keeps the
 * last ticked value so the continue button can start a new timer from it. When time runs out, or
 * on the right button, M13 takes over; the left button goes back to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It begins at 0, so pressing continue before any
     * tick has stored a value gives the new timer 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept; continue cancels it before creating another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied from Dia28's static data on every view creation; ejercicio0Name holds
        // Dia28.ejercicio12, which is spoken when the left button goes back to M12.
        ejercicio0Name = Dia28.ejercicio12;
        ejercicioName = Dia28.ejercicio13;
        ejercicioDesc = Dia28.desc13;
        ejercicioGif = Dia28.gif13;
        ejercicioVideo = Dia28.video13;

        //Get Context
        Context mContext = getContext();

        //TextView título
        TextView textTitulo = (TextView)view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        //GifImageView imageGif
        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The GIF asset is loaded whole into memory for GifImageView; an IOException from
            // opening or reading it is swallowed, and the screen just shows no animation.
            inputStream = mContext.getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        //ImageView imageE
        ImageView imageView = (ImageView)view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon in colorRojo while keeping its transparency; 100 is a pixel
        // height, because LayoutParams uses pixels.
        imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int p = 100;
        imageView.getLayoutParams().height = p;

        // Final copies so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Detalle ejercicio
        LinearLayout linearLayDet = (LinearLayout)view.findViewById(R.id.info);
        linearLayDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // The detail screen is opened with the countdown paused; the next tick cancels the
                // timer, and continue is needed to resume after coming back.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detIntent = new Intent(getContext(), DetailActCls.class);

                detIntent.putExtra("titulo", titu);
                detIntent.putExtra("desc", des);
                detIntent.putExtra("gif", g);
                detIntent.putExtra("video", v);

                startActivity(detIntent);
            }
        });

        //Texto principal
        TextView textS = view.findViewById(R.id.textPausa);
        textS.setText(R.string.preparate);

        //Datos para contador
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a positive whole number of seconds: non-numeric text makes
        // parseInt throw NumberFormatException, and every tick divides by duration * 10.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite side.
        progressBar.setRotation(180);
        textView =(TextView) view.findViewById(R.id.timer);

        //Inicializar el TTSManager
        ttsManager = new TTSManager();
        // One speech helper per view, shut down in onDestroyView.
        ttsManager.init(getContext());

        //Contador
        long duration1 = duration *1000;

        //Pausa
        ImageView imageP = (ImageView)view.findViewById(R.id.pausa);
        imageP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag changes here; the timer stops on its own next tick, which leaves
                // timeRemaining at the last value displayed.
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless the "voz" preference was saved as false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //Izquierda
        ImageView imageL = (ImageView)view.findViewById(R.id.left);
        imageL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before M12 replaces this fragment, so the old timer can
                // neither update the view nor load M13 from onFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        //Derecha
        ImageView imageR = (ImageView)view.findViewById(R.id.right);
        imageR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        //Continuar
        ImageView imageC = (ImageView)view.findViewById(R.id.continuar);
        imageC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored while the countdown is running, which keeps two timers from
                // running at once.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled directly.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // When this resumed timer ends, it only loads M13: there is no whistle, no speech
                // and no bar reset, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Uses the full duration as the base, so the bar continues from the
                            // point where it was paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M13());

                    }

                }.start();

            }
        });

        //CountDownTimer
        countDownTimer = new CountDownTimer(duration1, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 12999 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress is the percentage remaining: with duration 20, 20000 ms gives 20000
                    // / 200 = 100, and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish() {
                // onFinish can still fire after a pause or after navigation, so the flags are
                // checked again to avoid loading M13 twice.
                if (isPaused || isCanceled) return;

                // The "pito" whistle and the spoken name of exercise 13 are both on by default and
                // mark the switch to M13.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the animation does not clear isPaused, so after onPause the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the screen halts the countdown just as the pause button does.
        isPaused = true;
    }

    //Fragment
    public void loadFragment(Fragment fragment) {

        // getActivity() is used to reach the support fragment manager, so the fragment must be
        // attached; the given fragment replaces the contents of content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
