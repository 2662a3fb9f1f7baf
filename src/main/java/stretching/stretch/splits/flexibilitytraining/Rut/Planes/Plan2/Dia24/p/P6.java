/*
 * Runs the rest countdown shown before the sixth exercise of Dia24. It reads the exercise name,
 * description, GIF asset and video from static fields of Dia24, and the rest length in seconds
 * from Dia24.timePause. onCreateView builds the view, starts a countdown and wires the buttons.
 * The timers and click listeners share isPaused, isCanceled and timeRemaining, and a tick that
 * sees either flag set stops its timer. When the countdown ends unpaused, or the user taps right,
 * M6 replaces this fragment; left goes back to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M6;

public class P6 extends Fragment {

	private SharedPreferences sharedPref;
	/**
	 * Rest length in whole seconds, also the base of the progress divisor.
	 */
	private int duration;

	/**
	 * ejercicio0Name is the previous exercise, spoken when left is tapped; the other fields
	 * describe the upcoming one.
	 */
	String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

	private TextView textView;
	private ProgressBar progressBar;
	private TTSManager ttsManager = null;

	/**
	 * isPaused is set by pause, info, left, right and onPause, and cleared only by continue.
	 */
	private boolean isPaused = false;
	/**
	 * Set only by left and right, so a tick or onFinish that runs after navigation does nothing.
	 */
	private boolean isCanceled = false;
	/**
	 * Last remaining time seen by an unpaused tick, used as the length of the timer that continue
	 * builds; it stays 0 until the first such tick.
	 */
	private long timeRemaining = 0;
	/**
	 * Holds the newest timer so continue can cancel it before replacing it.
	 */
	private CountDownTimer countDownTimer;

	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		ejercicio0Name = Dia24.ejercicio05;
		ejercicioName = Dia24.ejercicio06;
		ejercicioDesc = Dia24.desc06;
		ejercicioGif = Dia24.gif06;
		ejercicioVideo = Dia24.video06;

		TextView titulo = view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);

		gifImageView = view.findViewById(R.id.gifImageView);
		try {
			// Reads the whole asset into memory for the GIF view.
			byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException e) {
			// the GIF stays empty if the asset can't be read
		}

		// Tints the ejer6 indicator red and sets its layout height to 100 pixels.
		ImageView ejer6 = view.findViewById(R.id.ejer6);
		ejer6.setImageResource(R.drawable.ic_ejercicios);
		ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		ejer6.getLayoutParams().height = 100;

		// Copies the exercise fields into finals for the info listener.
		final String titleText = ejercicioName;
		final String descText = ejercicioDesc;
		final String gifName = ejercicioGif;
		final String videoName = ejercicioVideo;

// Set OnClickListener to LinearLayout "@+id/info"
		LinearLayout infoLayout = view.findViewById(R.id.info);
		infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Stops the countdown at its next tick while details are shown; only continue
				// resumes it.
				isPaused = true;

				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titleText);
				intent.putExtra("desc", descText);
				intent.putExtra("gif", gifName);
				intent.putExtra("video", videoName);
				startActivity(intent);
			}
		});

		TextView texPausa = view.findViewById(R.id.textPausa);
		texPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Integer.parseInt throws NumberFormatException unless Dia24.timePause is a plain decimal
		// integer.
		duration = Integer.parseInt(Dia24.timePause);

		progressBar = view.findViewById(R.id.progressBar);
		// Rotating by 180 degrees flips the bar, so the fill shrinks toward the opposite end.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);

		// Text to speech
		ttsManager = new TTSManager();
		// A new TTSManager is made for each view and shut down in onDestroyView.
		ttsManager.init(getContext());

		long milisegundos = (duration * 1000);

		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;

				// The "voz" preference is read on each click, defaulting to true, so a change
				// applies at once.
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}

				// Both flags are already set, so the running timer cannot also load M6 after M5 is
				// shown.
				loadFragment(new M5());
			}
		});

		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}

				loadFragment(new M6());
			}
		});

		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignored unless paused, so tapping continue while counting does not start a
				// second timer.
				if (!isPaused) return;
				// Without this, an old timer that had not ticked since the pause would keep
				// running once the flags are cleared.
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}

				gifImageView.startAnimation();

				isPaused = false;
				isCanceled = false;

				// Resumes from the last recorded time; paused at 12400 ms, the new timer runs
				// 12400 ms, then onFinish goes straight to M6.
				countDownTimer = new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							cancel();
						} else {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
					}

					@Override
					public void onFinish() {
						if (isPaused || isCanceled) return;
						loadFragment(new M6());
					}
				}.start();
			}
		});

		countDownTimer = new CountDownTimer(milisegundos, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Only continue cancels a timer from outside. Each tick checks the flags, so a pause or
				// navigation stops the timer within one 100 ms tick.
				if (isPaused || isCanceled) {
					cancel();
				} else {
					// Integer division truncates, so 2900 ms shows as 2.
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// Remaining time in hundredths of the full rest: with duration 30 and 15000 ms
					// left, 15000 / 300 gives 50.
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				if (isPaused || isCanceled) return;
				// The whistle and the spoken name play only when this first timer ends on its own.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}

				// Empties the bar, since the last tick may have left it above zero.
				progressBar.setProgress(0);
				loadFragment(new M6());
			}
		}.start();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts only the GIF; isPaused stays as onPause set it, so the countdown waits for
		// continue.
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
		// Leaving the foreground stops the countdown through the same flag the pause button uses.
		isPaused = true;
	}

	//Fragment Manager
	public void loadFragment(Fragment fragment) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the text-to-speech engine created in onCreateView.
		ttsManager.shutDown();
	}

}
