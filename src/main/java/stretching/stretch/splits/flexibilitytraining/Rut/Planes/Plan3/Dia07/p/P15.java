/*
 * Runs the rest countdown that comes before the exercise Dia07 stores under index 15. It shows
 * that exercise's title, a looping GIF from assets and a tinted icon, then counts down
 * Dia07.timePause seconds in 100 ms ticks, updating a seconds label and a progress bar. When the
 * count ends it can whistle and speak the exercise name, then replaces itself with M15. The pause,
 * resume, previous, next and info buttons and the lifecycle callbacks steer every timer only
 * through the isPaused, isCanceled and timeRemaining fields, which each tick reads.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M15;

public class P15 extends Fragment {

	// VIEWS
	private ProgressBar progressBar;
	private TextView textView;
	/**
	 * Rest length in whole seconds; it gives both the timer length and the progress divisor.
	 */
	private int duration;
	private GifImageView gifImageView;
	private SharedPreferences sharedPref;

	// TEXT TO SPEECH
	private TTSManager ttsManager = null;
	/**
	 * Builds the view and starts the countdown straight away; the listeners capture the final
	 * exercise strings read below.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		// Name of exercise 14, spoken when the user goes back to it.
		final String ejercicio0Name = Dia07.ejercicio14;
		final String ejercicioName = Dia07.ejercicio15;
		final String ejercicioDesc = Dia07.desc15;
		final String ejercicioGif = Dia07.gif15;
		final String ejercicioVideo = Dia07.video15;

		final TextView t = (TextView) view.findViewById(R.id.titulo);
		t.setText(ejercicioName);

		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		// The GIF is loaded whole into a byte array. If opening the asset fails, the exception is
		// caught and the view is left without an animation.
		try {
			InputStream inputStream = getContext().getAssets().open(ejercicioGif);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ex) { }

		ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
		imageView.setImageResource(R.drawable.ic_ejercicios);
		imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		// This is 100 raw pixels, not a dp value.
		imageView.getLayoutParams().height = 100;

		final String titu=ejercicioName;
		final String des=ejercicioDesc;
		final String g=ejercicioGif;
		final String v=ejercicioVideo;

		LinearLayout mLinearLayoutInfo = view.findViewById(R.id.info);
		mLinearLayoutInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				gifImageView.stopAnimation();
				// Opening the detail screen pauses the count; the timer cancels itself on its next
				// tick and waits for resume.
				isPaused = true;

				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		final TextView pausa = view.findViewById(R.id.textPausa);
		pausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		duration = Integer.parseInt(Dia07.timePause);


		progressBar =view.findViewById(R.id.progressBar);
		// A 180 degree rotation makes the bar empty toward the other end as progress drops.
		progressBar.setRotation(180);
		textView = view.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		// Started here, shut down in onDestroyView.
		ttsManager.init(getContext());

		// initialize the countdown timer
		long millisInFuture = duration*1000;

		ImageView play = view.findViewById(R.id.pausa);
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				gifImageView.stopAnimation();
				// The timer is not touched directly; it sees the flag on its next tick and stops,
				// and timeRemaining keeps the time it had left.
				isPaused = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});


		ImageView prev = view.findViewById(R.id.left);
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				isPaused = true;
				// Setting isCanceled as well keeps the old timer from firing onFinish and
				// replacing the new fragment.
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M14());
			}
		});


		ImageView next = view.findViewById(R.id.right);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				isPaused = true;
				isCanceled = true;

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M15());
			}
		});



		ImageView btResume = view.findViewById(R.id.continuar);
		btResume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// This check keeps a second timer from being started when resume is pressed during
				// a running count.
				if (!isPaused) return;
				if (countDownTimer != null) countDownTimer.cancel();

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}

				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				// Update the remaining time and start the countdown timer again
				countDownTimer = new CountDownTimer(timeRemaining,100) {
					public void onTick(long millisUntilFinished) {
						// if timer is being canceled, stops
						if (isPaused || isCanceled) {
							cancel();
						} else {
							String text=String.valueOf(millisUntilFinished/1000);
							textView.setText(text);
							// With duration 30 the divisor is 300, so 15000 ms left gives 50, and
							// the full 30000 ms gives 100.
							int progress = (int) (millisUntilFinished / (duration*10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
					}

					public void onFinish() {
						if (isPaused || isCanceled) return;

						loadFragment(new M15());
					}
				}.start();
			}
		});



		countDownTimer = new CountDownTimer(millisInFuture, 100) {

			public void onTick(long millisUntilFinished) {
				// Check if timer is being canceled
				if (isPaused || isCanceled) {
					// Pausing, navigating and onPause only set flags; this is where the timer
					// really stops.
					cancel();
				} else {
					// Whole seconds are truncated, so 2999 ms reads as 2.
					String text=String.valueOf(millisUntilFinished/1000);
					textView.setText(text);
					int progress = (int) (millisUntilFinished / (duration*10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}

			public void onFinish() {
				// This guard stops a paused or cancelled count from playing sounds or changing the
				// fragment.
				if (isPaused || isCanceled) return;

				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}

				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}

				progressBar.setProgress(0);
				loadFragment(new M15());
			}
		}.start();

		return view;
	}



	/**
	 * Replaces this fragment inside content_main; getActivity() means it must run while the
	 * fragment is attached. The transaction is not added to the back stack.
	 */
	public void loadFragment(Fragment fragment) {
		// load fragment
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}





	@Override
    public void onStart() {
        super.onStart();

		// Only the animation resumes on start; the countdown still needs the resume button if it
		// was paused.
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
		// Any move to the background pauses the count until resume is pressed.
		isPaused = true;
    }


	// TIMER VARS
	private boolean isPaused = false;
	/**
	 * Raised by the previous and next buttons; only resume lowers it.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left at the last tick, from which resume restarts.
	 */
	private long timeRemaining = 0;
	/**
	 * The current timer, cancelled and replaced by resume.
	 */
	private CountDownTimer countDownTimer;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees the text-to-speech engine that onCreateView started.
		ttsManager.shutDown();
	}

}
