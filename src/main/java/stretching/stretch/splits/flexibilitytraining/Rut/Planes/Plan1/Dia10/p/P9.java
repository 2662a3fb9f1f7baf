/*
 * Runs the rest countdown shown before Dia10's ninth exercise, reading the exercise strings and
 * pause length from static fields of Dia10. onCreateView sets up the view and starts a
 * CountDownTimer that writes the remaining seconds, a progress value and timeRemaining on each
 * tick. Listeners and onPause set the shared isPaused and isCanceled flags, which the timer checks
 * on every tick and in onFinish. An uninterrupted countdown or the right arrow hands control to M9
 * through loadFragment, and the left arrow returns to M8. The continue button starts a new timer
 * from timeRemaining after a pause.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M9;

public class P9 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Lives from onCreateView to onDestroyView; every initQueue call in this class runs inside
     * that span.
     */
    private TTSManager ttsManager = null;
    /**
     * The pause button, info panel, arrows and onPause all set it; the continue button is the only
     * place it becomes false again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView ;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Updated only by unpaused ticks, so it is 0 if a pause comes before the first tick, and
     * resuming then runs a zero-length timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise eight, spoken when the left arrow returns to M8.
        ejercicio0Name= Dia10.ejercicio08;
        ejercicioName=Dia10.ejercicio09;
        ejercicioDesc= Dia10.desc09;
        ejercicioGif= Dia10.gif09;
        ejercicioVideo= Dia10.video09;

        TextView title=(TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        byte[] bytes= null;
        try {
            // If the asset cannot be opened or read, the empty catch leaves the GIF view empty and
            // setup continues.
            bytes= IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = (ImageView)view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Raw pixel height on the existing layout params; no density scaling is applied.
        imageView.getLayoutParams().height=100;

        // Captured as final so the anonymous listener can pass them as extras to DetailActCls.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;
        LinearLayout ll= (LinearLayout)view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Showing the details pauses the countdown, and it does not resume by itself when
                // the user comes back.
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

        // Read as a whole number of seconds; a value that is not an integer throws
        // NumberFormatException.
        duration= Integer.parseInt(Dia10.timePause);
        progressBar =(ProgressBar)view.findViewById(R.id.progressBar);
        // Turns the bar around so its fill shrinks from the opposite side.
        progressBar.setRotation(180);
        textView=(TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 becomes 30000.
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
                // With both flags set, the running timer cancels and its onFinish returns early,
                // so only the M8 transaction below takes effect.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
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

                loadFragment(new M9());
            }
        });

        ImageView d=(ImageView)  view.findViewById(R.id.continuar);
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which stops a second timer from being started over a
                // running one.
                if (!isPaused) return;
                // Cancels the old timer before replacing it, so two timers never update the label
                // and bar together.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // Picks up from timeRemaining; its onFinish moves to M9 without the whistle or
                // spoken name that the first timer's onFinish gives.
                countDownTimer = new CountDownTimer(timeRemaining,100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Share of the pause still remaining: with duration 30, 15000 ms gives
                            // 15000 / 300 = 50.
                            int p= (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(p);
                            timeRemaining= millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M9());

                    }
                }.start();
            }
        });

        // Full-length first run, started as soon as the view is built.
        countDownTimer = new CountDownTimer(time,100){

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or leaving is noticed here, on the next 100 ms tick, and the timer
                // cancels itself then.
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, so 4500 ms shows 4 and the final second shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int p= (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {
                // Returns early when paused or cancelled, so the whistle, speech and move to M9
                // happen only when the countdown runs out uninterrupted.
                if (isPaused || isCanceled) return;
                // Missing "pito" or "voz" keys default to true, so sound plays until the user
                // turns it off.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is pressed.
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
        // Any lifecycle pause stops the countdown like the pause button does, without the spoken
        // prompt.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached for getActivity; the new fragment replaces whatever
        // occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech helper set up in onCreateView.
        ttsManager.shutDown();
    }
}
