/*
 * Shows day 8 of a stretching plan as a list of fifteen exercises and runs a short lead-in
 * countdown that opens the guided routine screen when it reaches zero. onCreate fills the public
 * static fields with the day's texts, GIF asset names, video references and the time strings "30"
 * and "15", then pushes them into the layout and wires every row and button. start() drives the
 * countdown by building a CountDownTimer from timeRemaining. The buttons, row clicks, lifecycle
 * methods and timer callbacks all share the isPaused and isCanceled flags, and a set flag makes
 * the next tick cancel the timer. Each tick stores the remaining time, so a later start()
 * continues where the previous countdown stopped instead of from the full 10 s, while onPause and
 * onResume stop and restart a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Only one countdown object is held, in countDownTimer; start() cancels the old one before making
 * a new one, so repeated taps on continuar never leave two timers writing to the same views.
 */
public class Dia08 extends AppCompatActivity {

	/**
	 * Public static so the day's data outlives this instance and can be read through the class
	 * name, as onFinish does with ejercicio01; each onCreate overwrites all of them with this
	 * day's values.
	 */
	public static int imagenFondo;
	/**
	 * Four values per exercise, numbered 01 to 15 in display order: the localized title, the
	 * localized description, the GIF file name under assets, and the video reference from Videos;
	 * the same number also picks the text, gif, secs and layoutEjer views.
	 */
	public static String nDia, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02;
	public static String ejercicio03, desc03, gif03, video03, ejercicio04, desc04, gif04, video04;
	public static String ejercicio05, desc05, gif05, video05, ejercicio06, desc06, gif06, video06;
	public static String ejercicio07, desc07, gif07, video07, ejercicio08, desc08, gif08, video08;
	public static String ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10;
	public static String ejercicio11, desc11, gif11, video11, ejercicio12, desc12, gif12, video12;
	public static String ejercicio13, desc13, gif13, video13, ejercicio14, desc14, gif14, video14;
	public static String ejercicio15, desc15, gif15, video15;
	/**
	 * Kept as strings because they go straight into TextViews (the secs labels and the info
	 * dialog); nothing here parses them, so changing them does not change the countdown length.
	 */
	public static String timeSerie, timePause;
	/**
	 * These hold Android resource ids, not text; setText(int) resolves them when the screen and
	 * the info dialog are filled.
	 */
	public static int textDia, textRutina, textCoach, textDesc, textPlanes;

	private SharedPreferences sharedPref;
	private ProgressBar progressBar;
	private TextView textView;
	private TextView textView2;
	/**
	 * Created and initialised once in onCreate; every spoken message goes through initQueue.
	 */
	private TTSManager ttsManager = null;
	/**
	 * Set by the pause button, the row clicks, the edit and info buttons and onPause, and checked
	 * by the timer, whose next tick then cancels it; start() is the only place that clears it.
	 */
	private boolean isPaused = false;
	/**
	 * Set by the row clicks and onBackPressed; the timer treats it like isPaused, and onFinish
	 * also returns early when either flag is set, so a stopped countdown never opens the routine.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left in the lead-in countdown, starting at 10000 (10 s) and updated on each
	 * tick, so a new start() resumes from the last value seen: paused at 6420 ms, it restarts with
	 * 6420.
	 */
	private long timeRemaining = 10000;
	/**
	 * Null until the first start(); onPause reads null as no countdown ever having run.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Records, from onPause to onResume, that a running countdown was stopped only because the
	 * screen left the foreground.
	 */
	private boolean resumeCountdown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//Bloquea vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Every findViewById below depends on this layout, so it must come first or those lookups
		// return null.
		setContentView(R.layout.activity_clase_est_planes);

		//DIA NUMERO=============================================================================
		nDia = "8";
		textDia = R.string.dia8;


		//EJERCICIOS=============================================================================
		textRutina = R.string.est_warm_02;
		textCoach = R.string.est_plans_04_desc;
		textDesc = R.string.Desc_estiramientoa;
		textPlanes = R.string.est_plans_04;
		imagenFondo = R.drawable.est_plans_04;
		((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
		((TextView) findViewById(R.id.titulo)).setText(textRutina);
		((TextView) findViewById(R.id.desc)).setText(textDesc);
		((TextView) findViewById(R.id.textDia)).setText(nDia);

		//TIEMPOS
		timeSerie = "30";
		// timeSerie fills all fifteen secs labels and the info dialog's exercise time; timePause
		// only appears in the info dialog.
		timePause = "15";

		//EJERCICIO 01+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio01 = getResources().getString(R.string.est_01);
		desc01 = getResources().getString(R.string.Desc_est_01);
		//GIF
		gif01 = "est_01.gif";
		// gif01 above must be an exact file name in assets, since getAssets().open reads it below;
		// the video reference is only passed on to the detail screen.
		video01 = Videos.est_01;

		//EJERCICIO 02+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio02 = getResources().getString(R.string.est_02);
		desc02 = getResources().getString(R.string.Desc_est_02);
		//GIF
		gif02 = "est_02.gif";
		video02 = Videos.est_02;

		//EJERCICIO 03+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio03 = getResources().getString(R.string.est_08);
		// From slot 03 on the list skips est_03 to est_07; each slot uses the listed est_NN entry,
		// and its title, description, GIF and video should share the same NN so the detail screen
		// shows matching content.
		desc03 = getResources().getString(R.string.Desc_est_08);
		//GIF
		gif03 = "est_08.gif";
		video03 = Videos.est_08;

		//EJERCICIO 04+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio04 = getResources().getString(R.string.est_09);
		desc04 = getResources().getString(R.string.Desc_est_09);
		//GIF
		gif04 = "est_09.gif";
		video04 = Videos.est_09;

		//EJERCICIO 05+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio05 = getResources().getString(R.string.est_12);
		desc05 = getResources().getString(R.string.Desc_est_12);
		//GIF
		gif05 = "est_12.gif";
		video05 = Videos.est_12;

		//EJERCICIO 06+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio06 = getResources().getString(R.string.est_13);
		desc06 = getResources().getString(R.string.Desc_est_13);
		//GIF
		gif06 = "est_13.gif";
		video06 = Videos.est_13;

		//EJERCICIO 07+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio07 = getResources().getString(R.string.est_15);
		desc07 = getResources().getString(R.string.Desc_est_15);
		//GIF
		gif07 = "est_15.gif";
		video07 = Videos.est_15;

		//EJERCICIO 08+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio08 = getResources().getString(R.string.est_16);
		desc08 = getResources().getString(R.string.Desc_est_16);
		//GIF
		gif08 = "est_16.gif";
		video08 = Videos.est_16;

		//EJERCICIO 09+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio09 = getResources().getString(R.string.est_17);
		desc09 = getResources().getString(R.string.Desc_est_17);
		//GIF
		gif09 = "est_17.gif";
		video09 = Videos.est_17;

		//EJERCICIO 10+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio10 = getResources().getString(R.string.est_18);
		desc10 = getResources().getString(R.string.Desc_est_18);
		//GIF
		gif10 = "est_18.gif";
		video10 = Videos.est_18;

		//EJERCICIO 11+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio11 = getResources().getString(R.string.est_19);
		desc11 = getResources().getString(R.string.Desc_est_19);
		//GIF
		gif11 = "est_19.gif";
		video11 = Videos.est_19;

		//EJERCICIO 12+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio12 = getResources().getString(R.string.est_20);
		desc12 = getResources().getString(R.string.Desc_est_20);
		//GIF
		gif12 = "est_20.gif";
		video12 = Videos.est_20;

		//EJERCICIO 13+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio13 = getResources().getString(R.string.est_21);
		desc13 = getResources().getString(R.string.Desc_est_21);
		//GIF
		gif13 = "est_21.gif";
		video13 = Videos.est_21;

		//EJERCICIO 14+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio14 = getResources().getString(R.string.est_22);
		desc14 = getResources().getString(R.string.Desc_est_22);
		//GIF
		gif14 = "est_22.gif";
		video14 = Videos.est_22;

		//EJERCICIO 15+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		//Titulo
		ejercicio15 = getResources().getString(R.string.est_23);
		desc15 = getResources().getString(R.string.Desc_est_23);
		//GIF
		gif15 = "est_23.gif";
		video15 = Videos.est_23;

		//settear ejercicios*********************************************************************
		//TITULO
		((TextView) findViewById(R.id.text01)).setText(ejercicio01);
		((TextView) findViewById(R.id.text02)).setText(ejercicio02);
		((TextView) findViewById(R.id.text03)).setText(ejercicio03);
		((TextView) findViewById(R.id.text04)).setText(ejercicio04);
		((TextView) findViewById(R.id.text05)).setText(ejercicio05);
		((TextView) findViewById(R.id.text06)).setText(ejercicio06);
		((TextView) findViewById(R.id.text07)).setText(ejercicio07);
		((TextView) findViewById(R.id.text08)).setText(ejercicio08);
		((TextView) findViewById(R.id.text09)).setText(ejercicio09);
		((TextView) findViewById(R.id.text10)).setText(ejercicio10);
		((TextView) findViewById(R.id.text11)).setText(ejercicio11);
		((TextView) findViewById(R.id.text12)).setText(ejercicio12);
		((TextView) findViewById(R.id.text13)).setText(ejercicio13);
		((TextView) findViewById(R.id.text14)).setText(ejercicio14);
		((TextView) findViewById(R.id.text15)).setText(ejercicio15);
		//GIF
		GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
		// The whole GIF file is read into memory and handed to the view; if the asset is missing
		// or unreadable, the IOException is swallowed, that view stays empty, and the remaining
		// GIFs still load.
		try {
			gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
			gifView01.startAnimation();
		} catch (IOException ignored) {
		}

		// Each remaining slot follows the same pattern, so one failed asset only affects its own
		// view.
		GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
		try {
			gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
			gifView02.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
		try {
			gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
			gifView03.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
		try {
			gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
			gifView04.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
		try {
			gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
			gifView05.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
		try {
			gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
			gifView06.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
		try {
			gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
			gifView07.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
		try {
			gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
			gifView08.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
		try {
			gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
			gifView09.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
		try {
			gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
			gifView10.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView hifView11 = (GifImageView) findViewById(R.id.gif11);
		try {
			hifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
			hifView11.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
		try {
			gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
			gifView12.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
		try {
			gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
			gifView13.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
		try {
			gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
			gifView14.startAnimation();
		} catch (IOException ignored) {
		}

		GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
		try {
			gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
			gifView15.startAnimation();
		} catch (IOException ignored) {
		}

		//Timer
		((TextView) findViewById(R.id.secs01)).setText(timeSerie);
		((TextView) findViewById(R.id.secs02)).setText(timeSerie);
		((TextView) findViewById(R.id.secs03)).setText(timeSerie);
		((TextView) findViewById(R.id.secs04)).setText(timeSerie);
		((TextView) findViewById(R.id.secs05)).setText(timeSerie);
		((TextView) findViewById(R.id.secs06)).setText(timeSerie);
		((TextView) findViewById(R.id.secs07)).setText(timeSerie);
		((TextView) findViewById(R.id.secs08)).setText(timeSerie);
		((TextView) findViewById(R.id.secs09)).setText(timeSerie);
		((TextView) findViewById(R.id.secs10)).setText(timeSerie);
		((TextView) findViewById(R.id.secs11)).setText(timeSerie);
		((TextView) findViewById(R.id.secs12)).setText(timeSerie);
		((TextView) findViewById(R.id.secs13)).setText(timeSerie);
		((TextView) findViewById(R.id.secs14)).setText(timeSerie);
		((TextView) findViewById(R.id.secs15)).setText(timeSerie);

		//CLICKS EJERCICIOS
		//unir id
		LinearLayout layout01 = findViewById(R.id.layoutEjer01);
		// Each layout is the tappable row for one exercise, and the number in its id matches the
		// exercise fields that row opens.
		LinearLayout layout02 = findViewById(R.id.layoutEjer02);
		LinearLayout layout03 = findViewById(R.id.layoutEjer03);
		LinearLayout layout04 = findViewById(R.id.layoutEjer04);
		LinearLayout layout05 = findViewById(R.id.layoutEjer05);
		LinearLayout layout06 = findViewById(R.id.layoutEjer06);
		LinearLayout layout07 = findViewById(R.id.layoutEjer07);
		LinearLayout layout08 = findViewById(R.id.layoutEjer08);
		LinearLayout layout09 = findViewById(R.id.layoutEjer09);
		LinearLayout layout10 = findViewById(R.id.layoutEjer10);
		LinearLayout layout11 = findViewById(R.id.layoutEjer11);
		LinearLayout layout12 = findViewById(R.id.layoutEjer12);
		LinearLayout layout13 = findViewById(R.id.layoutEjer13);
		LinearLayout layout14 = findViewById(R.id.layoutEjer14);
		LinearLayout layout15 = findViewById(R.id.layoutEjer15);

		//detectar click ejercicio 01
		layout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both flags are set before leaving, so the countdown stops on its next tick and
				// onPause sees no running countdown; on return it stays stopped until continuar is
				// pressed.
				isPaused = true;
				isCanceled = true;
				// DetailActCls receives the slot's four values under the keys titulo, desc, gif
				// and video; every other row uses the same keys with its own numbered fields.
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", gif01);
				intent.putExtra("video", video01);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 02
		layout02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio02);
				intent.putExtra("desc", desc02);
				intent.putExtra("gif", gif02);
				intent.putExtra("video", video02);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 03
		layout03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio03);
				intent.putExtra("desc", desc03);
				intent.putExtra("gif", gif03);
				intent.putExtra("video", video03);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 04
		layout04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio04);
				intent.putExtra("desc", desc04);
				intent.putExtra("gif", gif04);
				intent.putExtra("video", video04);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 05
		layout05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio05);
				intent.putExtra("desc", desc05);
				intent.putExtra("gif", gif05);
				intent.putExtra("video", video05);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 06
		layout06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio06);
				intent.putExtra("desc", desc06);
				intent.putExtra("gif", gif06);
				intent.putExtra("video", video06);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 07
		layout07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio07);
				intent.putExtra("desc", desc07);
				intent.putExtra("gif", gif07);
				intent.putExtra("video", video07);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 08
		layout08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio08);
				intent.putExtra("desc", desc08);
				intent.putExtra("gif", gif08);
				intent.putExtra("video", video08);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 09
		layout09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio09);
				intent.putExtra("desc", desc09);
				intent.putExtra("gif", gif09);
				intent.putExtra("video", video09);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 10
		layout10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio10);
				intent.putExtra("desc", desc10);
				intent.putExtra("gif", gif10);
				intent.putExtra("video", video10);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 11
		layout11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio11);
				intent.putExtra("desc", desc11);
				intent.putExtra("gif", gif11);
				intent.putExtra("video", video11);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 12
		layout12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio12);
				intent.putExtra("desc", desc12);
				intent.putExtra("gif", gif12);
				intent.putExtra("video", video12);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 13
		layout13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio13);
				intent.putExtra("desc", desc13);
				intent.putExtra("gif", gif13);
				intent.putExtra("video", video13);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 14
		layout14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio14);
				intent.putExtra("desc", desc14);
				intent.putExtra("gif", gif14);
				intent.putExtra("video", video14);
				startActivity(intent);
			}
		});

		//detectar click ejercicio 15
		layout15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio15);
				intent.putExtra("desc", desc15);
				intent.putExtra("gif", gif15);
				intent.putExtra("video", video15);
				startActivity(intent);
			}
		});


		//TIMER==============================================================================
		progressBar = findViewById(R.id.progressBar);
		// Rotating by 180 degrees flips the bar, so it fills and drains from the end opposite its
		// default direction.
		progressBar.setRotation(180f);
		textView = findViewById(R.id.timer);
		textView2 = findViewById(R.id.timer2);
		// timer2 shows the start text until the first running tick clears it.
		textView2.setText(R.string.start);

		//TTS
		ttsManager = new TTSManager();
		// Initialised here, before any button or timer callback can queue speech.
		ttsManager.init(this);

		//***************************************** BOTONES ****************************************************
		//boton atras
		((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Takes the same path as the system back key, so the countdown is cancelled and
				// Plan4Est is opened.
				onBackPressed();
			}
		});

		//boton menu
		((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// DialogMenu receives this activity as its context; unlike the info and edit
				// buttons, this one leaves the countdown running.
				new DialogMenu(Dia08.this);

			}
		});

		//boton editar
		((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				isPaused = true;
				// Only isPaused is set, so the countdown stops on its next tick and onPause
				// records nothing to resume; after settings close, continuar restarts it from
				// timeRemaining.
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));

			}
		});

		// The default shared preferences hold the switches read here, voz for spoken cues and pito
		// for the whistle; both count as on when never set, because every getBoolean call defaults
		// to true.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		//boton info
		((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				isPaused = true;
				// Constructing DialogInfo builds and shows the dialog, and the object is not kept;
				// a dialog does not pause the activity, so the countdown stays stopped after it
				// closes until continuar is tapped.
				Dia08.DialogInfo builder = new Dia08.DialogInfo(Dia08.this);

			}
		});

		//boton continuar
		((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starts or resumes the countdown from timeRemaining; repeated taps replace the
				// running timer rather than adding another.
				start();

			}
		});

		//boton pausa
		((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the spoken cue depends on the voz setting; the pause flag below is set
				// either way.
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}

				// The timer keeps running until its next tick, within 100 ms, sees this flag and
				// cancels itself, and the time stored by the last running tick is kept.
				isPaused = true;

			}
		});

		// Hands the launching intent to onNewIntent; this class does not override it, so the
		// inherited handler receives it.
		onNewIntent(getIntent());

	}

	/**
	 * Clears both stop flags, replaces any earlier timer and counts down from timeRemaining in 100
	 * ms steps; at zero it plays the cues and replaces this screen with ActivityFrags.
	 */
	private void start(){

		// Both flags must be cleared before the new timer starts, or its first tick would see them
		// and cancel it at once.
		isPaused = false;
		isCanceled = false;

		// This local copy shadows the field. The field itself is written back on each tick through
		// Dia08.this.
		// Ticks come every 100 ms. With the 10000 ms start, there are about 100 ticks before
		// onFinish.
		if (countDownTimer != null) {
			// Stops an earlier timer that may still be ticking, for example after onResume or a
			// second tap on continuar.
			countDownTimer.cancel();
		}
		// this.timeRemaining is read once here, so later writes to the field do not change this
		// timer's length; they only matter for the next start().
		countDownTimer = new CountDownTimer(this.timeRemaining, 100) {

			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					// Integer division floors, so 9850 ms shows 9 and the last partial second
					// shows 0.
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					textView2.setText("");
					// Progress counts tenths of a second: 9850 ms gives 98 and the full 10000 ms
					// gives 100.
					int progress = (int) (millisUntilFinished / 100);
					progressBar.setProgress(progress);
					// Stored on the activity so a later start() resumes from here; only ticks that
					// pass the flag check update it.
					Dia08.this.timeRemaining = millisUntilFinished;
				} else {
					// A stopped tick cancels this timer instead of just skipping, so onFinish is
					// not reached; the flags stay set until start() clears them.
					cancel();
				}
			}

			public void onFinish() {
				// Covers a finish that arrives after a pause or cancel was requested but before
				// any tick cancelled the timer.
				if (isPaused || isCanceled) return;
				// pito defaults to true, so the whistle plays unless the user switched it off.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getApplicationContext());
				}

				if (sharedPref.getBoolean("voz", true)) {
					// Announces the routine's first exercise by reading the static title set in
					// onCreate.
					String txt = Dia08.ejercicio01;
					ttsManager.initQueue(txt);
				}

				// Reiniciar
				progressBar.setProgress(0);
				// ActivityFrags starts before this activity goes away, and
				// overridePendingTransition(0, 0) removes the switch animation.
				Intent intent1 = new Intent(Dia08.this, ActivityFrags.class);
				startActivity(intent1);
				overridePendingTransition(0, 0);
				// finishAffinity closes this activity and the ones below it in the task with the
				// same affinity, so back from the routine does not return to this list.
				finishAffinity();
			}
		};
		countDownTimer.start();

		//TTS
		if (sharedPref.getBoolean("voz", true)) {
			// The start cue is queued just after the timer starts, so it plays on every start(),
			// including the restart from onResume.
			ttsManager.initQueue(getResources().getString(R.string.start2));
		}
				}

	@Override
	protected void onPause() {
		super.onPause();
		// A countdown still running stops while the screen is hidden, so it cannot open the
		// routine in the background. onResume starts it again.
		resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
		// Setting isPaused makes the next tick cancel the timer, while the time left stays in
		// timeRemaining for onResume.
		if (resumeCountdown) isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a countdown stopped by onPause restarts; one the user paused, one cancelled, or one
		// never started stays as it is.
		if (resumeCountdown) {
			// Cleared first, so a later onResume without a new onPause does not start the
			// countdown again.
			resumeCountdown = false;
			start();
		}
	}

	//***************************************** BOTON ATRAS ANDROID******************************************************
	@Override
	public void onBackPressed() {

		//DETENER TIEMPO
		isCanceled = true;

		//volver al principal
		finish();
		// super.onBackPressed is not called; this activity finishes itself and opens Plan4Est as a
		// new screen instead of returning to whatever was below.
		Intent intent = new Intent(this, Plan4Est.class);
		startActivity(intent);

	}


	// ***************************************** MENU INFO *********************************************
	public class DialogInfo {
		/**
		 * Does all its work in the constructor: builds a full-width dialog anchored to the bottom
		 * from the static day fields, wires OK to dismiss it and shows it.
		 */
		DialogInfo(final Context package_context) {
			//dialog setting menu info
			final Dialog dialog1 = new Dialog(package_context);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The back key and taps outside close it too, not just the OK button.
			dialog1.setCancelable(true);
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog1.setContentView(R.layout.dialog_info_planes_rutina);
			dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// windowAnimations is set directly on the window's attributes object, so
			// DialogAnimation supplies the enter and exit animations.
			dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog1.getWindow().setGravity(Gravity.BOTTOM);

			TextView dialogDia = dialog1.findViewById(R.id.textDia);
			// nDia, timeSerie and timePause are strings set as text, while textPlanes, textRutina,
			// textDesc and textCoach are resource ids resolved by setText(int).
			dialogDia.setText(nDia);
			TextView dialogPlanes = dialog1.findViewById(R.id.textPlanes);
			dialogPlanes.setText(textPlanes);
			TextView dialogRutina = dialog1.findViewById(R.id.textRutina);
			dialogRutina.setText(textRutina);
			TextView dialogDesc = dialog1.findViewById(R.id.textDesc);
			dialogDesc.setText(textDesc);
			TextView dialogTimeClass = dialog1.findViewById(R.id.textTimeEx);
			dialogTimeClass.setText(timeSerie);
			TextView dialogTimeRest = dialog1.findViewById(R.id.textTimeRest);
			dialogTimeRest.setText(timePause);
			TextView dialogCoach = dialog1.findViewById(R.id.textCoach);
			dialogCoach.setText(textCoach);

			Button dialogButtonOK = dialog1.findViewById(R.id.buttonOk);
			dialogButtonOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog1.dismiss();
				}
			});

			dialog1.show();

		}
	}

}
