/*
 * Shows a get-ready pause before exercise 14 of Dia22. It plays the exercise's GIF from assets,
 * counts down Dia22.timePause seconds on a text view and a progress bar, and then replaces itself
 * in content_main with M14. The pause, info and lifecycle callbacks set isPaused, and the arrow
 * buttons also set isCanceled. Both timers read these flags on every tick, so setting either one
 * stops the countdown. Continue starts a fresh timer from timeRemaining, and voice cues go through
 * a TTSManager that lives as long as the view.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M14;

public class P14 extends Fragment {

	/**
	 * Created in onCreateView and shut down in onDestroyView, so each view gets its own instance.
	 */
	private TTSManager ttsManager = null;

	private TextView textView;
	private ProgressBar progressBar;
	private SharedPreferences sharedPref;
	private int duration;
	private GifImageView gifImageView;
	private boolean isPaused = false;
	private boolean isCanceled = false;
	String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
	/**
	 * Milliseconds left as of the last running tick; it stays 0 until the first tick, and continue
	 * resumes from it.
	 */
	private long timeRemaining = 0;
	/**
	 * Holds whichever timer is current, so continue can cancel it before starting the next one.
	 */
	private CountDownTimer countDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back to
		// M13.
		ejercicio0Name = Dia22.ejercicio13;
		ejercicioName = Dia22.ejercicio14;
		ejercicioDesc = Dia22.desc14;
		ejercicioGif = Dia22.gif14;
		ejercicioVideo = Dia22.video14;

		final TextView textViewTitulo = (TextView) root.findViewById(R.id.titulo);
		textViewTitulo.setText(ejercicioName);

		gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
		// If the asset can't be opened or read, the exception is dropped and the countdown below
		// still starts.
		try {
			InputStream inputStream = getContext().getAssets().open(ejercicioGif);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ex) {
		}

		ImageView imageView = (ImageView) root.findViewById(R.id.ejer14);
		imageView.setImageResource(R.drawable.ic_ejercicios);
		imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
		imageView.getLayoutParams().height = 100;

		// Final copies captured by the info listener, holding the values as read here.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;
		LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opening the detail screen pauses the countdown, which resumes only through
				// continue.
				gifImageView.stopAnimation();
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		final TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Throws NumberFormatException unless timePause is a whole number; x below is the same
		// span in milliseconds.
		duration = Integer.parseInt(Dia22.timePause);
		progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
		// Turned half a turn so the bar empties from the other side as the progress value falls.
		progressBar.setRotation(180);
		textView = (TextView) root.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(this.getContext());
		int x = duration * 1000;

		ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gifImageView.stopAnimation();
				isPaused = true;
				// The "voz" preference counts as on when it was never set.
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView left = (ImageView) root.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both flags are set before the transaction, so the running timer cancels on its
				// next tick and its onFinish does nothing.
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M13());
			}
		});

		ImageView right = (ImageView) root.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M14());
			}
		});

		ImageView imageView2 = (ImageView) root.findViewById(R.id.continuar);
		imageView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Acts only while paused, so a tap during a running countdown doesn't start a
				// second timer.
				if (!isPaused) return;
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// A new timer is created; the old one is cancelled above. If continue is
				// tapped before any tick, timeRemaining is still 0.
				countDownTimer = new CountDownTimer(timeRemaining, 100) {
					public void onTick(long millisUntilFinished) {
						if (isPaused || isCanceled) {
							this.cancel();
						} else {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							int progress = (int) (millisUntilFinished / (duration*10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}
					}
					// Unlike the first timer's finish, this one plays no whistle and speaks
					// nothing before moving to M14.
					public void onFinish() {
						if (isPaused || isCanceled) return;
						loadFragment(new M14());
					}
				}.start();
			}
		});

		// Ticks every 100 ms over duration seconds; once a flag is set, the next tick cancels it,
		// so a stop takes up to one tick.
		countDownTimer = new CountDownTimer(x, 100) {
			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled) {
					this.cancel();
				} else {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// duration*10 is one percent of the pause in ms, so progress runs from 100
					// down to 0; with duration 10 and 7,500 ms left, 7500/100 gives 75 and the
					// label shows 7500/1000 = 7.
					int progress = (int) (millisUntilFinished / (duration*10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}
			}
			public void onFinish() {
				if (isPaused || isCanceled) return;
				// "pito" controls the whistle and, like "voz", counts as on when unset.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				loadFragment(new M14());
			}
		}.start();

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the animation on every start, whatever isPaused holds.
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
		// Leaving the screen pauses the countdown, so after returning it runs again only through
		// continue.
		isPaused = true;
	}

	public void loadFragment(Fragment fragment) {
		// Needs the fragment to be attached to its activity; the new fragment takes this one's
		// place in content_main.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the TTS engine made in onCreateView.
		ttsManager.shutDown();
	}

}
