/*
 * Counts down a pause of Dia02.timePause seconds while showing Dia02.ejercicio12 with its asset
 * GIF, then replaces itself in R.id.content_main with M12. Control runs through two shared flags,
 * isPaused and isCanceled: buttons and lifecycle callbacks only set them, and the running
 * CountDownTimer checks them on each tick and cancels itself. timeRemaining keeps the last shown
 * tick so Continuar can build a fresh timer for what is left. Left and Right set both flags, may
 * speak a name through TTSManager, and jump to M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M12;

public class P12 extends Fragment {
    private TextView textView, titulo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by Pausa, the info panel, Left, Right and onPause, and cleared only by Continuar; a
     * timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right, which leave this screen; it stops the ticking timer and makes
     * onFinish return before loading another fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick and sets the
     * length of the timer Continuar builds.
     */
    private long timeRemaining = 0;
    private CountDownTimer timer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio11;
        ejercicioName = Dia02.ejercicio12;
        ejercicioDesc = Dia02.desc12;
        ejercicioGif = Dia02.gif12;
        ejercicioVideo = Dia02.video12;

        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Maneja el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes;
        // The asset named by Dia02.gif12 is read whole into a byte array for GifImageView; an
        // IOException is ignored, so the screen still builds, just without animation.
        try {
            AssetManager assetManager = getContext().getAssets();
            InputStream gifStream = assetManager.open(ejercicioGif);
            bytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }


        // Imagen
        ImageView ejercicioImg = view.findViewById(R.id.ejer12);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImg.getLayoutParams();
        // Edits the existing params object in raw pixels, not dp.
        params.height = 100;

        // Local copies captured by the listener below, which passes them to DetailActCls as the
        // titulo, desc, gif and video extras.
        String tituloinfo = ejercicioName;
        String descinfo = ejercicioDesc;
        String gifinfo = ejercicioGif;
        String videoinfo = ejercicioVideo;

        // Detalle del ejercicio
        LinearLayout layoutPopUp = view.findViewById(R.id.info);
        layoutPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; on return the user must press
                // Continuar to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloinfo);
                intent.putExtra("desc", descinfo);
                intent.putExtra("gif", gifinfo);
                intent.putExtra("video", videoinfo);
                startActivity(intent);
            }
        });


        // Prepárate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Cogemos las configuraciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Cogemos la duración de la pausa
        duration = Integer.parseInt(Dia02.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //Inicializamos el Text to Voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in ms: a timePause of "30" gives 30000. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException before any timer exists.
        long millisInFuture = duration * 1000;

        // Boton Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Boton Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick and return early from
                // onFinish, so it cannot load a second fragment after this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        // Boton Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        // Boton Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing during a live countdown, so pressing it twice cannot start a second
                // timer.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // If Continuar comes before the old timer's next tick, that timer would see
                // isPaused false again and keep running; cancelling it leaves one countdown
                // writing timeRemaining.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last stored tick: paused at 12400 ms gives a new 12400 ms
                // timer.
                timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, as ms divided by duration*10: with duration
                            // 30 the start gives 30000/300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes goes straight to M12, with no whistle,
                        // speech or progress reset.
                        if (isPaused || isCanceled) return;
                        Fragment fragmentsig = new M12();
                        loadFragment(fragmentsig);
                    }
                };
                timer.start();

            }
        });


        // Initial countdown for the full millisInFuture, started as soon as the view is built.
        timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistles when "pito" is true or unset, then announces ejercicioName if "voz"
                // allows.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again, but the countdown stays stopped
        // because onPause left isPaused set.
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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Needs the fragment attached to an activity; replaces whatever occupies
        // R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; each new view makes its own.
        ttsManager.shutDown();
    }


}
