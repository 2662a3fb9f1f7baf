/*
 * Shows a get-ready countdown for the Dia06 entry read from the ejercicio08, desc08, gif08 and
 * video08 fields, then swaps in M8 when the time runs out. onCreateView fills the views, wires the
 * buttons and starts a CountDownTimer. Every tick and finish callback reads the shared isPaused
 * and isCanceled flags, so pausing, skipping or leaving the screen stops the run on its next tick.
 * duration1 keeps the remaining milliseconds, and continuar builds a fresh timer from it. The left
 * and right buttons jump to M7 or M8 through loadFragment, which replaces the content of
 * R.id.content_main.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M8;

public class P8 extends Fragment {
	private ProgressBar progressBar;
	private TextView textView;
	private GifImageView gifImageView;
	/**
	 * Rest length in whole seconds, parsed from Dia06.timePause; it also scales the progress bar.
	 */
	private int duration;
	private SharedPreferences sharedPref;
	private TTSManager ttsManager = null;
	String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
	/**
	 * Each timer callback reads this, so a paused run cancels on its next tick instead of updating
	 * the views.
	 */
	private boolean isPaused = false;
	/**
	 * Set only by left and right, so a timer that still fires after navigation does not load a
	 * second fragment.
	 */
	private boolean isCanceled = false;
	private CountDownTimer countDownTimer;
	/**
	 * Milliseconds left as of the last unpaused tick; it starts at 0 and becomes the length of the
	 * timer that continuar builds.
	 */
	private long duration1 = 0;

	@Nullable
	@Override
	public View onCreateView(
			final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// Name of the previous entry, passed to the speech queue when the left button goes back to
		// M7.
		ejercicio0Name = Dia06.ejercicio07;
		ejercicioName = Dia06.ejercicio08;
		ejercicioDesc = Dia06.desc08;
		ejercicioGif = Dia06.gif08;
		ejercicioVideo = Dia06.video08;
		// Final copies let the info listener pass these values to DetailActCls as extras.
		final String title = ejercicioName;
		final String desc = ejercicioDesc;
		final String gif = ejercicioGif;
		final String video = ejercicioVideo;

		TextView titulo;
		titulo = (TextView) view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		// A missing or unreadable GIF asset is ignored: the view stays without an animation and
		// the rest of the screen still loads.
		try {
			InputStream inputStream = getContext().getAssets().open(ejercicioGif);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();

		} catch (IOException ex) {
		}

		ImageView ejer;
		ejer = view.findViewById(R.id.ejer8);
		ejer.setImageResource(R.drawable.ic_ejercicios);
		int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
		ejer.setColorFilter(color, PorterDuff.Mode. SRC_IN );
		ejer.getLayoutParams().height = 100;

		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.info);
		// Opening the detail screen pauses the countdown first, so after returning the user
		// resumes it with continuar.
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

		// parseInt throws NumberFormatException if timePause is not a plain integer string.
		duration = Integer.parseInt(Dia06.timePause);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Turning the bar by 180 degrees makes it drain from the opposite end as progress falls.
		progressBar.setRotation(180);
		textView = (TextView) view.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// The int product is widened to long; for example, timePause "10" gives 10000 ms.
		final long millisInFuture = duration * 1000;

		ImageView pausa = view.findViewById(R.id.pausa);
		// Only sets the flag; the running timer sees it on its next 100 ms tick and cancels there,
		// leaving duration1 at the last remaining value.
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
				// Both flags are set before navigating, so the old timer neither updates the views
				// nor loads M8 after this fragment is replaced.
				isPaused = true;
				isCanceled = true;
				if(sharedPref.getBoolean("voz",true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				Fragment fragment;
				fragment = new M7();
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
				fragment = new M8();
				loadFragment(fragment);
			}
		});

		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignored unless paused, so taps while the timer runs do not start a second timer.
				if (!isPaused) return;
				// The earlier timer is cancelled before a new one is assigned, so only one timer
				// writes to the views.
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

							// The scale is still based on the full duration, so the bar continues
							// from where it stopped.
							int progress = (int) (millisUntilFinished / (duration*10));
							progressBar.setProgress(progress);
							duration1 = millisUntilFinished;
						} else cancel();

					}

					// Unlike the first timer's finish, this one loads M8 without the whistle, the
					// spoken name or the progress reset.
					public void onFinish() {
						if (isPaused || isCanceled) return;

						Fragment fragment;
						fragment = new M8();
						loadFragment(fragment);
					}

				}.start();

			}
		});

		// The first timer covers the whole rest period and ticks every 100 ms.
		countDownTimer = new CountDownTimer(millisInFuture, 100) {

			public void onTick(long millisUntilFinished) {

				if (!isPaused && !isCanceled) {

					textView.setText(String.valueOf(millisUntilFinished / 1000));

					// Maps remaining time onto 0 to 100: with duration 10, the divisor is 100, so
					// 7500 ms left gives progress 75.
					int progress = (int) (millisUntilFinished / (duration*10));
					progressBar.setProgress(progress);
					duration1 = millisUntilFinished;


				}else cancel();
			}

			public void onFinish() {
				// A paused or canceled timer that reaches its end does nothing, so only a live run
				// moves on to M8.
				if (isPaused || isCanceled) return;

				// The "pito" and "voz" preferences both count as on when they were never set.
				if(sharedPref.getBoolean("pito",true))
					SoundPool.playWhistle(getContext());
				if (sharedPref.getBoolean("voz",true)) {
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				Fragment fragment;
				fragment = new M8();
				loadFragment(fragment);


			}
		}.start();

		return view;
	}

	/**
	 * The GIF restarts here, but the countdown stays paused until continuar is pressed.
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
	 * Leaving the screen, including opening DetailActCls, marks the run paused, so the timer
	 * cancels at its next tick.
	 */
	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		isPaused = true;
	}

	/**
	 * This relies on the fragment being attached, since the FragmentManager is reached through
	 * getActivity().
	 */
	public void loadFragment(Fragment fragment) {

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Releases the TTSManager that onCreateView set up, because each new view creates its own.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ttsManager.shutDown();
	}
}
