/*
 * Shows the rest countdown that comes before exercise 8 of this day's plan, then replaces itself
 * with M8. It plays the exercise's GIF from assets and counts down Dia07.timePause seconds on a
 * text view and a reversed progress bar. The buttons and lifecycle callbacks set the shared flags
 * isPaused and isCanceled, and the timer reads them and stops itself on its next 100 ms tick
 * rather than being cancelled directly. Resuming starts a fresh timer from timeRemaining, the last
 * value a live tick stored. The left and right buttons jump to M7 or M8 at once.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M8;

public class P8 extends Fragment {



	/**
	 * ejercicio0Name holds the previous exercise's name, which is spoken when stepping back;
	 * ejercicioName is the upcoming exercise.
	 */
	String ejercicioName, ejercicio0Name;
	String ejercicioDesc, ejercicioGif, ejercicioVideo;

	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private TTSManager ttsManager = null;
	/**
	 * Either flag makes the running timer cancel itself on its next tick and makes onFinish do
	 * nothing; isCanceled is set only when leaving for another fragment.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Milliseconds still left, written by each live tick and used as the start value when the
	 * countdown is resumed.
	 */
	private long timeRemaining = 0;
	private CountDownTimer countDownTimer;
	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		ejercicio0Name = Dia07.ejercicio07;
		ejercicioName = Dia07.ejercicio08;
		ejercicioDesc = Dia07.desc08;
		ejercicioGif = Dia07.gif08;
		ejercicioVideo = Dia07.video08;

		TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);
		gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
		byte[] bytes;
		try {
			// Reads the whole asset file into memory; if it cannot be opened, the IOException is
			// caught and the view shows no animation.
			bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ex) {

		}

		ImageView iconEjercicio = (ImageView) rootView.findViewById(R.id.ejer8);
		iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
		iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		// Enlarges the eighth exercise marker in the row so that it stands out as the current one.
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
				// Opening the details pauses the countdown, and it stays paused after returning
				// until the resume button is tapped.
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
		// timePause must be a decimal integer string or parseInt throws; it must also be above
		// zero, because the progress formula divides by duration * 10.
		duration = Integer.parseInt(Dia07.timePause);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Rotating the bar makes it drain from the opposite side as progress falls.
		progressBar.setRotation(180);
		textView = (TextView) rootView.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		long milliseconds = duration * 1000;
		ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                gifImageView.stopAnimation();
				isPaused = true;
				if (sharedPref.getBoolean("voz", true)) {
					// Only the GIF and the speech react here; the timer notices isPaused on its
					// next tick.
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
				// The current timer is not cancelled here; isCanceled makes it stop on its next
				// tick before the fragment is replaced.
				loadFragment(new M7());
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
				loadFragment(new M8());
			}
		});

		ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only after a pause, so tapping during a running countdown does not start a
				// second timer.
				if (!isPaused) return;
				// Cancels any earlier timer so that two timers never drive the same views.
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
							// Scales to 0–100: with duration 20, 15000 ms left gives 15000 / 200 =
							// 75.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						} else {
							cancel();
						}
					}

					// Unlike the first timer, reaching the end after a resume moves straight to
					// M8, with no whistle, no speech and no reset of the bar.
					public void onFinish() {
						// Guards against a pause or skip that happened after the last tick.
						if (isPaused || isCanceled) return;
						loadFragment(new M8());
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
				// Both preference keys default to true, so the whistle and speech stay on unless
				// the user turned them off.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				loadFragment(new M8());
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
     * Marks the countdown paused whenever the fragment leaves the foreground, so it continues only
     * through the resume button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

	/**
	 * Swaps the given fragment into the activity's content_main container; the fragment must still
	 * be attached, since getActivity is called.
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
