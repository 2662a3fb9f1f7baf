/*
 * Shows a rest countdown before an exercise whose name, description, GIF and video are read from
 * static fields of Dia05, then swaps in an M14 fragment when the time runs out. onCreateView loads
 * the GIF from assets, wires the info, pause, left, right and continue controls, and starts a
 * CountDownTimer that ticks every 100 ms over Dia05.timePause seconds. The click handlers and the
 * timer callbacks share isPaused, isCanceled and timeRemaining. The handlers only set flags, the
 * running timer stops itself when it sees them, and continue starts a fresh timer from the saved
 * remainder. Spoken cues go through a TTSManager created for each view and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M14;

public class P14 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops counting until continue is pressed. isCanceled marks a jump to another
     * fragment, so that no late timer callback navigates again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue uses as the length of its new
     * timer. It stays 0 until the first tick runs, so a pause before then resumes from 0 ms.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is read from Dia05.ejercicio13 and spoken by the left control. The other four
     * fields describe the exercise this screen leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root =
                inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio13;
        ejercicioName = Dia05.ejercicio14;
        ejercicioDesc = Dia05.desc14;
        ejercicioGif = Dia05.gif14;
        ejercicioVideo = Dia05.video14;
        TextView tv = root.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If it cannot be opened, the IOException is
            // dropped, the view gets no frames, and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer14 icon in red and sets its layout height to 100 pixels.
        ImageView ejer=root.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp=ejer.getLayoutParams();
        lp.height=100;
        // The anonymous info listener captures these final copies as they are now.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout i0=root.findViewById(R.id.info);
        i0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Opening the details also pauses the countdown. Coming back does not resume it;
                // the user has to press continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",title);
                i.putExtra("desc",desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        TextView tTitulo=root.findViewById(R.id.textPausa);
        tTitulo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia05.timePause is not a whole number.
        // The parsed seconds set both the timer length and the progress scale.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long msCountDownInterval = 100;
        // Converts seconds to milliseconds, for example 20 s gives 20000 ms. The product is
        // computed in int before it is widened to long.
        long msLength = duration * 1000;

        ImageView i=root.findViewById(R.id.pausa);
        i.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken cues play unless the user has switched them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        i=root.findViewById(R.id.left);
        i.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Both flags are set so the running timer cancels itself on its next tick and its
                // onFinish returns early; it can then not load M14 after M13 is shown.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment pauseFragment=new M13();
                loadFragment(pauseFragment);

            }
        });

        i=root.findViewById(R.id.right);
        i.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Jumps straight to M14 without waiting. The flags keep the old timer from loading
                // M14 a second time when it would have ended.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment pauseFragment=new M14();
                loadFragment(pauseFragment);
            }
        });

        i=root.findViewById(R.id.continuar);
        i.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Continue acts only after a pause, so a tap while counting does not restart the
                // timer. The old timer is cancelled before the field is replaced, so two timers
                // never update the view together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The resumed timer runs only for the saved remainder. Its onFinish loads M14
                // without the whistle, the spoken name or the bar reset that the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, msCountDownInterval) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused&&!isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the full rest as a percentage. With
                            // duration 20 and 10000 ms left, this is 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        } else {
                            // Only continue cancels the timer from outside. A pause, an info tap or
                            // a jump only sets flags, and the timer cancels itself here on its next
                            // tick. timeRemaining keeps the last value shown.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment exerciseFragment=new M14();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });



        // Restanto en segundos
        countDownTimer = new CountDownTimer(msLength, msCountDownInterval) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused&&!isCanceled){
                // Shows whole seconds rounded down, so 4900 ms displays as 4.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining=millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The rest of this method runs only if counting was never paused or cancelled.
                // "pito" defaults to true, so the whistle plays unless it is switched off.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
               }
                progressBar.setProgress(0);
                Fragment exerciseFragment=new M14();
                loadFragment(exerciseFragment);
            }
        }.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. The countdown stays stopped if
        // onPause set isPaused, until continue is pressed.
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
        // Leaving the screen pauses through the shared flag, so the timer stops itself instead of
        // navigating while hidden.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment. The
     * fragment must be attached so that getActivity is non-null. commit schedules the transaction
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
       // create a FragmentManager
       FragmentManager fm = getActivity().getSupportFragmentManager();
       // create a FragmentTransaction to begin the transaction and replace the Fragment
       FragmentTransaction fragmentTransaction = fm.beginTransaction();
       // replace the FrameLayout with new Fragment
       fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView. Each new view creates its own.
        ttsManager.shutDown();
    }

}
