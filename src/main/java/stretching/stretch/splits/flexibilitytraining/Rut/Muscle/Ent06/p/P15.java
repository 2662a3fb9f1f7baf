/*
 * Shows the rest screen that counts down before exercise 15 of this routine, taking its name,
 * description, GIF and video from static fields of M06Act and its length in seconds from
 * M06Act.timePause. onCreateView builds the view, wires the click handlers and starts a
 * CountDownTimer that ticks every 100 ms. The handlers and lifecycle callbacks share the isPaused,
 * isCanceled, timeRemaining and countDownTimer fields to stop, resume or abandon that count. When
 * the count ends, or left or right is tapped, loadFragment swaps the activity's content for M14 or
 * M15. Spoken cues and the whistle depend on the "voz" and "pito" preferences, both on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.M06Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this one; it is spoken only when the left button goes back to
     * M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops the count but lets Continue resume it; isCanceled marks that the user has
     * navigated away, so a late onFinish must not load another fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Continue builds its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView (LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This screen previews exercise 15, so the current fields come from the 15 statics and
        // only the previous name comes from ejercicio14.
        ejercicio0Name = M06Act.ejercicio14;
        ejercicioName  = M06Act.ejercicio15;
        ejercicioDesc  = M06Act.desc15;
        ejercicioGif   = M06Act.gif15;
        ejercicioVideo = M06Act.video15;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        //SE DECLARA IMAGEN GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the GIF asset cannot be opened or read, the IOException is swallowed and the screen
        // still shows, just without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //SE DECLARA IMAGEN DE EJERCICIO
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener read the values as they were when the view
        // was built.
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v    = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the count; it resumes only through Continue,
                // because onStart restarts the GIF but leaves isPaused set.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textView2 = (TextView) view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        //CONFIGURA COUNTDOWNTIMER Y TEXTO TTS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timePause holds whole seconds as text, so "30" gives a 30000 ms count; non-numeric text
        // makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(M06Act.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar's filled part shrinks from the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS engine is created for each view and released in onDestroyView.
        ttsManager.init(getContext());

        final long startTime = duration * 1000;

        //BOTON DE PAUSA CONTI
        ImageView imageView1 = (ImageView) view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //BOTON IZQUIERDA
        ImageView imageView2 = (ImageView) view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops a timer that still has a tick or finish pending from loading
                // its own next fragment after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Going back speaks the previous exercise's name and shows M14.
                loadFragment(new M14());
            }
        });

        //BOTON DERECHA
        ImageView imageView3 = (ImageView) view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                
                loadFragment(new M15());
            }
        });

        //BOTON PLAY CONTI
        ImageView imageView4 = (ImageView) view.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless something has paused the count, so a second tap
                // cannot start a second timer.
                if (!isPaused) return;
                // The stored timer is cancelled here because its next tick would see the flags
                // cleared below and keep counting alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last recorded tick; unlike the first timer, its finish only
                // loads M15, with no whistle, no spoken name and no reset of the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the full pause in ms: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first count starts as soon as the view is built, so the pause runs without any tap.
        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue cancels the stored timer, but pause, navigation and onPause only set
                // flags. The timer then cancels itself on its next 100 ms tick, leaving
                // timeRemaining at the last unpaused value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are skipped only when their preference is stored
                // as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before leaving, since the last tick may have left a non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a count paused by onPause stays paused until Continue.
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
        // Leaving the screen pauses the count through the flag, and the running timer stops at its
        // next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity; the transaction is not added
     * to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
