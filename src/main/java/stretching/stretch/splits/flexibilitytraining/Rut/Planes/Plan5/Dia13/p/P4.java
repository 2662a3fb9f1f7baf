/*
 * Shows the rest screen that counts down before the fourth exercise of the Dia13 routine and then
 * moves on to M4. onCreateView reads the exercise texts and the rest length from static fields of
 * Dia13, plays the exercise GIF, and starts a countdown that ticks every 100 ms to refresh the
 * seconds label and the progress bar. The pause, info, previous and next controls and onPause
 * reach that countdown only through the shared isPaused and isCanceled flags. The continue control
 * rebuilds the countdown from timeRemaining. Spoken prompts depend on the "voz" preference and the
 * closing whistle on "pito", both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M4;

public class P4 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, spoken when the user steps back to M3.
     */
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia13.timePause; the progress formula in both timers
     * reads this field, not the millisecond local of the same name in onCreateView.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, previous, next and onPause; a running timer only notices it on its
     * next tick and then cancels itself, so a pause takes hold within about 100 ms.
     */
    private boolean isPaused = false;;
    /**
     * Raised only when leaving through previous or next, so a stale timer neither redraws nor
     * loads another fragment.
     */
    private boolean isCanceled = false;;
    /**
     * Milliseconds left at the last unpaused tick, used by continue to restart; it is still 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia13.ejercicio03;
        ejercicioName = Dia13.ejercicio04;
        ejercicioDesc = Dia13.desc04;
        ejercicioGif = Dia13.gif04;
        ejercicioVideo = Dia13.video04;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicioName);


        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it can't be opened the IOException is
            // swallowed and the view simply shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        /* EXERCISE INFO */
        /*****************/

        //IMAGE
        ImageView ejerImage = view.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set on the params before the view's first layout pass.
        ejerImage.getLayoutParams().height = 100;

        //LISTENER
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the detail screen pauses the countdown so the rest does not run out while the
        // user reads; the extras carry title, description, GIF asset path and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless Dia13.timePause holds an integer string.
        duration = Integer.parseInt(Dia13.timePause);

        //ProgressBar and Timer integration
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar fills from the opposite end and drains that way as time
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Talker
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //To control time
        int duration = this.duration * 1000;

        //Pause Object
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only stops the GIF and raises the flag; the timer cancels itself on its next
        // tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                //Talker
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        /* CONTROLS */
        /************/

        //To previous Circuit
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the current timer stops on its next tick and its
                // onFinish returns instead of loading M4 over M3.
                isPaused = true;
                isCanceled = true;

                //Talker
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        //To next Circuit
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flags as for previous, so the old timer can't load M4 a second time after
                // this jump.
                isPaused = true;
                isCanceled = true;

                //Talker
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });

        //Continue Object
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, which keeps a second timer from starting
                // alongside the first.
                if (!isPaused) return;
                // The old timer may still be alive if no tick ran since the pause, so it is
                // cancelled before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                //Talker
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last recorded time left: paused at 6,400 ms of a 10 s rest, the
                // new timer runs 6.4 s. Its onFinish goes straight to M4 without whistle or spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {


                            //update timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //update progressbar
                            int percentage = (int) (millisUntilFinished / (P4.this.duration*10));
                            // Time left divided by seconds × 10 gives a 0 to 100 share of the
                            // whole rest: with a 10 s rest and 5,000 ms left, 5000 / 100 = 50.
                            progressBar.setProgress(percentage);

                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }

                }.start();
            }
        });

        // First countdown over the full rest in milliseconds, ticking every 100 ms.
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    //update timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //update progressbar
                    int percentage = (int) (millisUntilFinished / (P4.this.duration*10));
                    progressBar.setProgress(percentage);

                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or abandoned rest stops here, so it never jumps to M4 on its own.
                if (isPaused || isCanceled) return;

                //Sound Effects
                if (sharedPref.getBoolean("pito", true)){ SoundPool.playWhistle(getContext()); }

                //Talker
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the exercise this rest screen introduces, just before its screen
                    // loads.
                    ttsManager.initQueue(ejercicioName);
                }

                //update progressbar
                progressBar.setProgress(0);

                loadFragment(new M4());
            }

        }.start();

        return view;
    }

    // GIF METHODS
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on return; the countdown stays stopped until continue is pressed,
        // because onPause raised isPaused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    //Pause
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause, so the timer cancels itself on its next tick
        // rather than navigating while the fragment is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container to the given fragment; the transaction is not added to
        // the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }
}
