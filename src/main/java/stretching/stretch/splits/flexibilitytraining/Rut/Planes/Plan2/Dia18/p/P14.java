/*
 * Runs the rest countdown shown before exercise 15 of Dia18. It fills the shared pause layout with
 * that exercise's title and animated GIF, then starts a CountDownTimer of Dia18.timePause seconds
 * that ticks every 100 ms to update the timer text and progress bar; when it finishes it whistles,
 * speaks the exercise name and swaps in M15. The isPaused and isCanceled flags are shared by every
 * click handler, the lifecycle callbacks and both timers: once either is set, the running timer
 * cancels itself on its next tick and its onFinish does nothing. timeRemaining keeps the last
 * ticked value so the continue button can start a new timer from there, while the back and next
 * buttons jump straight to M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M14;

public class P14 extends Fragment {

	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	private SharedPreferences sharedPref;
	private TTSManager ttsManager = null;
	String ejercicio0Name ;
	String ejercicioName ;
	String ejercicioDesc ;
	String ejercicioGif ;
	String ejercicioVideo ;

	private boolean isPaused = false;
	private boolean isCanceled=false;
	private long timeRemaining = 0l;
	private CountDownTimer countDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
		
		ejercicio0Name = Dia18.ejercicio13;
		ejercicioName = Dia18.ejercicio14;
		ejercicioDesc = Dia18.desc14;
		ejercicioGif = Dia18.gif14;
		ejercicioVideo = Dia18.video14;

		((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

		gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

		try {
			byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException ex) {
		}

		ImageView ejer14 = (ImageView) v.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
		LinearLayout layoutInfo = (LinearLayout)v.findViewById(R.id.info);

		layoutInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused=true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v2);
				startActivity(intent);
			}
		});
		TextView textoPausa = (TextView) v.findViewById(R.id.textPausa);
		textoPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		duration = Integer.parseInt(Dia18.timePause);
		progressBar= (ProgressBar) v.findViewById(R.id.progressBar);
		progressBar.setRotation(180);
		textView = (TextView) v.findViewById(R.id.timer);

		ttsManager = new TTSManager();
		ttsManager.init(getContext());

		long totaltime = duration * 1000;

		ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
		pausar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				isPaused=true;

				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView atras= (ImageView) v.findViewById(R.id.left);
		atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused=true;
				isCanceled=true;
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M13());
			}
		});

		ImageView siguiente= (ImageView) v.findViewById(R.id.right);
		siguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused=true;
				isCanceled=true;
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M14());
			}
		});

		final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isPaused) return;
				if (countDownTimer != null) countDownTimer.cancel();
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				isPaused=false;
				isCanceled=false;

				//countdowntimer restant

				countDownTimer = new CountDownTimer(timeRemaining, 100){
					public void onTick(long millisUntilFinished) {
						if(!isPaused && !isCanceled) {
							textView.setText(String.valueOf((millisUntilFinished / 1000)));
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;
						}else{
							cancel();
						}
					}

					@Override
					public void onFinish() {
						if (isPaused || isCanceled) return;
						loadFragment(new M14());
					}
				}.start();
			}
		});

		countDownTimer = new CountDownTimer(totaltime,100) {

			public void onTick(long millisUntilFinished) {

				if(!isPaused && !isCanceled) {
					textView.setText(String.valueOf((millisUntilFinished / 1000)));
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;
				}else{
					cancel();
				}
			}

			public void onFinish() {
				if (isPaused || isCanceled) return;

				if(sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				loadFragment(new M14());
			};
		}.start();
		
		return v;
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

	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		isPaused=true;
	}

	public void loadFragment(Fragment fragment) {
		// create a FragmentTransaction to begin the transaction and replace the Fragment
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		// replace the FrameLayout with new Fragment
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit(); // save the changes
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ttsManager.shutDown();
	}
}
