package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M9;

/**
 * Rest screen before Dia23 exercise 09. It counts down Dia23.timePause seconds, then replaces
 * itself with M9 in R.id.content_main. No timer is kept in a field; each one stops itself on its
 * next tick once isPaused or isCanceled is set.
 */
public class P9 extends Fragment {

	private TTSManager ttsManager = null;
	private TextView textView;
	private ProgressBar progressBar;
	private int duration;
	private SharedPreferences sharedPref;
	private boolean isPaused = false; // Variable para rastrear el estado del cronómetro
	private boolean isCanceled = false;
	private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa
	private CountDownTimer countDownTimer;
	String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
	private GifImageView gifImageView;



	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		ejercicio0Name = Dia23.ejercicio08;
		ejercicioName = Dia23.ejercicio09;
		ejercicioDesc = Dia23.desc09;
		ejercicioGif = Dia23.gif09;
		ejercicioVideo = Dia23.video09;

		TextView titulo = (TextView) view.findViewById(R.id.titulo);
		titulo.setText(ejercicioName);

		// Obtener una referencia al ImageView
		gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

		// A missing or unreadable GIF leaves the view without animation; the rest of the screen
		// still works.
		try {
			// Leer el GIF desde los assets y establecerlo en el ImageView
			byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();
		} catch (IOException e) {
			// Si no se encuentra el GIF se ignora el error
		}

		// Obtener una referencia al ImageView
		ImageView ejerciciosImageView = (ImageView) view.findViewById(R.id.ejer9);
		ejerciciosImageView.setImageResource(R.drawable.ic_ejercicios); // Establecer el icono por defecto
		ejerciciosImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN); // Cambiar el color
		ViewGroup.LayoutParams params = ejerciciosImageView.getLayoutParams();
		// The height is in raw pixels, not dp.
		params.height = 100; // Cambia el alto del icono
		// These are final copies so the anonymous listener can capture them.
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String gif = ejercicioGif;
		final String video = ejercicioVideo;
		// Obtener una referencia al LinearLayout
		LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);

		// Establecer un OnClickListener en el LinearLayout
		infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// This keeps the countdown from running while the detail screen is open. Only the
				// continuar button resumes it.
				isPaused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);

				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", gif);
				intent.putExtra("video", video);
				startActivity(intent);
			}
		});

		TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
		textPausa.setText(R.string.preparate);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Obtener la duración de la pausa de la clase Dia23
		duration = Integer.parseInt(Dia23.timePause);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Voltea la progressBar 180 grados
		progressBar.setRotation(180);

		textView = (TextView) view.findViewById(R.id.timer);

		//CUENTA ATRÁS
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
		// The seconds are multiplied as an int and then widened to long, so 45 s becomes 45000 ms.
		// The Integer.parseInt above throws NumberFormatException when Dia23.timePause is not a
		// whole number.
		long durationMillis = duration*1000;

		ImageView play = (ImageView) view.findViewById(R.id.pausa);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				isPaused = true; // Marcar el cronómetro como pausado

				// Comprobar si la voz está activada en las preferencias
				if(sharedPref.getBoolean("voz", true)) {
					// This runs when "voz" is true or was never stored, since the default is true.
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
			}
		});

		ImageView atras = (ImageView) view.findViewById(R.id.left);
		atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				// This stops the running countdown at its next tick, so it does not go on to load
				// M9 after M8 is shown.
				isCanceled = true;
				// Comprobar si la voz está activada en las preferencias
				if(sharedPref.getBoolean("voz", true)) {
					// ejercicio0Name holds Dia23.ejercicio08, the exercise being returned to.
					ttsManager.initQueue(ejercicio0Name);
				}
				loadFragment(new M8());
			}
		});

		ImageView siguiente = (ImageView) view.findViewById(R.id.right);
		siguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				// This is the same stop as the back button. The voice then announces ejercicio09
				// before M9 is shown.
				isCanceled = true;
				// Comprobar si la voz está activada en las preferencias
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				loadFragment(new M9());
			}
		});

		// Listener del botón continuar
		ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPaused) return;
				if (countDownTimer != null) countDownTimer.cancel();
				// Comprobar si la voz está activada en las preferencias
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
				}
				gifImageView.startAnimation();
				// Both flags must be cleared before the new timer starts, or its first tick would
				// cancel it.
				isPaused = false;
				isCanceled = false;

				// This is the value stored by the last tick that ran. It is still 0 if no tick has
				// run yet.
				long remainingMillis = timeRemaining; // Obtiene el tiempo restante cuando se pausa

				// Crear un nuevo temporizador con el tiempo restante
				countDownTimer = new CountDownTimer(remainingMillis, 100) {
					public void onTick(long millisUntilFinished) {
						// This flag check is the only thing that stops a timer, so a pause or
						// cancel takes effect within one 100 ms tick.
						if (isPaused || isCanceled) { // Verificar si se ha pausado o cancelado el temporizador
							cancel(); // Cancelar el temporizador
							return;
						} else {
							// Actualiza el texto del TextView con el tiempo restante en segundos
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// This is the percentage of the pause still left. With duration 30 the
							// divisor is 300, so 15000 ms left gives 50 and 300 ms gives 1.
							int progressValue = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progressValue);
							timeRemaining = millisUntilFinished; // Guarda el tiempo restante

						}
					}

					public void onFinish() {
						if (isPaused || isCanceled) return;
						// The resumed countdown moves on to M9 without the whistle or voice used
						// by the first countdown.
						loadFragment(new M9());
					}
				}.start();
			}
		});

		// Crear un nuevo temporizador con un intervalo de 100 ms
		countDownTimer = new CountDownTimer(durationMillis, 100) {

			public void onTick(long millisUntilFinished) {
				if (isPaused || isCanceled) { // Verificar si se ha pausado o cancelado el temporizador
					cancel(); // Cancelar el temporizador
					return;
				} else {
					// Actualiza el texto del TextView con el tiempo restante en segundos
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// This is the same percentage as in the resumed timer. With duration 20, 10000
					// ms left gives 10000 / 200 = 50.
					int progressValue = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progressValue);
					// This is only updated while running, so after a pause it holds the last
					// tick's value, up to 100 ms old.
					timeRemaining = millisUntilFinished; // Guarda el tiempo restante

				}
			}

			public void onFinish() {
				if (isPaused || isCanceled) return;
				// Comprobar si el silbato está activado en las preferencias
				if(sharedPref.getBoolean("pito", true)) {
					// The whistle also plays when "pito" was never stored.
					SoundPool.playWhistle(getContext());
				}
				// Comprobar si la voz está activada en las preferencias
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicioName);
				}
				progressBar.setProgress(0);
				loadFragment(new M9());
			}
		}.start();
    return view;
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

		// Once paused, the countdown stays stopped until continuar is pressed. onStart restarts
		// the GIF but not the timer.
		isPaused = true; // Marcar el cronómetro como pausado
	}

	public void loadFragment( Fragment fragment ) {

        // This must only run while the fragment is attached, because getActivity() returns null
        // otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ttsManager.shutDown();
	}
}
