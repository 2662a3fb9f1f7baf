/*
 * Shows a timed rest screen before the exercise whose texts Dia05 stores under index 12, and when
 * Dia05.timePause seconds have run out it replaces itself with M12. onCreateView does all the
 * wiring: it loads the GIF from assets, starts the first countdown, and attaches click handlers.
 * The handlers and timers share the isPaused, isCanceled, timeRemaining and timer fields. Pausing,
 * opening details or leaving the fragment only sets flags, which the running timer reads on its
 * next tick before cancelling itself. Continuar then starts a fresh timer from the last
 * timeRemaining, while the arrows set both flags and swap in M11 or M12 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, the arrows and onPause; every timer checks it on each tick and in
     * onFinish, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer that fires after navigation does nothing;
     * continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of whichever timer ran; continuar uses it as the
     * length of the resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started countdown, kept so continuar can cancel it before starting
     * another.
     */
    private CountDownTimer timer = null;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The index-11 name is spoken only by the left arrow; the index-12 fields fill this screen
        // and the details screen.
        ejercicio0Name = Dia05.ejercicio11;
        ejercicioName = Dia05.ejercicio12;
        ejercicioDesc = Dia05.desc12;
        ejercicioGif = Dia05.gif12;
        ejercicioVideo = Dia05.video12;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // If the asset can't be opened or read, the IOException is swallowed and the view
            // shows no animation while the countdown still runs.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {}

        ImageView imagen = (ImageView) v.findViewById(R.id.ejer12);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        ImageView mImageView = imagen;
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px whatever the screen density.
        mImageView.getLayoutParams().height = 100;


        // Copies for the anonymous listener; the details screen receives them under the keys
        // titulo, desc, gif and video.
        final String titulo0=  ejercicioName;
        final String desc0=  ejercicioDesc;
        final String gif0=  ejercicioGif;
        final String video0=  ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        gifImageView.stopAnimation();
                        // Flagging a pause here stops the countdown on its next tick, so the rest
                        // time doesn't run out while the details screen is open; the user resumes
                        // with continuar.
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        intent.putExtra("titulo", titulo0);
                        intent.putExtra("desc", desc0);
                        intent.putExtra("gif", gif0);
                        intent.putExtra("video", video0);
                        startActivity(intent);

                    }
                }
        );

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt throws NumberFormatException if Dia05.timePause isn't a plain
        // integer, which fails the whole view creation.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned half a round so the bar drains in the opposite direction as the percentage falls.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown, e.g. a duration of 30 gives 30000.
        long dur = 1000 * duration;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice setting counts as on when the key was never stored.
                boolean voz_on = sharedPref.getBoolean("voz", true);
                if (voz_on) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well makes a pending onFinish return early, so the old
                // timer can't load M12 after M11 is shown.
                isCanceled = true;

                boolean voz_on = sharedPref.getBoolean("voz", true);
               if (voz_on) {
               ttsManager.initQueue(ejercicio0Name);
              }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean voz_on = sharedPref.getBoolean("voz", true);
                if (voz_on) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a pause; without this check a second tap would start another
                // timer beside the running one.
                if (!isPaused) return;

                boolean voz_on = sharedPref.getBoolean("voz", true);
                if (voz_on) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Cancelling the stored timer keeps two countdowns from both reaching onFinish now
                // that the flags are cleared.
                if (timer != null) {
                    timer.cancel();
                }

                // Resumes from the last recorded time, e.g. pausing with 12400 ms left restarts a
                // 12400 ms countdown; progress still divides by the full duration, so the bar
                // continues from where it stopped.
                CountDownTimer count = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millitUntilFinished) {

                        // The flags are only read on a tick and in onFinish, so a pause or an arrow
                        // press stops this timer within about 100 ms rather than at once.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText("" + millitUntilFinished / 1000);

                            int p = (int) (millitUntilFinished / (duration * 10));
                            progressBar.setProgress(p);

                            timeRemaining = millitUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // Unlike the first countdown, the resumed one goes straight to M12 with no
                        // whistle or spoken name.
                        Fragment fragment = new M12();
                        loadFragment(fragment);

                    }
                };
                count.start();
                timer = count;

            }
        });


        CountDownTimer count = new CountDownTimer(dur, 100) {
            public void onTick(long millitUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division drops the fraction, so 29950 ms shows 29 and the last
                    // second shows 0.
                    textView.setText("" + millitUntilFinished / 1000);

                    // remaining time as a percentage of the whole pause
                    int p = (int) (millitUntilFinished / (duration * 10));
                    // For a 30 s pause, 15000 ms left gives 15000 / (30 * 10) = 50.
                    progressBar.setProgress(p);

                    timeRemaining = millitUntilFinished;
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle and voice each have their own setting, both on by default.
                boolean pitido_on = sharedPref.getBoolean("pito", true);
                if (pitido_on) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz_on = sharedPref.getBoolean("voz", true);
                if (voz_on) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forced to zero because the last tick may have left a small nonzero value, e.g.
                // 100 ms of a 5 s pause gives 2.
                progressBar.setProgress(0);

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        };
        count.start();
        timer = count;

        return v;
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
        // Leaving the screen, including for the details activity, pauses the countdown; it doesn't
        // resume by itself on return, only through continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment sits in content_main, so this one's view is torn down and
        // onDestroyView runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView; each created view makes its own TTSManager.
        ttsManager.shutDown();
    }
}
