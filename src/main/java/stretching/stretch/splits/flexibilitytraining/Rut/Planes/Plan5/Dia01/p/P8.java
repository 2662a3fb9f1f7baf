/*
 * Runs the rest period before exercise 08 of the Dia01 plan, then moves on to the exercise
 * fragment M8. It shows the exercise title and GIF and runs a countdown of Dia01.timePause
 * seconds, with a text and progress bar that update every 100 ms. When time runs out it whistles,
 * speaks the exercise name and replaces itself with M8. The user can pause, resume, open details,
 * step back to M7 or skip ahead to M8. The click listeners and lifecycle callbacks coordinate
 * through the pause and cancel flags, the last remaining time and the stored timer, which
 * onCreateView sets up before anything else uses them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M8;

public class P8 extends Fragment {

    private ProgressBar progressBar;

    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Apart from continuar, which cancels the stored timer, these two flags are the only way to
     * stop a running countdown. Each timer checks them on every tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName ;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo  ;

    /**
     * Inflates the pause layout, fills it from the Dia01 statics, attaches the listeners and
     * starts the countdown straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);


        // The previous exercise's name is kept only for the left button's spoken announcement; the
        // rest belongs to exercise 08.
        ejercicio0Name= Dia01.ejercicio07;
        ejercicioName= Dia01.ejercicio08;
        ejercicioDesc= Dia01.desc08;
        ejercicioGif= Dia01.gif08;
        ejercicioVideo= Dia01.video08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);//Título

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The whole asset is read into memory for GifImageView.setBytes. On IOException nothing is
        // shown and no error is raised.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }


        ImageView imageView = view.findViewById(R.id.ejer8);

        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Tints the exercise icon red with SRC_IN, so only its own shape takes the colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;


        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;


        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();//para el gif
                // Pausing before opening DetailActCls keeps the countdown from running out while
                // the details screen covers this one.
                isPaused = true;//para timer

                Intent i = new Intent(getContext(),
                        DetailActCls.class);
                i.putExtra("titulo",titu);i.putExtra("desc",des);
                i.putExtra("gif",gif);i.putExtra("video",video);
                startActivity(i);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate );

        //timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The same timePause value sets the countdown length and the progress scale, so both stay
        // in step.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Text-to-speech is started here and shut down in onDestroyView.
        ttsManager = new TTSManager();ttsManager.init(getContext());

        long timerPreSecond = 1000;
        // The int duration is widened to long by the multiplication, so a large value does not
        // overflow.
        long millisInFuture = duration * timerPreSecond;
        long countDownInterval = 100;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String texto = "";

                // Pausing stops the GIF at once; the timer stops itself within one 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    texto = getResources().getString(R.string.sn_pause);ttsManager.initQueue(texto);
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String texto = "";
                // Setting both flags stops the current countdown for good before this fragment is
                // replaced by M7.
                isPaused = true;isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    texto = ejercicio0Name;ttsManager.initQueue(texto);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String texto = "";
                // Skipping ahead announces this exercise's name, the same one the timer speaks
                // when it runs out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    texto = ejercicioName;ttsManager.initQueue(texto);
                }

                loadFragment(new M8());
            }
        });



        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // continuar does nothing unless something set isPaused first: the pause button,
                // the info area, left or right, or onPause.
                if (!isPaused) return;
                // The old timer has usually cancelled itself already; cancelling it again makes
                // sure two timers never run at once.
                if (countDownTimer != null) countDownTimer.cancel();

                String texto = "";
                if (sharedPref.getBoolean("voz", true)) {
                    texto = getResources().getString(R.string.sn_weiter);ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing isCanceled means a timer started here can still navigate even after
                // left or right set the flag.
                isCanceled = false;

                // Continues from the last ticked remaining time, not from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Scales the remaining time to a 0 to 100 range; with duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            progressBar.setProgress((int) (millisUntilFinished / (duration*10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // On resume the end simply opens M8; the whistle, voice and progress reset
                        // belong only to the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Ticks every countDownInterval ms. Each tick either cancels on a set flag or refreshes
        // the display and records the time left.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {

                    textView.setText("" + millisUntilFinished / 1000);

                    // Saving millisUntilFinished on every tick is what lets continuar resume from
                    // the same point.
                    progressBar.setProgress((int) (millisUntilFinished / (duration*10)));
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle plays only if "pito" is true, and it is true when unset.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;ttsManager.initQueue(texto);
                }

                // Empties the bar because the last tick may have left a small non-zero value.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();
        //timer

        return view;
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
     * Sets isPaused so that a running countdown stops while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in R.id.content_main with a plain commit and no back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();// save the changes
    }

    /**
     * Shuts down the speech engine that onCreateView created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
