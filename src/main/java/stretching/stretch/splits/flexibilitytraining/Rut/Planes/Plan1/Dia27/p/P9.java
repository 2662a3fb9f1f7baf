/*
 * Drives the rest screen before exercise nine of day 27. It shows that exercise's title and GIF,
 * then counts Dia27.timePause seconds down in 100 ms ticks, updating a seconds label and a
 * progress bar. At zero it optionally whistles and speaks the exercise name before replacing
 * itself with M9. Buttons pause, resume, open details, or jump back to M8 or ahead to M9. They
 * coordinate with the timers only through the isPaused and isCanceled flags and the timeRemaining
 * snapshot that each tick writes.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M9;

public class P9 extends Fragment {

	private GifImageView gifImageView;
	String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	/**
	 * Any timer reading true on a tick cancels itself, and its onFinish exits early; set by pause,
	 * info, both navigation buttons and onPause.
	 */
	private boolean isPaused = false;
	/**
	 * Raised only when the user navigates away with left or right; Continue lowers it again.
	 */
	private boolean isCanceled = false;
	/**
	 * Last unpaused millisecond count; Continue resumes from it, and it stays 0 until a tick has
	 * run unpaused.
	 */
	private long timeRemaining = 0 ;
	private CountDownTimer countDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// Holds exercise eight's name, used only by the back button's voice cue.
		ejercicio0Name = Dia27.ejercicio08;
		ejercicioName = Dia27.ejercicio09;
		ejercicioDesc = Dia27.desc09;
		ejercicioGif = Dia27.gif09;
		ejercicioVideo = Dia27.video09;

		TextView tituloText = (TextView)view.findViewById(R.id.titulo);
		tituloText.setText(ejercicioName);

		gifImageView = view.findViewById(R.id.gifImageView);

		// A missing or unreadable GIF asset is ignored; the screen still sets up without
		// animation.
		try {
			byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException e) {
		}

		ImageView iconEjercicio = (ImageView)view.findViewById(R.id.ejer9);
		iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
		iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
		iconEjercicio.getLayoutParams().height = 100;

		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;

		LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				gifImageView.stopAnimation();
				// Viewing details pauses the countdown, which then waits for Continue.
				isPaused = true;
				final Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);
				startActivity(intent);
			}
		});

		TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// GET TIME
		// Dia27.timePause must be a whole number of seconds as text; anything else throws
		// NumberFormatException here.
		duration = Integer.parseInt(Dia27.timePause);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setRotation(180); // Rotate progress bar by 180 degrees
		textView = (TextView) view.findViewById(R.id.timer);

		//VOZ
		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		// For example, timePause "30" gives 30000 ms, and onTick divides by 300 to get progress
		// 100 at the start.
		final long millisecond = duration * 1000;

		ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused = true;

				// A missing "voz" setting reads as true, so voice cues play by default.
				Boolean stateVoz = sharedPref.getBoolean("voz",true);

				if (stateVoz) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Raising both flags before replacing the fragment makes the live timer cancel on
				// its next tick and its onFinish skip loading M9 on top of M8.
				isPaused = true;
				isCanceled = true;

				boolean stateVoz = sharedPref.getBoolean("voz",true);
				if (stateVoz) {
					ttsManager.initQueue(ejercicio0Name);
				}

				Fragment ejercicio08 = new M8();
				loadFragment(ejercicio08);
			}
		});

		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				isPaused = true;
				isCanceled = true;

				boolean stateVoz = sharedPref.getBoolean("voz",true);
				if (stateVoz) {
					ttsManager.initQueue(ejercicioName);
				}

				// Skips the remaining rest; the exercise name is spoken but no whistle plays.
				Fragment ejercicio09 = new M9();
				loadFragment(ejercicio09);
			}
		});

		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignored while the countdown is still running.
				if (!isPaused) return;
				// Stops any existing timer so only one can reach onFinish.
				if (countDownTimer != null) countDownTimer.cancel();
				Boolean stateVoz = sharedPref.getBoolean("voz",true);
				if (stateVoz) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;
				// The new timer runs for timeRemaining. At the end it loads M9 directly, without
				// the whistle or voice that the first timer's onFinish gives.
				countDownTimer = new CountDownTimer(timeRemaining, 100) {
					public void onTick(long millisUntilFinished) {

						if (!isPaused && !isCanceled) {

							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Uses the full duration as divisor, so a resume at 12000 ms of 30 s
							// continues at 12000 / 300 = 40.
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}else {
							cancel();
						}
					}

					public void onFinish() {
						if (isPaused || isCanceled) return;
						// EXERCISE
						Fragment ejercicio09 = new M9();
						loadFragment(ejercicio09);
					}
				}.start();
			}
		});

		// COUNTDOWN TIMER
		countDownTimer = new CountDownTimer(millisecond, 100) {
			// Ticks about every 100 ms. With 30 s and 9990 ms left, the label shows 9 because
			// division truncates, and progress is 9990 / 300 = 33.
			public void onTick(long millisUntilFinished) {

				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}else {
					// Once paused or navigated away, the timer ends itself here instead of
					// counting on in the background.
					cancel();
				}
			}

			public void onFinish() {
				if (isPaused || isCanceled) return;
				// The whistle preference "pito" also defaults to true.
				boolean statePito = sharedPref.getBoolean("pito",true);
				if (statePito){
					SoundPool.playWhistle(getContext());
				}

				Boolean stateVoz = sharedPref.getBoolean("voz",true);
				if (stateVoz) {
					ttsManager.initQueue(ejercicioName);
				}

				progressBar.setProgress(0);

				// EXERCISE
				Fragment ejercicio09 = new M9();
				loadFragment(ejercicio09);
			}
		}.start();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the animation on each return to view, such as coming back from DetailActCls;
		// the countdown itself stays paused.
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
		// Pausing the fragment also pauses the countdown, so it cannot finish and replace
		// fragments while this screen is hidden.
		isPaused = true;
	}

	/**
	 * Swaps the given fragment into content_main of the host activity; it needs an attached
	 * fragment because getActivity() is not checked.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Shuts down the speech manager initialised in onCreateView for this view.
		ttsManager.shutDown();
	}
}
