/*
 * Runs the rest countdown shown before Dia10's eighth exercise, using the exercise strings and
 * pause length held in static fields of Dia10. onCreateView builds the view and starts a
 * CountDownTimer whose ticks update the seconds label and the progress bar and record
 * timeRemaining. The click listeners and onPause share the isPaused and isCanceled flags with that
 * timer, which cancels itself on its next tick once either flag is set. When the countdown ends
 * uninterrupted, or the right arrow is pressed, loadFragment swaps in M8; the left arrow swaps in
 * M7. Resuming after a pause builds a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M8;

public class P8 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Created in onCreateView and shut down in onDestroyView, so speech calls only work between
     * those two callbacks.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; only the continue button
     * clears it, and that button does nothing unless it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView ;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 if the user pauses before the
     * first tick lands, and continue then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken when the left arrow goes back to M7.
        ejercicio0Name= Dia10.ejercicio07;
        ejercicioName=Dia10.ejercicio08;
        ejercicioDesc= Dia10.desc08;
        ejercicioGif= Dia10.gif08;
        ejercicioVideo= Dia10.video08;

        TextView title=(TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        byte[] bytes= null;
        try {
            // A missing or unreadable asset is swallowed by the empty catch, so the GIF view stays
            // blank while the rest of the screen still works.
            bytes= IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = (ImageView)view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels on the existing layout params, with no density conversion.
        imageView.getLayoutParams().height=100;

        // Final copies so the anonymous listener below can capture them as extras for
        // DetailActCls.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;
        LinearLayout ll= (LinearLayout)view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, so after returning the user
                // must press continue.
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa =(TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia10.timePause is parsed as whole seconds; a non-numeric value throws
        // NumberFormatException here.
        duration= Integer.parseInt(Dia10.timePause);
        progressBar =(ProgressBar)view.findViewById(R.id.progressBar);
        // Flips the bar so it drains from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView=(TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a pause of 20 gives 20000.
        long time = duration*1000;

        ImageView a=(ImageView)  view.findViewById(R.id.pausa);
        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView b=(ImageView)  view.findViewById(R.id.left);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer stop on its next tick and keeps its
                // onFinish from loading a second fragment on top of this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView c=(ImageView)  view.findViewById(R.id.right);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView d=(ImageView)  view.findViewById(R.id.continuar);
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard so a press while the countdown is still running cannot start a second
                // timer.
                if (!isPaused) return;
                // The old timer is cancelled before the reference is replaced, so only one timer
                // writes timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // Resumes from the last recorded remaining time; unlike the first timer, its
                // onFinish plays no whistle and speaks nothing before moving to M8.
                countDownTimer = new CountDownTimer(timeRemaining,100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percentage of the pause still left: with duration 20, 15000 ms gives
                            // 15000 / 200 = 75, and the value falls to 0 at the end.
                            int p= (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(p);
                            timeRemaining= millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8());

                    }
                }.start();
            }
        });

        // The first run covers the whole pause and starts as soon as the view is built.
        countDownTimer = new CountDownTimer(time,100){

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9999 ms shows as 9 and the label reads 0
                    // during the final second.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int p= (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {
                // A paused or cancelled timer does nothing here, so only an uninterrupted
                // countdown whistles, speaks and advances.
                if (isPaused || isCanceled) return;
                // Both sound preferences count as on when their key has never been stored.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown that stopped while the fragment was paused stays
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
        // Leaving the screen pauses the countdown as the pause button does, but without speaking.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, since getActivity supplies the fragment manager;
        // the new fragment takes over the whole content_main container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
