/*
 * Shows a get-ready countdown for the Dia06 entry read from the ejercicio09, desc09, gif09 and
 * video09 fields, then replaces itself with M9 when time runs out. onCreateView sets up the views
 * and buttons and starts a CountDownTimer. The isPaused and isCanceled flags are shared by the
 * listeners, the lifecycle methods and every timer callback. Pausing only sets a flag, and the
 * timer cancels itself on its next tick. duration1 carries the remaining milliseconds into the
 * timer that continuar creates. Left leads back to M8 and right forward to M9, both through
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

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

import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M9;

public class P9 extends Fragment {
	private ProgressBar progressBar;
	private TextView textView;
	private GifImageView gifImageView;
	/**
	 * Whole seconds taken from Dia06.timePause; it sets both the timer length and the progress
	 * scale.
	 */
	private int duration;
	private SharedPreferences sharedPref;
	private TTSManager ttsManager = null;
	String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
	/**
	 * Checked on every tick; once true, the next tick cancels the timer instead of touching the
	 * views.
	 */
	private boolean isPaused = false;
	/**
	 * True only after left or right, so a finishing timer cannot load a fragment on top of the
	 * chosen one.
	 */
	private boolean isCanceled = false;
	private CountDownTimer countDownTimer;
	/**
	 * Remaining milliseconds from the last unpaused tick, and 0 before any tick; continuar uses it
	 * as the new timer's length.
	 */
	private long duration1 = 0;

	@Nullable
	@Override
	public View onCreateView(
			final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// Previous entry's name, handed to the speech queue when going back to M8.
		ejercicio0Name = Dia06.ejercicio08;
		ejercicioName = Dia06.ejercicio09;
		ejercicioDesc = Dia06.desc09;
		ejercicioGif = Dia06.gif09;
		ejercicioVideo = Dia06.video09;
		// Final locals so the info click listener can put them into the DetailActCls intent.
		final String title = ejercicioName;
		final String desc = ejercicioDesc;
		final String gif = ejercicioGif;
		final String video = ejercicioVideo;

		TextView titulo;
		titulo = (TextView) view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		// If the asset cannot be opened or read, the exception is swallowed and the screen works
		// without the animation.
		try {
			InputStream inputStream = getContext().getAssets().open(ejercicioGif);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();

		} catch (IOException ex) {
		}

		ImageView ejer;
		ejer = view.findViewById(R.id.ejer9);
		ejer.setImageResource(R.drawable.ic_ejercicios);
		int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
		ejer.setColorFilter(color, PorterDuff.Mode. SRC_IN );
		ejer.getLayoutParams().height = 100;

		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.info);
		// Pauses before starting the detail activity; after coming back, the countdown waits for
		// continuar.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick( View arg0 ) {
				gifImageView.stopAnimation();
				isPaused = true;
				Intent i = new Intent(getContext(), DetailActCls.class);
				i.putExtra("titulo", title);
				i.putExtra("desc", desc);
				i.putExtra("gif", gif);
				i.putExtra("video", video);
				startActivity(i);
			}
		});

		TextView textPausa;
		textPausa = (TextView) view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// A non-numeric timePause makes parseInt throw NumberFormatException here.
		duration = Integer.parseInt(Dia06.timePause);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The 180 degree turn makes the bar shrink from the other side as the countdown runs.
		progressBar.setRotation(180);
		textView = (TextView) view.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// For example, timePause "15" gives 15 * 1000 = 15000 ms.
		final long millisInFuture = duration * 1000;

		ImageView pausa = view.findViewById(R.id.pausa);
		// The flag alone stops the run: the next tick cancels the timer and duration1 keeps the
		// time left.
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				if (sharedPref.getBoolean("voz",true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting both flags first means the old timer neither draws nor loads M9 once
				// this fragment is gone.
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz",true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				Fragment fragment;
				fragment = new M8();
				loadFragment(fragment);
			}
		});

		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz",true)) {
					ttsManager.initQueue(ejercicioName);
				}
				Fragment fragment;
				fragment = new M9();
				loadFragment(fragment);
			}
		});

		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns early while running, which prevents two timers from counting at once.
				if (!isPaused) return;
				// Only one timer is kept alive, so the old one is cancelled before it is replaced.
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz",true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Resume the countdown from the remaining time
				countDownTimer = new CountDownTimer(duration1, 100) {

					public void onTick(long millisUntilFinished) {

						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));

							// Divides by the full duration, not the resumed length, so the bar
							// picks up at its earlier level.
							int progress = (int) (millisUntilFinished / (duration*10));
							progressBar.setProgress(progress);
							duration1 = millisUntilFinished;
						} else cancel();

					}

					// This finish goes to M9 without the whistle, the spoken name or the progress
					// reset of the first timer.
					public void onFinish() {
						if (isPaused || isCanceled) return;

						Fragment fragment;
						fragment = new M9();
						loadFragment(fragment);
					}

				}.start();

			}
		});

		// The initial timer spans the full rest period with a 100 ms tick.
		countDownTimer = new CountDownTimer(millisInFuture, 100) {

			public void onTick(long millisUntilFinished) {

				if (!isPaused && !isCanceled) {

					textView.setText(String.valueOf(millisUntilFinished / 1000));

					// Gives 0 to 100: with duration 15, the divisor is 150, so 9000 ms left gives
					// progress 60.
					int progress = (int) (millisUntilFinished / (duration*10));
					progressBar.setProgress(progress);
					duration1 = millisUntilFinished;


				}else cancel();
			}

			public void onFinish() {
				// Finishing while paused or canceled does nothing; navigation comes only from an
				// uninterrupted run.
				if (isPaused || isCanceled) return;

				// Both "pito" and "voz" default to true when the preference has never been saved.
				if(sharedPref.getBoolean("pito",true))
					SoundPool.playWhistle(getContext());
				if (sharedPref.getBoolean("voz",true)) {
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				Fragment fragment;
				fragment = new M9();
				loadFragment(fragment);


			}
		}.start();

		return view;
	}

	/**
	 * Restarts only the GIF; a paused countdown still needs continuar.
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
	 * Going to the background or to DetailActCls pauses the run, so its timer cancels at the next
	 * tick.
	 */
	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		isPaused = true;
	}

	/**
	 * Needs an attached fragment, because getActivity() supplies the FragmentManager for the
	 * replace.
	 */
	public void loadFragment(Fragment fragment) {

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Each view creates its own TTSManager in onCreateView, so it is shut down together with the
	 * view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ttsManager.shutDown();
	}
}
