/*
 * Shows the "get ready" rest countdown before exercise 12 of the WEnt04 routine, with the exercise
 * title, its looping GIF and a red-tinted marker icon. onCreateView reads the exercise data and
 * the pause length from WEnt04 static fields, wires the info, pause, play, left and right buttons,
 * and starts a countdown that ticks every 100 ms. All handlers share isPaused, isCanceled,
 * timeRemaining and countDownTimer. Pause or navigation set the flags, the running timer cancels
 * itself on its next tick, and play resumes from timeRemaining. A countdown that finishes while
 * unpaused makes loadFragment swap in M12, and the left button goes back to M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.WEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w.M12;

public class P12 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and navigation buttons and by onPause. A ticking timer that sees it
     * true cancels itself instead of updating the display, and play clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a late tick or onFinish of the abandoned timer
     * cannot load a second fragment after the navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds reported by a live tick. Play starts its new countdown from this
     * value, so a resumed rest continues where it stopped instead of starting over.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started most recently, so play can cancel it before creating a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio11), which is spoken when going
     * back with the left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout de este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt04.ejercicio11;
        ejercicioName = WEnt04.ejercicio12;
        ejercicioDesc = WEnt04.desc12;
        ejercicioGif = WEnt04.gif12;
        ejercicioVideo = WEnt04.video12;
        // Final copies let the info click listener pass the exercise data to the detail screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF asset is read fully into memory. If opening it fails, the IOException is
        // swallowed, the image stays empty and the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioe) {
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing params object before the view's first layout
        // pass, so it is picked up without calling setLayoutParams.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout infoLay = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details stops the GIF and pauses the countdown. onPause also sets isPaused
        // while the activity covers this screen, so the user must press play to resume after
        // coming back.
        infoLay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as text; a non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(WEnt04.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the shrinking fill recede from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //SpeechSetup
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //Speech Over

        final long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The live timer stops itself on its next tick, and
        // timeRemaining keeps the value from its last active tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both navigation buttons set isCanceled as well as isPaused, so the abandoned timer
        // neither updates the view nor finishes into another fragment change.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so presses while the countdown runs never start a second
                // timer.
                if (!isPaused) return;
                // Cancels the old timer before replacing it, so two countdowns never drive the
                // same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining: paused with 12,400 ms left, the new timer counts
                // down those 12,400 ms. Its onFinish moves to M12 without the whistle or spoken
                // exercise name played by the first timer's onFinish.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100. With duration 30, 30,000 / 300 =
                            // 100 at the start and 15,000 / 300 = 50 halfway; integer division
                            // drops fractions.
                            progressBar.setProgress((int)((millisUntilFinished / (duration * 10))));
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish arriving after a pause or navigation is ignored, so it cannot
                        // override the user's choice.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is created and runs for the full pause of
        // duration seconds.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick rechecks the shared flags because pause and navigation never cancel
                // this timer directly.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int)((millisUntilFinished / (duration * 10))));
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and speech each depend on a preference that counts as on when unset. The
                // spoken text is the name of the exercise about to start.
                if (sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }


    /**
     * Restarts the GIF whenever the fragment becomes visible again, even though the countdown
     * stays paused until play is pressed.
     */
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

    /**
     * Marking the countdown paused here means that leaving the screen, or opening the detail
     * activity, halts it at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main. getActivity must be non-null, so this works
     * only while the fragment is attached, and commit schedules the change rather than applying it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Releases the text-to-speech engine created in onCreateView, so each view gets its own init
     * and shutdown pair.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
