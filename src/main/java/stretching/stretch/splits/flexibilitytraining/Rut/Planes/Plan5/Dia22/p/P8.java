package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M8;

/**
 * Rest countdown shown before exercise 08 of Dia22. It shows that exercise's name and gif, then
 * replaces itself with M8 when time runs out. The left and right arrows jump to M7 or M8 at once.
 */
public class P8 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TextView textView;
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicioDesc, ejercicio0Name;
    // Additional flag for pause state
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is used only when stepping back to M7.
        ejercicio0Name = Dia22.ejercicio07;
        ejercicioName = Dia22.ejercicio08;
        ejercicioDesc = Dia22.desc08;
        ejercicioGif = Dia22.gif08;
        ejercicioVideo = Dia22.video08;


        // These final copies are what the info click listener captures for the DetailActCls
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // If the asset cannot be opened, the IOException is swallowed. The gif stays empty, but
        // the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imgEjer = root.findViewById(R.id.ejer8);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Raw pixels, not dp. It is set before the view is attached, so the first layout pass
        // picks it up.
        imgEjer.getLayoutParams().height = 100;


        LinearLayout descripcion = root.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausa el temporizador
                isPaused = true;
                // Navegar a otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textpausa = root.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse to a positive integer. Non-numeric text throws
        // NumberFormatException here, and zero makes the progress division in onTick throw.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the opposite end as the countdown falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives 10000 ms.
        final long duration_mills = duration * 1000; // Duración en milisegundos

        ImageView img_pausa = root.findViewById(R.id.pausa);
        img_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The running countdown cancels itself on its next
                // tick, so timeRemaining keeps the last tick's value, at most 100 ms stale.
                gifImageView.stopAnimation();
                // Pausa el temporizador
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView img_left = root.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of updating the screen being replaced.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the previous exercise and goes back to M7.
                loadFragment(new M7());
            }
        });

        ImageView img_right = root.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView img_continuar = root.findViewById(R.id.continuar);
        img_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Reanuda el temporizador
                isPaused = false;
                isCanceled = false;

                // If no tick has stored a value yet, timeRemaining is still 0. This countdown then
                // ends at once and moves to M8.
                long timeRemaining1 = timeRemaining; // Usa el tiempo restante como nuevo tiempo de inicio

                // Each resume builds a fresh timer from the saved remainder. The earlier one is
                // cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full pause. For example, with duration 10 and 7500 ms
                            // left, 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante para poder reanudar
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador se cancela o se pausa, termina el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown only navigates when it ends. There is no whistle, no
                        // voice and no progress reset.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(duration_mills, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante para poder reanudar
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador se cancela o se pausa, termina el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" count as on when the preference was never set.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the gif even when the countdown is paused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Handle pause when the fragment is no longer in the foreground
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Nothing clears this flag on return. After coming back from DetailActCls, the countdown
        // stays stopped until continuar is pressed.
        isPaused = true;
    }

    /**
     * This needs an attached activity. replace discards this fragment, and commit applies
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
