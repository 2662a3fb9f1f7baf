/*
 * Runs the rest countdown shown before the exercise Dia10 stores as ejercicio11, with its name,
 * description, GIF asset, video and rest length read from static fields of Dia10. onCreateView
 * builds the screen and starts a countdown whose ticks refresh a seconds label and a progress bar
 * and record the time left in timeRemaining. Pause, info, back, forward and onPause only raise the
 * isPaused and isCanceled flags, which make the running timer cancel itself and keep its finish
 * from navigating. Continue starts a fresh timer from timeRemaining, and an unblocked finish
 * replaces this fragment with M11 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager=null;
    /**
     * ejercicio0Name is only spoken by the back button; the other four describe the exercise this
     * rest leads to and go to the title, the GIF and the detail screen.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Rest length in whole seconds; it also divides the progress value, so it must be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused blocks tick updates and finish navigation until continue clears it; isCanceled is
     * raised only by back and forward and is cleared by continue too.
     */
    private boolean isPaused=false,isCanceled=false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, and it
     * stays 0 if no such tick ran.
     */
    private long timeRemaining=0;
    /**
     * Holds the first timer and later each one continue starts, so continue can cancel the
     * previous one before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read each time the view is created, so Dia10 must hold this day's values by then.
        ejercicio0Name=Dia10.ejercicio10;
        ejercicioName= Dia10.ejercicio11;
        ejercicioDesc= Dia10.desc11;
        ejercicioGif= Dia10.gif11;
        ejercicioVideo= Dia10.video11;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF is read into memory from the app assets; an IOException leaves the view
        // without animation and the rest screen carries on.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejerImage = view.findViewById(R.id.ejer11);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it red; the height of 100 is in pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height= 100;


        // Final copies let the click listener hand these values to the detail screen as the extras
        // titulo, desc, gif and video.
        final String titu, des, gifName,videoName;
        titu=ejercicioName;
        des=ejercicioDesc;
        gifName= ejercicioGif;
        videoName= ejercicioVideo;

        LinearLayout btnAbout = view.findViewById(R.id.info);
        btnAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the rest like the pause button but without a spoken
                // cue; returning does not resume it, only continue does.
                isPaused=true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);


            }
        });

        TextView descrp = view.findViewById(R.id.textPausa);
        descrp.setText(R.string.preparate);

        // Preferences are read at each event: voz (default true) enables spoken cues and pito
        // (default true) the whistle when the rest ends.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn flipped as it empties.
        progressBar.setRotation(180);

        textView=view.findViewById(R.id.timer);

        ttsManager=new TTSManager();
        // Paired with shutDown in onDestroyView, so each created view gets its own manager.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 gives 20000.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here, so timeRemaining keeps the last value a running tick
                // stored.
                isPaused=true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Escribir un texto con una voz
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer from navigating once this fragment is
                // replaced; the cue names the exercise before M10 is loaded.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: the coming exercise is announced and M11 is loaded at once.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });

        ImageView done= view.findViewById(R.id.continuar);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only while paused, so tapping it during a running countdown cannot
                // start a second timer.
                if (!isPaused) return;
                // The stored timer may already have cancelled itself; cancelling it here also
                // covers a pause that no tick has noticed yet.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    // Escribir un texto con una voz
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The resumed timer covers only the time left, e.g. pausing at 8300 ms on a 20 s
                // rest resumes an 8300 ms countdown that shows 8 and progress 8300/200 = 41.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            progressBar.setProgress((int) (millisUntilFinished/(duration*10)));
                            timeRemaining=millisUntilFinished;
                        }else{
                            // Pausing only sets a flag, and the timer cancels itself here on its
                            // next tick, up to 100 ms later. Only continue cancels the stored timer
                            // directly.
                            cancel();
                        }
                    }
                    // Unlike the first timer's finish, this one goes to M11 with no whistle, no
                    // spoken name and no progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // First countdown over the full rest, ticking every 100 ms.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the time left onto 100 down to 0 as millis/(duration*10), e.g. 10000 ms
                    // left of a 20 s rest gives 10000/200 = 50; the label rounds down, so 900 ms
                    // left shows 0.
                    progressBar.setProgress((int) (millisUntilFinished/(duration*10)));

                    timeRemaining=millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // Returns without sound or navigation when paused or canceled, so back and forward
                // do not cause a second fragment change.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, even while the rest stays paused; the
        // countdown is not resumed here.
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
        // Leaving the foreground pauses the rest through the flag; the timer cancels on its next
        // tick and only continue restarts it.
        isPaused=true;
    }

    public void loadFragment (Fragment fragment){
        // Swaps out whatever fills content_main; getActivity() must be non-null, so this works
        // only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView.
        ttsManager.shutDown();
    }

}
