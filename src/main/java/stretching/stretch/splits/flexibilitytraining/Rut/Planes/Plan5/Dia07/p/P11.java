/*
 * Shows the rest period before exercise eleven of day seven: the title and animated GIF, plus a
 * countdown of Dia07.timePause seconds on a label and a reversed progress bar, after which M11
 * takes over content_main. The two possible CountDownTimers read isPaused and isCanceled on every
 * tick and cancel themselves once either is set, so buttons and lifecycle callbacks stop the count
 * by flipping flags. timeRemaining carries the count across a pause, and continuar builds a new
 * timer from it. The left and right buttons skip straight to M10 or M11.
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M11;

public class P11 extends Fragment {
	/**
	 * Whole seconds of rest; multiplied by 10, it is the divisor that maps remaining milliseconds
	 * onto the bar.
	 */
	private int duration;  // in sec
	private ProgressBar progressBar;
	private TextView textView;
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;
	/**
	 * Set by info, pause, both side buttons and onPause; continuar acts only while it is true.
	 */
	private boolean isPaused = false;
	/**
	 * Set only by the side buttons, so a timer ending after navigation cannot replace the fragment
	 * again.
	 */
	private boolean isCanceled = false;
	/**
	 * Last remaining milliseconds seen by a running tick; it is 0 before any tick, and continuar
	 * starts from it.
	 */
	private long timeRemaining = 0;
	private CountDownTimer countDownTimer;
	private GifImageView gifImageView;

	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;
	String ejercicioGif;
	String ejercicioVideo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_clase_ejercicio_pause, container, false);

		// ejercicio0Name is spoken by the back button; the remaining fields belong to the exercise
		// that follows this rest.
		ejercicio0Name = Dia07.ejercicio10;
		ejercicioName = Dia07.ejercicio11;
		ejercicioDesc = Dia07.desc11;
		ejercicioGif = Dia07.gif11;
		ejercicioVideo = Dia07.video11;


		TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);

		gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

		// Loads the complete GIF asset as bytes; an IOException is ignored, leaving the view
		// without animation.
		try {
			InputStream input = getContext().getAssets().open(ejercicioGif);
			byte[] bytes = IOUtils.toByteArray(input);
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException e) {
		}

		ImageView img = (ImageView) rootView.findViewById(R.id.ejer11);
		img.setImageResource(R.drawable.ic_ejercicios);
		img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.height = 100;

		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;

		LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Opening the detail screen pauses the count, so after returning the user taps
				// continuar to go on.
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// NumberFormatException follows if timePause is not a plain integer string.
		duration = Integer.parseInt(Dia07.timePause);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// The rotation makes the bar shrink toward the opposite end from its default.
		progressBar.setRotation(180);
		textView = (TextView) rootView.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// An int product, then widened: a 20 s pause gives 20000 ms.
		final long dura = duration * 1000; // milliseconds

		ImageView imgPausa = (ImageView) rootView.findViewById(R.id.pausa);
		imgPausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				isPaused = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView btnAtras = (ImageView) rootView.findViewById(R.id.left);
		btnAtras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				// Both flags make the current timer cancel on its next tick and stop its onFinish
				// from loading a fragment too.
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M10());
			}
		});

		ImageView btnNext = (ImageView) rootView.findViewById(R.id.right);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M11());
			}
		});

		ImageView btnCont = (ImageView) rootView.findViewById(R.id.continuar);
		btnCont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless paused, so repeated taps while counting cannot stack
				// timers.
				if (!isPaused) return;
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}

				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				// Starts from the saved timeRemaining; this timer's onFinish goes to M11 without
				// the whistle, speech or bar reset of the first one.
				countDownTimer = new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Only continuar cancels the stored timer from outside. Otherwise each tick
						// checks the flags and cancels itself, within 100 ms of a pause or a move
						// to another screen.
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							final int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}

					@Override
					public void onFinish() {
						if (isPaused || isCanceled) return;
						loadFragment(new M11());
					}
				}.start();
			}
		});

		// First countdown, started right away for the full pause with a 100 ms tick interval.
		countDownTimer = new CountDownTimer(dura, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// Remaining percentage of the pause: with a 20 s pause the divisor is 200, so
					// 20000 ms gives 100 and 5000 ms gives 25.
					final int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					// Recorded only during running ticks, so continuar resumes from what was last
					// on screen.
					timeRemaining = millisUntilFinished;
				} else {
					cancel();
				}
			}

			@Override
			public void onFinish() {
				if (isPaused || isCanceled) return;
				// pito and voz both default to on when the user has never set them.
				if(sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				loadFragment(new M11());
			}
		}.start();

		return rootView;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Only the animation restarts here; the countdown stays stopped until continuar.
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
		// The flag stops the countdown on its next tick while the fragment is not in front.
		isPaused = true;
	}

	/**
	 * Replaces the fragment in content_main; getActivity() requires the fragment to still be
	 * attached.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Shuts down the speech engine that onCreateView started.
		ttsManager.shutDown();
	}
}
