/*
 * Runs a rest countdown before the next exercise. It shows the exercise title and its looping GIF,
 * then counts down Dia27.timePause seconds on a text timer and a progress bar. When the countdown
 * ends, it replaces itself in content_main with an M6. The pause, info, left and right controls
 * and onPause only set flags, which the running CountDownTimer reads on each tick before
 * cancelling itself. continuar then builds a fresh timer from the last remaining time a tick
 * recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M6;

public class P6 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. While it is true, each tick cancels the timer
     * and onFinish skips navigation. continuar does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set true only by left and right, which navigate on their own, so any timer still pending
     * cannot also load a fragment from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continuar restarts from this
     * value. It stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    public P6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left button goes back.
        ejercicio0Name = Dia27.ejercicio05;
        ejercicioName = Dia27.ejercicio06;
        ejercicioDesc = Dia27.desc06;
        ejercicioGif = Dia27.gif06;
        ejercicioVideo = Dia27.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        byte[] gif = null;
        try {
            // The GIF is read from the app assets by the name in ejercicioGif. On an IOException
            // the view keeps no image and setup carries on.
            gif = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gif);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ejerc = (ImageView) view.findViewById(R.id.ejer6);
        ejerc.setImageResource(R.drawable.ic_ejercicios);

        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in pixels; the view is not laid out yet, so the value applies on
        // its first layout pass.
        ejerc.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // stop animation
                gifImageView.stopAnimation();
                // Marking paused makes the running timer cancel itself on its next tick, so the
                // countdown stays stopped while the detail screen is open and until continuar is
                // tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //Variables para reproducir sonido.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole-number string, and the
        // view is then never returned.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened, so 30 seconds gives 30000 ms.
        long millisInFuture  = (duration * 1000);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the current timer neither keeps ticking nor navigates
                // again after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());

            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second timer from running beside the live
                // one.
                if (!isPaused) return;
                // The old timer may not have reached its next tick, so it is cancelled here before
                // the new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick's value: paused with 12400 ms left, the new timer
                // runs 12400 ms and first shows 12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if( isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Share of the full pause still left: with duration 30 and 15000 ms
                            // remaining, 15000 / (30 * 10) gives 50.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // This resumed timer goes straight to M6, without the playWhistle call or
                        // speech of the first timer.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // The pause flag cannot stop this timer directly. It is only checked each 100 ms tick,
        // where the timer cancels itself, and in onFinish.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if( isPaused  || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both read as true when the preference was never stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());

            }
        }.start();

        return view;
    }



    /**
     * Restarts only the GIF; a timer cancelled through onPause stays stopped until continuar is
     * tapped.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown the same way the pause button does, so the timer
        // cancels itself on its next tick.
        isPaused = true;
    }


    /**
     * getActivity() is used without a check, so this must only run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
