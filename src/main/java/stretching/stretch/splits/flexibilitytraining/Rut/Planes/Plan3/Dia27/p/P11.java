/*
 * Shows the rest pause that comes before exercise 11 of Dia27: the title, the GIF loaded from the
 * assets, and an info area that opens DetailActCls with that exercise's text, GIF and video. A
 * countdown of Dia27.timePause seconds drives the timer text and a reversed progress bar. When it
 * ends, a whistle and a spoken name may play, depending on the "pito" and "voz" preferences, and
 * M11 replaces the content container. Left and right switch at once to M10 or M11. Pausing works
 * only through the isPaused and isCanceled flags and the stored timeRemaining, which the continue
 * button uses to rebuild the timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M11;

public class P11 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds the previous exercise's name (Dia27.ejercicio10); it is announced when the user steps
     * back to M10.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of the pause in seconds, parsed once in onCreateView and reused by each tick to scale
     * the progress bar.
     */
    private int duration;
    /**
     * Shared by the click handlers, onPause and both kinds of timer. isPaused halts ticking, and
     * isCanceled additionally records that a left or right jump has taken place.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick, so it holds the milliseconds the countdown had left when it
     * stopped; it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the last timer created, so that continue can stop it before starting a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // Entry 10 of Dia27 names the previous exercise, and entry 11 supplies everything this
        // screen shows.
        ejercicio0Name = Dia27.ejercicio10;
        ejercicioName = Dia27.ejercicio11;
        ejercicioDesc = Dia27.desc11;
        ejercicioGif = Dia27.gif11;
        ejercicioVideo = Dia27.video11;

        final TextView  title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // A failed asset read is caught and ignored, which leaves the GIF view blank but lets
            // setup carry on.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){

        }


        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer11);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, so the icon's visible size varies with screen density.
        ejerImageView.getLayoutParams().height=100;

        // These final locals freeze the exercise details at this moment for the info listener.
        final String titu =  ejercicioName;
        final String des =  ejercicioDesc;
        final String g =  ejercicioGif;
        final String v =  ejercicioVideo;

        LinearLayout btnTap =  (LinearLayout) view.findViewById(R.id.info);
        btnTap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it only resumes when the
                // user taps continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g );
                intent.putExtra("video",v);
                startActivity(intent);
            }

        });

        TextView  textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException results if timePause is not a whole number. For "15",
        // durationProgressBar is 15 * 1000 = 15000 ms.
        duration =  Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties in the opposite direction as the value drops.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int segundo =1000;
        // The product is worked out in int before being widened to long.
        long durationProgressBar= duration*segundo;

        ImageView btnPause =  (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Each announcement depends on the "voz" preference, which counts as on when it
                // has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnLeft =  (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes sure a finishing timer does not push M11 after this jump to
                // M10.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( ejercicio0Name );
                }
                // The fragment manager swaps the container straight to M10, so the countdown is
                // abandoned rather than completed.
                loadFragment(new M10());
            }
        });

        ImageView btnRight =  (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( ejercicioName );
                }
                loadFragment(new M11());
            }
        });

        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The guard makes continue a no-op unless something has paused the countdown.
                if (!isPaused) return;
                // Without this cancel, the old timer would find both flags cleared on its next
                // tick and run alongside the new one, and both could then load M11.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(P11.this.timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Apart from continue cancelling the stored timer, the flags are the only
                        // way to stop a timer. They are checked on the next tick, so stopping can
                        // take up to 100 ms.
                        if(isPaused || isCanceled) {

                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of time left: with a 15 s pause, 7500 ms remaining gives
                            // 7500 / 150 = 50.
                            int i = (int) (millisUntilFinished / ( duration * 10));

                            progressBar.setProgress(i);

                            P11.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    // When it ends, the resumed countdown loads M11 directly and skips the
                    // whistle, the speech and the bar reset that the first timer performs.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }

                }.start();

            }
        });


        // Starts at once with the full duration in milliseconds and ticks every 100 ms.
        countDownTimer = new CountDownTimer(durationProgressBar, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {

                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int i = (int) (millisUntilFinished / ( duration * 10));

                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Stops a paused or canceled timer from loading M11 on top of whatever the user
                // chose.
                if (isPaused || isCanceled) return;

                // The whistle sounds unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( ejercicioName );
                }
                // Clears the bar so it reads empty at the moment of handover.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }

        }.start();


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts the animation on every start, even while the countdown is still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag stops the timer at its next tick, so an app switch freezes the countdown until
        // continue is tapped.
        isPaused = true;
    }


    /**
     * Puts the given fragment in place of the contents of R.id.content_main and commits. It
     * depends on getActivity(), so the fragment has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
