/*
 * Runs the rest countdown that comes before CoolEnt08's exercise 04. It shows that exercise's name
 * and looping GIF, tints its step icon red, and counts down CoolEnt08.timePause seconds before
 * replacing itself with M4. The flags isPaused and isCanceled and the value timeRemaining are
 * shared by the button listeners, the lifecycle callbacks and the two timers. Listeners and
 * callbacks only set flags, and a running timer cancels itself on the next tick that sees one.
 * Continue then builds a new timer from timeRemaining. Left goes back to M3 and right skips to M4.
 * Voice and whistle cues depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.CoolEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.w.M4;

public class P4 extends Fragment {

    /**
     * Held as a field because the listeners and onStart, onStop and onPause start and stop its
     * animation after onCreateView has returned.
     */
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It sets the starting millisecond count and is the divisor in the
     * progress formula, so it must be positive for that division to have a non-zero divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the preceding exercise's name (ejercicio03), which is spoken when going
     * back. The other four describe exercise 04.
     */
    String ejercicioDesc, ejercicioGif, ejercicioName, ejercicioVideo, ejercicio0Name;
    /**
     * isPaused is set by pause, info, left, right and onPause, and is cleared only by continue.
     * isCanceled is set only by left and right. Either flag stops a running timer and turns its
     * onFinish into a no-op.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the length continue restarts from. It stays
     * 0 until such a tick runs, so continuing before then builds a timer of length 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = CoolEnt08.ejercicio03;
        ejercicioName = CoolEnt08.ejercicio04;
        ejercicioDesc = CoolEnt08.desc04;
        ejercicioGif = CoolEnt08.gif04;
        ejercicioVideo = CoolEnt08.video04;

        TextView myTitle = rootView.findViewById(R.id.titulo);
        myTitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The whole asset is read into memory with IOUtils and handed to the view. If it cannot be
        // opened or read, the IOException is swallowed: the view gets no frames, but the rest of
        // the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes((bytes));
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // SRC_IN with colorRojo paints the drawable's opaque pixels red and keeps its
        // transparency. This marks step 4 in the step row, and its height is fixed at 100 pixels.
        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values, which it sends to DetailActCls
        // as the titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout mytxt = rootView.findViewById(R.id.info);
        mytxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 gifImageView.stopAnimation();
                 // Opening details pauses the countdown. When this screen returns, onStart
                 // restarts the GIF but isPaused stays true, so the timer resumes only through
                 // continue.
                 isPaused = true;
                 Intent intent = new Intent(getContext(), DetailActCls.class);
                 intent.putExtra("titulo", titu);
                 intent.putExtra("desc", des);
                 intent.putExtra("gif", g);
                 intent.putExtra("video", v);
                 startActivity(intent);
            }
        });

        TextView myTxt = rootView.findViewById(R.id.textPausa);
        myTxt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(CoolEnt08.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int and only then widened to long, so 15 seconds gives
        // 15000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Both flags are set before the replace so that the old timer neither updates
                // views nor calls loadFragment again from onFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M4());
            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Acting only while paused keeps a second tap from starting a parallel timer. The
                // old timer is cancelled before its replacement is built.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer ticks like the first one, but its onFinish goes straight to M4
                // without the whistle, the spoken name or emptying the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // This is the share of the rest still left, on a 0 to 100 scale. With
                            // duration 20, 13000 ms left gives 13000 / 200 = 65.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else{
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

        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                // Integer division truncates, so 4999 ms shows as 4 and the final second shows as
                // 0.
                textView.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;}
                else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a natural finish it whistles and speaks the exercise name, each only if its
                // preference is on (both default to true), then empties the bar and shows M4.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Going to the background counts as a pause, so the countdown stops and must be resumed
        // with continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container for the given one, using a
     * support FragmentManager transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created. Each new view creates its own.
        ttsManager.shutDown();
    }
}
