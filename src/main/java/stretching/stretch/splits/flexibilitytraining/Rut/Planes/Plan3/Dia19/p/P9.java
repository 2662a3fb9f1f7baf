/*
 * Runs the rest countdown that comes before the exercise stored in Dia19 as ejercicio09, and then
 * replaces itself with M9. It shows that exercise's name and animated GIF, and it ticks a timer of
 * Dia19.timePause seconds into a text view and a rotated progress bar. Pause, info, prev, next and
 * onPause stop the countdown only by raising the isPaused or isCanceled flag, which the running
 * timer checks on every tick before it cancels itself. Continue reads the saved timeRemaining and
 * starts a fresh timer from it. Prev and next jump straight to M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by every handler that halts the countdown and by onPause; only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by prev and next just before the fragment is replaced.
     */
    private boolean isCanceled = false;
    // cogemos tiempo restante en caso que se pause
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of ejercicio08, spoken when the previous button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View View = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the previous exercise's name and the current exercise's name, description, GIF
        // asset path and video from Dia19's static fields.
        ejercicio0Name = Dia19.ejercicio08;
        ejercicioName = Dia19.ejercicio09;
        ejercicioDesc = Dia19.desc09;
        ejercicioGif = Dia19.gif09;
        ejercicioVideo = Dia19.video09;
        TextView titulo = (TextView) View.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //Gif
        gifImageView = (GifImageView) View.findViewById(R.id.gifImageView);
        try {
            // The full asset is loaded as bytes; on an IOException the GIF view stays empty and
            // the rest of the screen is still built.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // icon
        ImageView icon = (ImageView) View.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height of 100 is in pixels and is written straight into the existing layout params.
        icon.getLayoutParams().height = 100;

        //DETALLES DEL EJERCICIO
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = (LinearLayout) View.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before opening DetailActCls with title, description, GIF
        // and video extras, so the countdown halts while the details are shown.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) View.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener SharedPreferences y Pause
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds of rest; must parse as an integer and be above zero, because each tick
        // divides by duration*10.
        duration = Integer.parseInt(Dia19.timePause);

        // Inicializar componentes
        progressBar = (ProgressBar) View.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar reversed as it drains.
        progressBar.setRotation(180);
        textView = (TextView) View.findViewById(R.id.timer);

        // inicializar textToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer, e.g. duration 15 gives 15000.
        final long millisUntilFinished = duration * 1000;


        ImageView pausa = (ImageView) View.findViewById(R.id.pausa);
        // Does not cancel the timer itself; the next tick sees the flag and cancels, leaving
        // timeRemaining at the last ticked value.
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
        // boton prev

        ImageView prev = (ImageView) View.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first keeps the old timer from touching the views or running
                // its onFinish after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        // boton next
        ImageView next = (ImageView) View.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) View.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while counting is ignored, so only one live timer exists at a time.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer run. The previous timer is cancelled
                // above.
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remaining time; when it finishes it only loads M9, with
                // no whistle or spoken exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining milliseconds to a percentage of the whole rest:
                            // duration 20 and 5000 ms left give 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // iniciar cuenta regresiva
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar la variable isPaused antes de actualizar el TextView y ProgressBar
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Skips the transition when the countdown was stopped by pause, prev or next.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return View;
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

    /**
     * Going to the background stops the GIF and pauses counting; onStart only restarts the
     * animation, so the user must press continue to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        isPaused = true;

    }



    // loadFragment
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager =
                getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shuts down the TTSManager made in onCreateView; a recreated view builds its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
