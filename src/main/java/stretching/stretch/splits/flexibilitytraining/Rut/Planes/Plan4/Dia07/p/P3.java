/*
 * Runs the rest screen that precedes the exercise in Dia07.ejercicio03, showing its title and gif,
 * offering a detail view, and counting down Dia07.timePause seconds before switching to M3. The
 * first CountDownTimer starts in onCreateView, and Continue replaces it with one that starts from
 * timeRemaining; both consult the shared isPaused and isCanceled flags on every tick. Any pause,
 * info tap, arrow tap or onPause only raises those flags, after which the live timer cancels
 * itself. The left arrow returns to M2, and the right arrow and the countdown's end advance to M3
 * through loadFragment.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.w.M3;

public class P3 extends Fragment {


	private GifImageView gifImageView;

	private SharedPreferences sharedPref;

	private TextView textView;

	private ProgressBar progressBar;
	private int duration;

	private TTSManager ttsManager = null;

	/**
	 * Raised by pause, info, the arrows and onPause, and lowered only by Continue; timers cancel
	 * themselves once it is true.
	 */
	private boolean isPaused = false;
	/**
	 * Raised by the arrows before navigating, so an onFinish that still fires returns without
	 * loading M3 again.
	 */
	private boolean isCanceled = false;
	/**
	 * Last tick's remaining milliseconds while running, which is the starting value for Continue;
	 * it is 0 before any such tick.
	 */
	private long timeRemaining = 0;
	private CountDownTimer countDownTimer;
	String ejercicio0Name;
	String ejercicioName;
	String ejercicioDesc;

	String ejercicioGif, ejercicioVideo;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// ejercicio0Name is exercise 2, announced when the left arrow goes back; the other fields
		// describe exercise 3.
		ejercicio0Name = Dia07.ejercicio02;
		ejercicioName = Dia07.ejercicio03;
		ejercicioDesc = Dia07.desc03;
		ejercicioGif = Dia07.gif03;
		ejercicioVideo = Dia07.video03;
		//title
		TextView title = root.findViewById(R.id.titulo);
		title.setText(ejercicioName);
		//gif
		gifImageView = root.findViewById(R.id.gifImageView);
		try {
			// Loads the full gif asset into a byte array; an unopenable asset leaves the view
			// without animation, and the rest still proceeds.
			byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ignored) {
		}
		//ico info
		ImageView iv = root.findViewById(R.id.ejer3);
		// Highlights the ejer3 icon in red at a fixed height of 100 pixels to mark the exercise
		// this rest leads into.
		iv.setImageResource(R.drawable.ic_ejercicios);
		iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
		iv.getLayoutParams().height = 100;
		// Effectively final copies captured by the info listener below.
		final String titulo = ejercicioName;
		final String desc = ejercicioDesc;
		final String gif = ejercicioGif;
		final String video = ejercicioVideo;
		//button info
		LinearLayout info = root.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// The countdown is paused before the detail activity opens.
				isPaused = true;
				Intent i = new Intent(getContext(), DetailActCls.class);
				i.putExtra("titulo", titulo);
				i.putExtra("desc", desc);
				i.putExtra("gif", gif);
				i.putExtra("video", video);
				startActivity(i);
			}
		});

		//texto pequeño
		TextView textWiderholung = root.findViewById(R.id.textPausa);
		textWiderholung.setText(R.string.preparate);
		//sharedPref
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		//time Countdown
		duration = Integer.parseInt(Dia07.timePause);
		/**count down*/
		progressBar = root.findViewById(R.id.progressBar);
		// Flipped 180 degrees so the shrinking progress drains from the other side.
		progressBar.setRotation(180);
		textView = root.findViewById(R.id.timer);
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// Computed in int and then widened; for example, 45 seconds becomes 45000 ms.
		final long timeCountdown = duration * 1000;
		//botones
		ImageView pausa = root.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;
				/*audio*/
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});
		ImageView left = root.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M2());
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
				loadFragment(new M3());
			}
		});
		ImageView go = root.findViewById(R.id.continuar);
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing unless paused, which keeps a second timer from starting alongside a
				// running one.
				if (!isPaused) return;
				// Stops the previous timer at once rather than waiting for its next tick to notice
				// the flags.
				if (countDownTimer != null) countDownTimer.cancel();
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// Resumes from timeRemaining; when it ends it just loads M3, without the whistle
				// or voice of the first timer.
				countDownTimer = new CountDownTimer(timeRemaining, 100) {// 100 means, onTick function will be called after every 100 miliseconds.
					@Override
					public void onTick(long millisUntilFinished) {
						// Continue cancels this timer through countDownTimer; otherwise it is
						// stopped only through these flags. Any button or onPause that sets one
						// stops it at its next tick, up to 100 ms later.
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
						loadFragment(new M3());
					}
				}.start();
			}
		});
		//START countdown
		countDownTimer = new CountDownTimer(timeCountdown, 100) {    // 100 means, onTick function will be called after every 100 miliseconds.
			@Override
			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled) {
					cancel();
				} else {
					// Truncated seconds, so 9950 ms shows 9.
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// Remaining share as 0 to 100: ms*100 / (duration*1000) simplifies to ms /
					// (duration*10); with duration 30 and 12000 ms left, 12000 / 300 = 40.
					int percentage = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(percentage);
					// Updated only on running ticks, so a pause keeps the last displayed time.
					timeRemaining = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				// A raised flag means the user paused or left, so the whistle, the voice and
				// navigation are skipped.
				if (isPaused || isCanceled) return;
				if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
				if(sharedPref.getBoolean("voz", true)){
					// Speaks exercise 3's name as M3 takes over.
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				loadFragment(new M3());
			}
		}.start();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Brings back the gif animation only; the countdown resumes solely through Continue
		// because isPaused is still set.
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
		// Backgrounding the screen halts the countdown on its next tick.
		isPaused = true;
	}
	//loadFragment
	public void loadFragment(Fragment fragment) {
		// Replaces the host activity's content_main container with the given screen and commits.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Shuts down the TTSManager this view created in onCreateView.
		ttsManager.shutDown();
	}
}
