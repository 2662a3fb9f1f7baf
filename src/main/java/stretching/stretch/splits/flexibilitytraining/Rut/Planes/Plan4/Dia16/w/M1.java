/*
 * Runs the countdown for the first exercise of the day, taking its name, description, asset gif,
 * video and the next exercise's name from static Dia16 fields. onCreateView builds the view,
 * starts a CountDownTimer over Dia16.timeSerie seconds, and wires buttons that pause, resume, open
 * DetailActCls or skip ahead. Pausing never stops the timer directly. Instead, isPaused and
 * isCanceled are shared flags the running timer reads on its next tick: it then cancels itself and
 * leaves timeRemaining at the last tick, which is where the resume button starts a fresh timer.
 * When a timer finishes unpaused, or the skip button is pressed, a whistle and a spoken cue may
 * play depending on preferences, and P2 replaces this fragment in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.p.P2;

// Implementa el comportamiento del contador de tiempo para los ejercicios
public class M1 extends Fragment {
    
	/**
	 * Whole seconds parsed from Dia16.timeSerie. It is also the divisor that scales the progress
	 * bar.
	 */
	private int duration;
	private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused and isCanceled are read by every onTick and onFinish of whichever timer is running.
     * They are the only way the buttons and lifecycle stop it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; 
    /**
     * Milliseconds left at the last unpaused tick. The resume button starts its new timer from
     * this value. It stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;   
    /**
     * The most recently started timer. Resume cancels it before starting another, so that two
     * timers never tick at once.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;    
	String desc,gif,ejercicio,video,ejercicioNext;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.fragment_clase_ejercicio, container, false);
        ///--------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio = Dia16.ejercicio01;
        desc = Dia16.desc01;
        gif = Dia16.gif01;
        video = Dia16.video01;
        ejercicioNext = Dia16.ejercicio02;
        ///--------------------------------------------------------------------------------------------------------------------------------------------------
        TextView titleView = (TextView) view.findViewById (R.id.titulo);
        titleView.setText (ejercicio);
        gifImageView = view.findViewById (R.id.gifImageView);
        try {
			// If the asset cannot be opened, the IOException is swallowed: the gif view stays
			// blank and the countdown still runs.
			byte[] bytes = IOUtils.toByteArray (getContext ().getAssets ().open (gif));
			gifImageView.setBytes (bytes);
            gifImageView.startAnimation ();
        	}	 
		catch (IOException e) {
			}
	    // A final copy of the title so the anonymous listener below can capture it.
	    final String titulo = ejercicio;
	   	ImageView tool = (ImageView) view.findViewById (R.id.ejer1);
		tool.setImageResource (R.drawable.ic_tool_8);
        tool.getLayoutParams ().height = 100;
        tool.getLayoutParams ().height = 100;
        LinearLayout info = view.findViewById (R.id.info);
        info.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Pausing here stops the timer at its next tick before DetailActCls opens.
                    // Since onPause also sets isPaused, the user has to press continue after
                    // coming back.
                    gifImageView.stopAnimation ();
                    isPaused = true;
                    Intent intent = new Intent (getContext (), DetailActCls.class);
                    intent.putExtra ("titulo", titulo);
                    intent.putExtra ("desc", desc);
                    intent.putExtra ("gif", gif);
                    intent.putExtra ("video", video);
                    startActivity (intent);
                	}
            });
        // Obtenez une instance de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences (getContext ());
        // parseInt throws NumberFormatException unless Dia16.timeSerie is a plain integer string.
        duration = Integer.parseInt (Dia16.timeSerie); 
        // Continuar button -------------------------------------------------------------------------------------------------------------------------------
        ImageView imageViewContinuar = view.findViewById (R.id.continuar);
        imageViewContinuar.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                	// Resume only acts after a pause. Otherwise it returns, so pressing it while
                	// the timer runs never starts a second timer.
                	if (!isPaused) return;
                	// If resume is pressed within 100 ms of a pause, the old timer may not yet
                	// have had a tick to cancel itself, so it is cancelled explicitly here.
                	if (activeTimer != null) activeTimer.cancel();
                	// Reanudar la animación del GifImageView.
                    gifImageView.startAnimation ();
                    isPaused = false;
                    isCanceled = false;
                    // Resumes from the last saved tick rather than the full duration. The earlier
                    // timer is cancelled above.
                    CountDownTimer countDownTimer = new CountDownTimer (timeRemaining, 100) 
                        {
                        @Override
                        public void onTick (long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                // pause or cancel timer
                                cancel ();
                            	} 
							else {
                                // update timer display
                                textView.setText (String.valueOf (millisUntilFinished / 1000));
                                // Scales the remaining time to a 0–100 range. For example, with
                                // duration 30 and 15000 ms left, 15000 / (30 × 10) = 50; at the
                                // full 30000 ms it gives 100. The seconds text truncates, so 29999
                                // ms shows "29".
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress (progress);
                                timeRemaining = millisUntilFinished; // save remaining time
                            	}
                        	}
                        @Override
                        public void onFinish () {// handle timer finish
                            // Without this check, a pause or skip that lands after the last tick
                            // would still advance to P2. After a skip, it would load P2 a second
                            // time.
                            if (isPaused || isCanceled) return;
                            onCountdownFinish ();
                        	}
                    	};
                    activeTimer = countDownTimer.start ();
                    // Correr el texto con la función TTS.
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text5 = getResources ().getString (R.string.sn_weiter);
                        ttsManager.initQueue (text5);
                    	}
                	}
            });
        // Pause button -----------------------------------------------------------------------------------------------------------------------------------
        ImageView imageViewPausa = view.findViewById (R.id.pausa);
        // Only sets the flags. The timer keeps running until its next tick, where it sees isPaused
        // and cancels itself, leaving timeRemaining for resume.
        imageViewPausa.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    gifImageView.stopAnimation ();
                    // Correr el texto con la función TTS.
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text4 = getResources ().getString (R.string.sn_pause);
                        ttsManager.initQueue (text4);
                    	}
                    isPaused = true;
                }
            });
        // Left button (pauses as well) ------------------------------------------------------------------------------------------------------------------
        ImageView imageViewLeft = view.findViewById (R.id.left);
        // The left button behaves exactly like the pause button.
        imageViewLeft.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    gifImageView.stopAnimation ();
                    // Correr el texto con la función TTS.
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text4 = getResources ().getString (R.string.sn_pause);
                        ttsManager.initQueue (text4);
                    	}
                    isPaused = true;
                }
            });
        // Next Exercise button -----------------------------------------------------------------------------------------------------------------------------		
        ImageView imageViewRight = view.findViewById (R.id.right);
        imageViewRight.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Both flags are set, so the running timer cancels at its next tick and its
                    // onFinish returns early. This keeps onCountdownFinish from loading P2 again
                    // after the skip already has.
                    isPaused = true;
                    isCanceled = true; 
                    // Correr el texto con la función TTS.
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text5 = getResources ().getString (R.string.pausa);
                        // The spoken cue is the pausa string immediately followed by the next
                        // exercise's name, with nothing added between them.
                        ttsManager.initQueue (text5 + ejercicioNext);
                    	}
                    loadFragment (new P2 ());
                	}
            });
        // ProgressBar ---------------------------------------------------------------------------------------------------------------------------------------
        progressBar = view.findViewById (R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so as progress falls from 100 toward 0 it drains
        // toward the opposite end.
        progressBar.setRotation (180);
        // Timer -----------------------------------------------------------------------------------------------------------------------------------------------
        textView = view.findViewById (R.id.timer);
		
        // TTS ----------------------------------------------------------------------------------------------------------------------------------------------
        ttsManager = new TTSManager ();
        // The TTS manager is created before the first timer starts, so a finish or any button
        // press has a manager to queue speech on.
        ttsManager.init (getContext ());
        
        // Converts the seconds to milliseconds for the first run. Later runs started by resume use
        // timeRemaining instead.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer (millisInFuture, 100) 
            {
            @Override
            public void onTick (long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Pause or cancel timer
                    cancel ();
                	} 
				else {
                    // update timer display
                    textView.setText (String.valueOf (millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress (progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                	}
            	}
            @Override
            public void onFinish () {
                if (isPaused || isCanceled) return;
                // Handle timer finish
                onCountdownFinish ();
            	}
        	};
        activeTimer = countDownTimer.start ();
        return view;
   		}
    @Override
    	public void onStart () 
        {
        super.onStart ();
        // Iniciar la animación del GifImageView.
 		gifImageView.startAnimation ();
	}    
    @Override
    	public void onStop () 
        {
        super.onStop ();
        // Detener la animación del GifImageView.
        gifImageView.stopAnimation ();
	}
    @Override
    	public void onPause () 
        {
        super.onPause ();
        // Detener la animación del GifImageView.
        gifImageView.stopAnimation ();
        // Detener el contador.
        isPaused = true;
	}
    private void
        onCountdownFinish () 
        {
        // The last tick can leave a small value on the bar, so it is set to 0 explicitly at the
        // finish.
        progressBar.setProgress (0);

        // Get the voice and whistle preferences
		boolean sound = sharedPref.getBoolean ("voz", true);
        // The whistle ("pito", default true) plays before the voice cue is queued.
        boolean pito =sharedPref.getBoolean ("pito", true);
        if (pito) {
            SoundPool.playWhistle (getContext ());
        	}
        // Run the text.
        if (sound) {
            String text5 = getResources ().getString (R.string.pausa);
            ttsManager.initQueue (text5 + ejercicioNext);
        	}
        // P2 replaces this fragment in content_main, which moves the session on to the next
        // exercise.
        loadFragment (new P2 ());
    	}
    public void loadFragment (Fragment fragment) {
    	// getActivity() supplies the manager, so this needs the fragment to still be attached to
    	// ActivityFrags.
    	FragmentManager fragmentManager = getActivity ().getSupportFragmentManager ();
    	FragmentTransaction transaction = fragmentManager.beginTransaction ();
    	transaction.replace (R.id.content_main, fragment);
    	transaction.commit ();
    	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView, pairing its setup and teardown with
        // the view's lifetime.
        ttsManager.shutDown();
    }
	}
