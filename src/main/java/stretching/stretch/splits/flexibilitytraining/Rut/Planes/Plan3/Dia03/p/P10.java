/*
 * Runs the rest countdown shown before exercise 10 of day 3. The screen shows that exercise's
 * name, its looping GIF and an info link, with optional spoken cues and a whistle. onCreateView
 * reads the exercise data from static fields of Dia03 and starts a CountDownTimer of
 * Dia03.timePause seconds that ticks every 100 ms. It also wires buttons that pause, resume, or
 * jump to M9 or M10. The isPaused and isCanceled flags are shared by the handlers, lifecycle
 * callbacks and timers: either one makes the next tick cancel its timer and makes onFinish do
 * nothing. Resuming builds a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M9;

public class P10 extends Fragment {

	private int duration;
	private ProgressBar progressBar;
	private TextView textView;
	private SharedPreferences sharedPref;
	private TTSManager ttsManager = null;
	/**
	 * Set by pause, info, navigation and onPause; a running timer checks it on each tick and
	 * cancels itself once it is true, so no separate stop call is needed.
	 */
	private boolean isPaused = false;
	/**
	 * Set only by the left and right buttons, so a timer still pending after navigation neither
	 * updates the view nor loads M10 when it finishes.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
	 * this value.
	 */
	private long timeRemaining = 0;
	private CountDownTimer countDownTimer;
	String ejercicio0Name;
	String ejercicioName;
	private	GifImageView gifImageView;
	String ejercicioDesc;
	String ejercicioGif;
	String ejercicioVideo;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		// ejercicio0Name is exercise 9, spoken when going back; the remaining fields describe
		// exercise 10, the one this rest leads into.
		ejercicio0Name = Dia03.ejercicio09;
		ejercicioName = Dia03.ejercicio10;
		ejercicioDesc = Dia03.desc10;
		ejercicioGif = Dia03.gif10;
		ejercicioVideo = Dia03.video10;

		TextView tituloClase = view.findViewById(R.id.titulo);
		tituloClase.setText(ejercicioName);

		gifImageView = view.findViewById(R.id.gifImageView);

		// If the asset cannot be opened, the IOException is swallowed and the screen works without
		// an animation.
		try {
			InputStream inputStream = getContext().getAssets().open(ejercicioGif);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ex) {	}

		// Marks position 10 in the row of exercise icons by tinting it red; the height is set in
		// pixels through the layout params.
		ImageView ejer10 = view.findViewById(R.id.ejer10);
		ejer10.setImageResource(R.drawable.ic_ejercicios);
		ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		ejer10.getLayoutParams().height = 100;

		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;
		final LinearLayout info = view.findViewById(R.id.info);
		// Opening the detail screen stops the GIF and pauses the countdown, so continue must be
		// tapped on return.
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				gifImageView.stopAnimation();
				isPaused = true;
				Intent intent = new Intent(getContext(),DetailActCls.class);
				intent.putExtra("titulo",titu);
				intent.putExtra("desc",des);
				intent.putExtra("gif",g);
				intent.putExtra("video",v);
				startActivity(intent);

			}
		});

		TextView preparate = view.findViewById(R.id.textPausa);
		preparate.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; Dia03.timePause must parse as an integer or onCreateView
        // throws NumberFormatException.
        duration = Integer.parseInt(Dia03.timePause);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Rotated 180 degrees so the bar drains from the opposite side as progress falls.
		progressBar.setRotation(180);

		textView = (TextView) view.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		long millisInFuture = duration * 1000;
		long countDownInterval = 100;

		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				isPaused = true;
				// "voz" gates every spoken cue and counts as on when the preference was never
				// saved.
				if(sharedPref.getBoolean("voz", true)){
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});
		ImageView left = (ImageView) view.findViewById (R.id.left);
		// Going back cancels this rest and shows M9, announcing exercise 9 by name.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz", true)){
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M9());
			}
		});
		ImageView right = (ImageView) view.findViewById(R.id.right);
		// Skipping ahead cancels this rest and shows M10 at once, with no whistle.
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz", true)){
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M10());
			}
		});
		ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while the countdown is running are ignored.
				if (!isPaused) return;
				// Cancels the earlier timer so that two timers never update the same views.
				if (countDownTimer != null) countDownTimer.cancel();
				if(sharedPref.getBoolean("voz", true)){
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				long countDownInterval = 100;
				// This resumed timer loads M10 when it finishes but plays neither the whistle nor
				// the spoken name that the first timer does.
				countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
					public void onTick(long millisUntilFinished) {

						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							int progress = (int) (millisUntilFinished / (duration*10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							this.cancel();
						}
					}
					public void onFinish() {
						if (isPaused || isCanceled) return;
						loadFragment(new M10());
					}
				}.start();
			}
		});

		countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
			public void onTick(long millisUntilFinished) {

				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// Maps the remaining time onto 0–100: with duration 30, 15000 ms / 300 = 50.
					// The text shows truncated seconds, so 14950 ms reads "14".
					int progress = (int) (millisUntilFinished / (duration*10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				} else {
					this.cancel();
				}
			}
			public void onFinish() {
				// A paused or canceled rest ends silently; otherwise "pito" controls the whistle
				// and "voz" the spoken name before M10 replaces this fragment.
				if (isPaused || isCanceled) return;
				if(sharedPref.getBoolean("pito", true)){
					SoundPool.playWhistle(getContext());
				}
				if(sharedPref.getBoolean("voz", true)){
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				loadFragment(new M10());
			}
		}.start();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts only the GIF; the countdown stays paused until continue is tapped.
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
		// Leaving the foreground pauses the countdown through the shared flag.
		isPaused = true;
	}

	public void loadFragment(Fragment fragment) {
		// Puts the given fragment in content_main of the host activity, replacing this one.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the text-to-speech engine initialised in onCreateView.
		ttsManager.shutDown();
	}


}
