/*
 * Runs the timed rest before exercise 7 of the WEnt06 routine: it shows that exercise's name and
 * looping gif, counts down WEnt06.timePause seconds on a text view and a progress bar, then loads
 * M7. The isPaused and isCanceled flags are shared by every listener and timer callback. Setting
 * either one makes the running timer cancel itself on its next tick, and makes its onFinish a
 * no-op. Pause, the info sheet and onPause only set isPaused, and only the continue button starts
 * a new timer from timeRemaining. The left and right buttons set both flags and jump straight to
 * M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.WEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M7;

public class P7 extends Fragment {


    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from WEnt06.timePause; it sets the first timer's length and
     * is the divisor that turns remaining milliseconds into progress.
     */
    private int duration;


    private TextView textView;
    /**
     * Read by every tick and finish callback; once either flag is set, the timer stops instead of
     * updating the view or changing fragments.
     */
    private boolean isCanceled;
    private boolean isPaused;

    /**
     * Milliseconds left at the last tick, so continue can restart from where the countdown
     * stopped; it stays 0 until the first tick runs.
     */
    private long timeRemaining;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;


    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    String ejercicio0Name;

    public P7() {
        // Required empty public constructor
        isPaused = false;
        isCanceled = false;
        timeRemaining =0;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the foreground counts as a pause: the timer cancels itself on its next tick, and
        // timeRemaining keeps the value for a resume.
        isPaused = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of exercise 6, spoken when the left button goes back to M6; the other fields
        // describe exercise 7, which this rest leads into.
        ejercicio0Name= WEnt06.ejercicio06;
        ejercicioName = WEnt06.ejercicio07;
        ejercicioDesc = WEnt06.desc07;
        ejercicioGif = WEnt06.gif07;
        ejercicioVideo = WEnt06.video07;



        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bs;
        try {
            bs = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bs);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the gif stays blank if the asset can't be read
        }


        ImageView ejer7 = view.findViewById(R.id.ejer7);

        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = ejer7.getLayoutParams();
        final int standardScreenWidthDp = 100;
        // LayoutParams heights are in pixels, so the icon becomes 100 px tall; the change is made
        // before the view is attached, so the first layout uses it.
        lp.height = standardScreenWidthDp;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout sheet = view.findViewById(R.id.info);
        sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the rest so time doesn't run out while it is
                // shown; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });



        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and then no view is returned.
        duration = Integer.parseInt(WEnt06.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);//rotacmos la barra

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds for the timer, for example a timePause of "30" gives 30000 ms.
        long lduration = duration * 1000;

        //pausa

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the running timer sees it on its next tick and cancels
                // itself.
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        // left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the old timer cancels itself and its onFinish can't load
                // M7 after this replacement.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }

        });

//right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores the button while the countdown runs, so repeated taps can't start extra
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last remaining time, for example pausing with 8100 ms left
                // resumes an 8100 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole rest: with duration 30
                            // the divisor is 300, so 15000 ms left gives progress 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }


                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this path loads M7 without the whistle,
                        // the spoken name or resetting the bar.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, with the full duration.
        countDownTimer = new CountDownTimer(lduration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name are both on unless the preferences pito or voz
                // are stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();




        return view;
    }




    //FUNCION PARA CARGAR FRAGMENTOS
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, since getActivity() supplies the manager;
        // replacing content_main removes this fragment's view, which runs onDestroyView.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a recreated view builds a new
        // TTSManager.
        ttsManager.shutDown();
    }

}
