package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M15;

/**
 * Rest screen shown before exercise 15 of Dia11. After Dia11.timePause seconds it hands over to
 * M15. Left returns to M14 and right skips to M15.
 */
public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name is kept for the back announcement. ejercicioName is the
        // exercise that follows this pause.
        ejercicio0Name = Dia11.ejercicio14;
        ejercicioName = Dia11.ejercicio15;
        ejercicioDesc = Dia11.desc15;
        ejercicioGif = Dia11.gif15;
        ejercicioVideo = Dia11.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // An asset that fails to open is ignored, and the screen counts down without an animation.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Ignora a falha ao carregar o gif
        }

        // Marks position 15 in red. The layout height is in pixels.
        ImageView imageViews = view.findViewById(R.id.ejer15);
        imageViews.setImageResource(R.drawable.ic_ejercicios);
        imageViews.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageViews.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLinear = view.findViewById(R.id.info);
        infoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Para parar o gif

                // Definir flag de pausa do tempo
                isPaused = true;
                // Código a ser executado quando o LinearLayout for clicado
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity gets the exercise through these keys, so renaming a key
                // changes what it receives.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration em segundos
        duration = Integer.parseInt(Dia11.timePause);
        // Pegar um ProgressBar do fragment
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the remaining percentage drains toward the opposite end.
        progressBar.setRotation(180);
        // Pegar um TextView do fragment
        textView = view.findViewById(R.id.timer);
        // Iniciando o modulo TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Definir a duração em milisegundos
        long millisInFuture = (duration * 1000); // Converte para milisegundos para o CountdownTimer

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Para parar o gif

                // Definir flag de pausa do tempo
                isPaused = true;

                // Verificar se o som está ativado
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Definir flag de pausa do tempo e cancelar a contagem atual
                isPaused = true;
                // Setting both flags stops the countdown while this fragment is being replaced.
                isCanceled = true;
                // Verificar se o som está ativado
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Carrega o anterior
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Definir flag de pausa do tempo e cancelar a contagem atual
                isPaused = true;
                isCanceled = true;
                // Verificar se o som está ativado
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Carrega o próximo
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //Verificar se o som está ativado
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Resetar as flags de pausa e cancelamento
                isPaused = false;
                isCanceled = false;

                // Continuar a contagem regressiva a partir do tempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // Intervalo de 100ms até o fim
                    public void onTick(long millisUntilFinished) {
                        // Verifica se a contagem foi pausada ou cancelada
                        if (isPaused || isCanceled) {
                            cancel(); // Parar a contagem
                        } else {
                            // Atualizar o texto do contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Atualizar o progresso (invertido)
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Percentual do tempo restante
                            progressBar.setProgress(progress);
                            // Atualizar o tempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Reaching zero after a resume loads M15 directly, skipping the whistle and
                    // the spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Criar um CountdownTimer
        countDownTimer = new CountDownTimer(millisInFuture, 100) { // Intervalo de 100ms
            public void onTick(long millisUntilFinished) {
                // Verifica se a contagem foi pausada ou cancelada
                if (isPaused || isCanceled) {
                    cancel(); // Parar a contagem
                } else {
                    // Atualizar o texto do contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Atualizar o progresso (invertido)
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Percentual do tempo restante
                    progressBar.setProgress(progress);
                    // Atualizar o tempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Verificar se o apito está ativado
                boolean pito  = sharedPref.getBoolean("pito", true);
                if (pito) {
                    // Som para tocar quando o temporizador terminar
                    SoundPool.playWhistle(getContext());
                }
                //Verificar se o som está ativado
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    // Anunciar o texto via TTS
                    ttsManager.initQueue(ejercicioName);
                }
                // Garantir que o progresso esteja em 0 quando terminar
                progressBar.setProgress(0);
                // Carrega o próximo
                loadFragment(new M15());
            }
        }.start(); // Iniciar o CountdownTimer

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF that onStop stopped.
        gifImageView.startAnimation(); // Para iniciar o gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Para parar o gif
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Para parar o gif
        // Halts the countdown when the screen is left. Nothing resets the flag on return, so only
        // the continue button resumes the count.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Because nothing is added to the back stack, Back does not return to this pause.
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
