/*
 * Runs the rest screen between exercise 4 and exercise 5 of this day. It shows the coming
 * exercise's title and gif, then counts down and switches to M5 through loadFragment. One
 * CountDownTimer field holds the live countdown. The isPaused and isCanceled flags are set by the
 * buttons and by onPause and checked in every onTick and onFinish, so a running timer stops itself
 * at its next tick. timeRemaining keeps the milliseconds left at each tick, and the continue
 * button builds a new timer from it. The TTSManager made in onCreateView speaks cues when the voz
 * preference allows and is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.w.M5;

/**
 * Rest before exercise 5 of Plan4 Dia07. It counts down Dia07.timePause seconds, then loads M5;
 * left goes back to M4.
 */
public class P5 extends Fragment {

	private GifImageView gifImageView;

	private SharedPreferences sharedPref;

	private TextView textView;

	private ProgressBar progressBar;
	/**
	 * Rest length in whole seconds, parsed from Dia07.timePause; also the base that turns
	 * milliseconds left into a 0 to 100 progress value.
	 */
	private int duration;

	private TTSManager ttsManager = null;

	/**
	 * Set by info, pause, left, right and onPause; a running timer cancels itself on its next tick
	 * once this or isCanceled is true.
	 */
	private boolean isPaused = false;
	/**
	 * Set by left and right just before they leave the screen, so a late onFinish cannot load a
	 * second fragment; cleared again by continue.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left as of the last tick; starts at 0 and is the length of the timer that
	 * continue creates.
	 */
	private long timeRemaining = 0;
	/**
	 * Holds the live countdown so continue can cancel it before replacing it.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Previous exercise's name, spoken when the left button goes back.
	 */
	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;

	String ejercicioGif, ejercicioVideo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// All exercise data comes from static fields on Dia07: 04 for the step before this rest,
		// 05 for the step it leads into.
		ejercicio0Name = Dia07.ejercicio04;
		ejercicioName = Dia07.ejercicio05;
		ejercicioDesc = Dia07.desc05;
		ejercicioGif = Dia07.gif05;
		ejercicioVideo = Dia07.video05;
		TextView title = root.findViewById(R.id.titulo);
		title.setText(ejercicioName);
		gifImageView = root.findViewById(R.id.gifImageView);
		// If the gif asset cannot be opened or read, the IOException is dropped and the screen
		// runs without the animation.
		try {
			byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ignored) {
		}
		// Marks this step among the exercise markers with a red-tinted icon and a height of 100
		// pixels.
		ImageView iv = root.findViewById(R.id.ejer5);
		iv.setImageResource(R.drawable.ic_ejercicios);
		iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		iv.getLayoutParams().height = 100;
		// Final copies so the anonymous click listener can capture them.
		final String titulo = ejercicioName;
		final String desc = ejercicioDesc;
		final String gif = ejercicioGif;
		final String video = ejercicioVideo;
		LinearLayout info = root.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the details counts as a pause: the countdown stops on its next tick and
				// waits for the continue button.
				gifImageView.stopAnimation();
				isPaused = true;
				Intent i = new Intent(getContext(), DetailActCls.class);
				i.putExtra("titulo", titulo);
				i.putExtra("desc", desc);
				i.putExtra("gif", gif);
				i.putExtra("video", video);
				startActivity(i);
			}
		});

		TextView textWiderholung = root.findViewById(R.id.textPausa);
		textWiderholung.setText(R.string.preparate);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Integer.parseInt throws NumberFormatException if timePause is not a plain integer
		// string.
		duration = Integer.parseInt(Dia07.timePause);
		progressBar = root.findViewById(R.id.progressBar);
		// Rotated 180 degrees so the bar drains toward the opposite side as progress falls from
		// 100 to 0.
		progressBar.setRotation(180);
		textView = root.findViewById(R.id.timer);
		// One speech engine per view, released in onDestroyView.
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// Seconds to milliseconds, e.g. 10 seconds gives 10000.
		final long timeCountdown = duration * 1000;
		ImageView pausa = root.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Only the flag is set here; the timer cancels itself on its next onTick, leaving
				// timeRemaining at the last shown value.
				isPaused = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});
		ImageView left = root.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both flags are set before leaving so neither timer's onTick or onFinish acts on
				// this replaced screen; right does the same before loading M5.
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M4());
			}
		});
		ImageView right = root.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M5());
			}
		});
		ImageView go = root.findViewById(R.id.continuar);
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignored unless the countdown has been paused, so taps while it runs never start
				// a second timer.
				if (!isPaused) return;
				// The old timer is cancelled first so two timers cannot drive the text and
				// progress bar at once.
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Restarts from the stored remainder, e.g. paused at 6300 ms left gives a new 6300
				// ms countdown; if the pause came before the first tick, timeRemaining is still 0.
				countDownTimer = new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							cancel();
						} else {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Integer division: with duration 10, 10000 ms left gives 10000 / 100
							// = 100 and 4500 ms gives 45, so progress runs from 100 down to 0.
							int percentage = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(percentage);
							timeRemaining = millisUntilFinished;
						}
					}

					@Override
					public void onFinish() {
						// A resumed run plays no whistle or spoken name here; it only loads M5.
						if (isPaused || isCanceled) return;
						loadFragment(new M5());
					}
				}.start();
			}
		});
		// First countdown, started as soon as the view is built and running the full
		// timeCountdown.
		countDownTimer = new CountDownTimer(timeCountdown, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled) {
					cancel();
				} else {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int percentage = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(percentage);
					timeRemaining = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				if (isPaused || isCanceled) return;
				// Whistle and spoken name each default to on when the pito or voz preference has
				// never been stored.
				if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
				if(sharedPref.getBoolean("voz", true)){
					ttsManager.initQueue(ejercicioName);
				}
				// The bar is set to 0 explicitly rather than left at the last tick's value.
				progressBar.setProgress(0);
				loadFragment(new M5());
			}
		}.start();
		return root;
	}

	/**
	 * Restarts the gif each time the fragment becomes visible, pairing with the stop in onStop.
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

	/**
	 * Leaving the screen pauses the countdown as well as the gif; it picks up again only when
	 * continue is tapped.
	 */
	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		isPaused = true;
	}
	/**
	 * Swaps the activity's content_main container to the given fragment; getActivity() is used
	 * directly, so the fragment must still be attached.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the speech engine created in onCreateView.
		ttsManager.shutDown();
	}
}
