/*
 * Runs one timed exercise screen. It copies this exercise's title, description, GIF and video
 * names from Dia16's static fields, plays the GIF, and ticks every 100 ms to update a seconds
 * label and a percentage progress bar. The fields isPaused and isCanceled are the only stop
 * signal. Pause, left, info and onPause set isPaused, and the running timer cancels itself on its
 * next tick, keeping the last remaining time in timeRemaining. Continue then starts a fresh timer
 * from that value. Right or a natural finish speak the next exercise's name when "voz" is on and
 * swap P15 into content_main.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.p.P15;

/**
 * Exercise 14 of Plan4 Dia16. It counts down Dia16.timeSerie seconds, then hands over to P15.
 */
public class M14 extends Fragment {
    
	/**
	 * Exercise length in whole seconds. Both timers and the progress formula read it, so it must
	 * be positive or the division in onTick throws ArithmeticException.
	 */
	private int duration;
	private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused and isCanceled are checked by every tick and every onFinish. Setting one of them is
     * how any control stops a running countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; 
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue uses it as the length of
     * its replacement timer.
     */
    private long timeRemaining = 0;   
    /**
     * Latest started timer, kept so continue can cancel it before starting another and the two
     * don't tick together.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;    
	/**
	 * Filled from Dia16's index-14 fields; ejercicioNext comes from index 15 and is only used in
	 * the spoken hand-over.
	 */
	String desc,gif,ejercicio,video,ejercicioNext;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia16.ejercicio14;
        desc = Dia16.desc14;
        gif = Dia16.gif14;
        video = Dia16.video14;
        ejercicioNext = Dia16.ejercicio15;
        TextView titleView = (TextView) view.findViewById (R.id.titulo);
        titleView.setText (ejercicio);
        gifImageView = view.findViewById (R.id.gifImageView);
        try {
			// Reads the whole asset named by gif into memory. If it can't be opened, the
			// IOException is swallowed and the screen carries on without the animation.
			byte[] bytes = IOUtils.toByteArray (getContext ().getAssets ().open (gif));
			gifImageView.setBytes (bytes);
            gifImageView.startAnimation ();
        	}	 
		catch (IOException e) {
			}
	    // Final local copy of the title, read by the info listener.
	    final String titulo = ejercicio;
	   	ImageView tool = (ImageView) view.findViewById (R.id.ejer14);
		tool.setImageResource (R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so this is 100 px, not dp.
        tool.getLayoutParams ().height = 100;
        tool.getLayoutParams ().height = 100;
        LinearLayout info = view.findViewById (R.id.info);
        info.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Opening the detail screen pauses the exercise; the countdown stops on its
                    // next tick and resumes only through continue.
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences (getContext ());
        // Integer.parseInt throws NumberFormatException unless Dia16.timeSerie is a plain decimal
        // integer.
        duration = Integer.parseInt (Dia16.timeSerie); 
        ImageView imageViewContinuar = view.findViewById (R.id.continuar);
        imageViewContinuar.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Continue acts only after a pause, so presses while running are ignored and
                    // can't stack timers.
                    if (!isPaused) return;
                    // Cancels the previous timer before replacing it, since isPaused is about to
                    // turn false and would no longer stop it.
                    if (activeTimer != null) activeTimer.cancel();
                    gifImageView.startAnimation ();
                    isPaused = false;
                    isCanceled = false;
                    // The new timer lasts only what was left. For example, paused at 12400 ms, it
                    // restarts at 12400 and the label shows 12.
                    CountDownTimer countDownTimer = new CountDownTimer (timeRemaining, 100) 
                        {
                        @Override
                        public void onTick (long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                cancel ();
                            	} 
							else {
                                // Integer division truncates, so 2900 ms shows as 2.
                                textView.setText (String.valueOf (millisUntilFinished / 1000));
                                // Percent of the full duration still left: millis / (duration*10)
                                // equals millis*100 / (duration*1000). With duration 30 the
                                // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress (progress);
                                timeRemaining = millisUntilFinished;
                            	}
                        	}
                        @Override
                        public void onFinish () {
                            // Skipped when paused or canceled, so the end steps don't run while
                            // paused or after right has already loaded P15.
                            if (isPaused || isCanceled) return;
                            onCountdownFinish ();
                        	}
                    	};
                    activeTimer = countDownTimer.start ();
                    // Every spoken cue depends on "voz", which counts as on when never stored.
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text5 = getResources ().getString (R.string.sn_weiter);
                        ttsManager.initQueue (text5);
                    	}
                	}
            });
        ImageView imageViewPausa = view.findViewById (R.id.pausa);
        imageViewPausa.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    gifImageView.stopAnimation ();
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text4 = getResources ().getString (R.string.sn_pause);
                        ttsManager.initQueue (text4);
                    	}
                    isPaused = true;
                }
            });
        // Left does exactly what pause does: it stops the GIF, speaks the pause cue and sets
        // isPaused.
        ImageView imageViewLeft = view.findViewById (R.id.left);
        imageViewLeft.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    gifImageView.stopAnimation ();
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text4 = getResources ().getString (R.string.sn_pause);
                        ttsManager.initQueue (text4);
                    	}
                    isPaused = true;
                }
            });
        ImageView imageViewRight = view.findViewById (R.id.right);
        imageViewRight.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Setting both flags makes the running timer cancel itself on its next tick
                    // and keeps its onFinish from loading P15 a second time.
                    isPaused = true;
                    isCanceled = true; 
                    if (sharedPref.getBoolean ("voz", true)) {
                        String text5 = getResources ().getString (R.string.pausa);
                        ttsManager.initQueue (text5 + ejercicioNext);
                    	}
                    loadFragment (new P15 ());
                	}
            });
        // Looked up before the first timer starts, because every tick writes to the bar and the
        // label.
        progressBar = view.findViewById (R.id.progressBar);
        // Turned 180 degrees, so the shrinking progress is drawn mirrored and upside down.
        progressBar.setRotation (180);
        textView = view.findViewById (R.id.timer);
		
        // One manager per view, created before the view is returned so it exists by the time any
        // button can be pressed; onDestroyView releases it.
        ttsManager = new TTSManager ();
        ttsManager.init (getContext ());
        
        // Full exercise in milliseconds; for example, 30 seconds gives 30000.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer (millisInFuture, 100) 
            {
            @Override
            public void onTick (long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel ();
                	} 
				else {
                    textView.setText (String.valueOf (millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress (progress);
                    timeRemaining = millisUntilFinished;
                	}
            	}
            @Override
            public void onFinish () {
                if (isPaused || isCanceled) return;
                onCountdownFinish ();
            	}
        	};
        // Started while the view is built, so the countdown runs from creation without waiting for
        // onStart.
        activeTimer = countDownTimer.start ();
        return view;
   		}
    @Override
    	public void onStart () 
        {
        super.onStart ();
 		// Restarts only the GIF; the countdown stays paused until continue is pressed.
 		gifImageView.startAnimation ();
	}    
    @Override
    	public void onStop () 
        {
        super.onStop ();
        gifImageView.stopAnimation ();
	}
    @Override
    	public void onPause () 
        {
        super.onPause ();
        gifImageView.stopAnimation ();
        // Leaving the screen pauses without a spoken cue; time resumes only through continue.
        isPaused = true;
	}
    private void
        onCountdownFinish () 
        {
        // Clears the bar, because ticks stop before the remaining time reaches zero.
        progressBar.setProgress (0);

		boolean sound = sharedPref.getBoolean ("voz", true);
        boolean pito =sharedPref.getBoolean ("pito", true);
        // The whistle follows "pito" and the announcement follows "voz", each on by default; they
        // are checked separately, so either can play alone.
        if (pito) {
            SoundPool.playWhistle (getContext ());
        	}
        if (sound) {
            String text5 = getResources ().getString (R.string.pausa);
            ttsManager.initQueue (text5 + ejercicioNext);
        	}
        // Moves on to P15 only after the sounds are queued.
        loadFragment (new P15 ());
    	}
    /**
     * Swaps the given fragment into content_main through the host activity's fragment manager.
     * getActivity() must be non-null, so this works only while attached.
     */
    public void loadFragment (Fragment fragment) {
    	FragmentManager fragmentManager = getActivity ().getSupportFragmentManager ();
    	FragmentTransaction transaction = fragmentManager.beginTransaction ();
    	// No addToBackStack call, so back does not return to this exercise.
    	transaction.replace (R.id.content_main, fragment);
    	transaction.commit ();
    	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the manager created in onCreateView for this view.
        ttsManager.shutDown();
    }
	}
