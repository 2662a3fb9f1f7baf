/*
 * Runs the timed rest screen titled with the 09 exercise of the M01Act routine. onCreateView reads
 * that exercise's name, description, GIF asset and video from static fields of M01Act, shows the
 * title and looping GIF, and starts a countdown of M01Act.timePause seconds. The flags isPaused
 * and isCanceled steer each timer: a tick that sees either one cancels its timer, and onFinish
 * then returns without acting. Pause, the info panel and onPause set isPaused, and continuar
 * restarts from timeRemaining. The left and right buttons set both flags and replace this fragment
 * with M8 or M9. An unpaused countdown ends by whistling, announcing the exercise per the "pito"
 * and "voz" preferences, and loading M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.M01Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M9;

public class P9 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; only continuar
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer that is still pending cannot load a
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Last millisUntilFinished stored by a tick and the start point of a resumed timer; it stays 0
     * if pause comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continuar can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;

    public P9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Used only for the announcement when going back with the left button.
        ejercicio0Name = M01Act.ejercicio08;
        ejercicioName = M01Act.ejercicio09;
        ejercicioDesc = M01Act.desc09;
        ejercicioGif = M01Act.gif09;
        ejercicioVideo = M01Act.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The whole asset is read into memory; if it cannot be opened or read, the empty catch
        // leaves the GIF view without bytes and the rest of the screen still works.
        try { byte[] b = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(b);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejer = rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();

        // LayoutParams height is in pixels; it is set before the view's first layout, so no
        // relayout request is needed.
        params.height = 100;


        // Copies held for the info listener, which reads them when it is clicked.
        final String e1Name = ejercicioName;
        final String e12Desc = ejercicioDesc;
        final String e13Gif = ejercicioGif;
        final String e14Video = ejercicioVideo;



        final LinearLayout e1 = (LinearLayout) rootView.findViewById(R.id.info);
        e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before DetailActCls starts makes the countdown cancel itself at its next
                // tick; coming back does not clear the flag, so continuar is needed to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", e1Name);
                intent.putExtra("desc", e12Desc);
                intent.putExtra("gif", e13Gif);
                intent.putExtra("video", e14Video);
                startActivity(intent);
            }
        });

        TextView text = (TextView) rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; Integer.parseInt throws NumberFormatException if timePause is not an
        // integer string.
        duration = Integer.parseInt(M01Act.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Rotating the bar by 180 degrees reverses the direction in which it fills and empties.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "10" gives 10 * 1000 = 10000 ms for the first timer.
        final long millis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not canceled here; its next tick sees the flag and cancels
                // itself, leaving timeRemaining at the last value.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }



            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the old timer at its next tick and makes its onFinish
                // return, so it cannot load M9 after this navigation.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());

            }
        });

        ImageView adelante = rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());


            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can resume, which stops repeated taps from starting extra
                // timers.
                if (!isPaused) return;
                // The old timer must be canceled here because the flags are about to be cleared,
                // and a paused timer that had not yet ticked would otherwise keep running next to
                // the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Only the last stored tick is kept, so up to 100 ms of the rest can be repeated
                // after a resume.
                // resumes the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining,100){

                    @Override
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

                    @Override
                    public void onFinish() {
                        // A resumed timer that ends only loads M9; it does not whistle, announce
                        // or reset the bar as the first timer does.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, counting the full pause.
        countDownTimer = new CountDownTimer(millis,100){

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Equals 100 * remaining / total in integer steps; with duration 10 and 7500
                    // ms left, 7500 / 100 = 75, and the text above shows 7500 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Ignores the end of a timer that was paused or left by navigation.
                if (isPaused || isCanceled) return;


                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is emptied before replacement, since the last tick may have left a small
                // value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused remains as it was, so a countdown paused by
        // onPause waits for continuar.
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
        // Leaving the foreground pauses the countdown, which cancels itself at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this works only while the fragment is attached;
        // commit schedules the replace of R.id.content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the TTSManager created in onCreateView, so each new view builds its own and each
        // destroyed view shuts its own down.
        ttsManager.shutDown();
    }
}
