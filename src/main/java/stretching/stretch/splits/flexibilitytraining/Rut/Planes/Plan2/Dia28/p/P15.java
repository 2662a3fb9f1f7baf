/*
 * Drives the countdown shown before exercise 15 of Dia28, with that exercise's title and looping
 * GIF. When Dia28.timePause seconds run out, it whistles, speaks the name if enabled and switches
 * to M15. The info, pause, arrow and continue controls coordinate with the timers only through the
 * isPaused and isCanceled flags, which each tick checks before updating. timeRemaining carries the
 * last shown time into the new timer that continuar starts. The back arrow returns to M14 and the
 * forward arrow skips ahead to M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M15;

public class P15 extends Fragment {
    /**
     * Rest length in seconds, taken from Dia28.timePause and scaled by 1000 for the timer and by
     * 10 for the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, either arrow and onPause. The timer polls it every tick and cancels
     * itself once it is true, and continuar does nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it true, which keeps a finishing timer from loading another fragment
     * once navigation has begun. continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last time left from an unpaused tick, in ms, used as continuar's timer length. It is still 0
     * if no tick has run yet, which gives a resumed timer zero length.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the current timer so that continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name belongs to exercise 14 and is spoken only when going back. The others
     * describe exercise 15.
     */
    String ejercicioName, ejercicio0Name,ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    /**
     * Inflates the shared pause layout, fills it for exercise 15, sets up the controls and starts
     * counting. onDestroyView shuts down the TTS engine made here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio14;
        ejercicioName = Dia28.ejercicio15;
        ejercicioDesc = Dia28.desc15;
        ejercicioGif = Dia28.gif15;
        ejercicioVideo = Dia28.video15;


        TextView ejercicioTitulo = (TextView) root.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // Load file bytes
        byte[] bytes = null;
        try {
            // Loads the whole GIF from assets. An IOException is ignored and leaves the view
            // without animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints the ejer15 icon red and sets height 100 on its current layout params object.
        ImageView imageEj = (ImageView) root.findViewById(R.id.ejer15);
        imageEj.setImageResource(R.drawable.ic_ejercicios);
        imageEj.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageEj.getLayoutParams();
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info); // desc
        // Showing the detail activity also pauses the countdown, so the rest does not expire
        // behind it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



            // A non-numeric timePause throws NumberFormatException here, before either timer
            // exists.
            duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain the other way as progress drops.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long, so 15 seconds becomes 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView imagePausa = root.findViewById(R.id.pausa);
        // Only raises the flag. The timer sees it within 100 ms, cancels itself and keeps
        // timeRemaining at the last shown value.
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView imageLeft = root.findViewById(R.id.left);
        // Both flags stop the current timer and suppress its onFinish before M14 takes over the
        // screen.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView imageRight = root.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early unless paused, so a running countdown is never doubled.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Uses the same tick logic as the first timer, but on finish it just loads M15,
                // with no whistle or speech.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millis / 1000));
                            // Gives the remaining share of the rest as a percentage. With duration
                            // 20 and 10000 ms left, 10000 / 200 = 50.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                countDownTimer = timer.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 2999 ms displays 2.
                    textView.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled timer may still reach its finish, and this guard keeps it
                // from navigating.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" count as on when the preference was never saved.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        };
        countDownTimer = timer.start();

        return root;
    }

    /**
     * Restarts only the GIF and leaves isPaused set, so the countdown waits for continuar.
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Losing the foreground acts as a pause, and the timer stops on its next tick.
        isPaused = true;
    }

    /**
     * Replaces content_main in the host activity through getActivity(), so it needs the fragment
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, once for each created view.
        ttsManager.shutDown();
    }
}
