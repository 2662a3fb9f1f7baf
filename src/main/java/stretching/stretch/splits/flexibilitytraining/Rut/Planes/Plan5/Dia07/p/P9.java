/*
 * Runs the rest countdown before exercise 9 of this day's plan, then hands over to M9. It loads
 * that exercise's GIF from assets and shows the remaining Dia07.timePause seconds as a number and
 * as a reversed progress bar. Buttons and lifecycle callbacks communicate with the timer only
 * through the isPaused and isCanceled fields, which each 100 ms tick checks before it updates the
 * views. A paused countdown continues from timeRemaining in a newly created timer. The left and
 * right buttons go to M8 or M9 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M9;

public class P9 extends Fragment {



	/**
	 * ejercicio0Name is the preceding exercise, announced on stepping back; ejercicioName is the
	 * one about to start.
	 */
	String ejercicioName, ejercicio0Name;
	String ejercicioDesc, ejercicioGif, ejercicioVideo;

	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private TTSManager ttsManager = null;
	private boolean isPaused = false;
	/**
	 * Set only by the skip buttons; together with isPaused it silences both tick updates and
	 * onFinish.
	 */
	private boolean isCanceled = false;
	/**
	 * The last remaining time a live tick recorded; resume starts its new timer from this value.
	 */
	private long timeRemaining = 0;
	private CountDownTimer countDownTimer;
	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		ejercicio0Name = Dia07.ejercicio08;
		ejercicioName = Dia07.ejercicio09;
		ejercicioDesc = Dia07.desc09;
		ejercicioGif = Dia07.gif09;
		ejercicioVideo = Dia07.video09;

		TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);
		gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
		byte[] bytes;
		try {
			// The GIF file is read fully into a byte array; an IOException leaves the view without
			// animation and is otherwise ignored.
			bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ex) {

		}

		ImageView iconEjercicio = (ImageView) rootView.findViewById(R.id.ejer9);
		iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
		iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		// Enlarges the ninth marker so that it stands out as the current exercise.
		iconEjercicio.getLayoutParams().height = 100;

		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;

		LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                gifImageView.stopAnimation();
				// Viewing the details halts the countdown, and only the resume button restarts it
				// afterwards.
				isPaused = true;
				Intent detail = new Intent(getContext(), DetailActCls.class);
				detail.putExtra("titulo", titu);
				detail.putExtra("desc", des);
				detail.putExtra("gif", g);
				detail.putExtra("video", v);
				startActivity(detail);
			}

		});

		TextView tx = (TextView) rootView.findViewById(R.id.textPausa);
		tx.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Must parse as an integer greater than zero: parseInt rejects other text, and duration *
		// 10 is later used as a divisor.
		duration = Integer.parseInt(Dia07.timePause);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setRotation(180);
		textView = (TextView) rootView.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// Example: a timePause of 30 gives a first timer of 30000 ms.
		long milliseconds = duration * 1000;
		ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                gifImageView.stopAnimation();
				isPaused = true;
				if (sharedPref.getBoolean("voz", true)) {
					// The timer is not touched here; it cancels itself when its next tick sees
					// isPaused.
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});


		ImageView left = (ImageView) rootView.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				// Leaves the running timer to stop on its next tick through isCanceled, then
				// replaces this fragment.
				loadFragment(new M8());
			}
		});

		ImageView right = (ImageView) rootView.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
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

		ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while the countdown is running, which prevents duplicate timers.
				if (!isPaused) return;
				// Stops the old timer first so that only one timer updates the views.
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
                gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				countDownTimer = new CountDownTimer(timeRemaining, 100){
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// For duration 30 and 12000 ms left: 12000 / 300 = 40, on a scale that
							// falls from 100 to 0.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}

					// This resumed timer goes to M9 on finishing without the whistle, the speech
					// or zeroing the bar that the first timer does.
					public void onFinish() {
						// Covers a pause or skip that came after the final tick.
						if (isPaused || isCanceled) return;
						loadFragment(new M9());
					}
				}.start();
			}
		});

		countDownTimer = new CountDownTimer(milliseconds, 100){

			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished/1000));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				} else {
					cancel();
				}
			}

			public void onFinish() {
				if (isPaused || isCanceled) return;
				// The whistle and voice settings are both on by default when the keys are absent.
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


		return rootView;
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
     * Leaving the foreground counts as a pause, so the user must tap resume to continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

	/**
	 * Replaces the content of content_main with the given fragment; getActivity must be non-null,
	 * so call this only while attached.
	 */
	public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Shuts down the text-to-speech helper that onCreateView initialised.
		ttsManager.shutDown();
	}

}
