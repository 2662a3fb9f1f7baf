/*
 * Runs the countdown for the first exercise of the session, using Dia23's first exercise fields
 * and the shared series length. A CountDownTimer ticks every 100 ms and updates a seconds label
 * and a flipped progress bar. The pause, left, info and right controls and onPause all set
 * isPaused or isCanceled, and the running timer cancels itself on its next tick when it sees them.
 * Continuing builds a new timer from the last saved remaining time. When time runs out, or on
 * right, the fragment optionally whistles and speaks, then replaces itself with P2 in the
 * activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.p.P2;

public class M1 extends Fragment {

    String ejercicio, ejercicioNext;

    String desc, gif,video;

    /**
     * Read on every tick. Once either flag is true, the current timer cancels itself and its
     * onFinish returns without advancing.
     */
    private boolean isPaused = false,isCanceled=false;
    /**
     * Updated only on active ticks, so after a pause it holds the last value shown, and continue
     * restarts from there.
     */
    private long timeRemaining=0; // Tiempo restante en milisegundos
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // Every text, asset and video value comes from Dia23's first exercise; ejercicioNext is
        // only used in the spoken announcement before moving on.
        ejercicio = Dia23.ejercicio01; desc = Dia23.desc01; gif =Dia23.gif01 ; video = Dia23.video01; ejercicioNext=Dia23.ejercicio02;

        TextView titulo  = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        try { byte[] fourByteArray  = IOUtils.toByteArray(getContext().getAssets().open(gif ));  gifImageView.setBytes(fourByteArray); gifImageView.startAnimation();}
        catch (IOException e) { }

        // Captures the current values in locals, which the info listener reads when it builds the
        // detail intent.
        String titu=ejercicio; String des=desc; String g = gif; String v= video;

        ImageView ejer1 =  view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8); ejer1.getLayoutParams().height=100;  ejer1.getLayoutParams().height=100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { gifImageView.stopAnimation();  isPaused=true;
                Intent i=new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu); i.putExtra("desc",des);
                i.putExtra("gif",g); i.putExtra("video",v);
                startActivity(i); }
        });

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Series length in seconds, parsed from a string; Integer.parseInt throws
        // NumberFormatException if timeSerie is not a plain integer.
        duration =Integer.parseInt(Dia23.timeSerie);

        ImageView continuar =  view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { if (!isPaused) return; gifImageView.startAnimation();
                if (countDownTimer != null) countDownTimer.cancel();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false; isCanceled=false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisRemaining / 1000));

                            // Divides by the full series length, so resumed timers stay on the
                            // same 0–100 scale. With duration 30 and 12000 ms left: 12000 / 300 =
                            // 40.
                            int progress = (int) (millisRemaining / (duration*10)); // Índices en función del tiempo restante
                            progressBar.setProgress(progress);

                            timeRemaining = millisRemaining; // Guardar el tiempo restante
                        } else {  cancel();} // Pausar el temporizador
                    }
                    @Override
                    public void onFinish() { if (isPaused || isCanceled) return; onCountdownFinish(); }
                };

                countDownTimer = timer.start();

                // The preference defaults to true, so speech is on unless "voz" has been stored as
                // false.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                } }
        });


        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                } isPaused=true; }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                } isPaused=true; }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused=true; isCanceled=true;
                if (sharedPref.getBoolean( "voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                } loadFragment(new P2());}
        });

        progressBar =  view.findViewById( R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn flipped, so it drains from the other end as
        // progress falls toward 0.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        // Created before the first tick and before any button can be tapped, because onCreateView
        // finishes before user input is handled.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador
        long 		durationMillis = duration*1000; // Duración en milisegundos
        // With duration 30, durationMillis is 30000; a tick at 15000 ms shows "15" and sets
        // progress 15000 / 300 = 50.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (!isPaused &&!isCanceled) {
                    textView.setText(String.valueOf(millisRemaining / 1000));

                    int progress = (int) (millisRemaining / (duration*10)); // Índices en función del tiempo restante
                    progressBar.setProgress(progress);

                    timeRemaining = millisRemaining; // Guardar el tiempo restante
                } else {  cancel();} // Pausar el temporizador
            }
            @Override
            public void onFinish() { if (isPaused || isCanceled) return; onCountdownFinish(); }
        }; countDownTimer = timer.start();


        return view;}


    @Override
    public void onStart() {
        // Restarts only the GIF. isPaused stays true after onPause, so the countdown waits for the
        // continue button.
        super.onStart();  gifImageView.startAnimation(); }

    @Override
    public void onStop() { super.onStop();  gifImageView.stopAnimation(); }

    @Override
    public void onPause() {  super.onPause();  gifImageView.stopAnimation(); isPaused = true;  }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle defaults to on, like speech, unless the "pito" preference is stored as
        // false.
        if (sharedPref.getBoolean("pito",true)) {SoundPool.playWhistle(getContext()); }
        if (sharedPref.getBoolean( "voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        } loadFragment(new P2());
    }


    /**
     * Uses the activity's fragment manager and the same content_main container that ActivityFrags
     * uses, so the new fragment replaces this one.
     */
    public void loadFragment(Fragment fragment) { FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); transaction.replace(R.id.content_main,fragment); transaction.commit(); }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, releasing the speech engine each time this
        // fragment's view is torn down.
        ttsManager.shutDown();
    }

}
