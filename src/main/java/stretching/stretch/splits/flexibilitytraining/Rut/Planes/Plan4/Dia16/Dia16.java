/*
 * Shows day 16 of a stretching plan and runs a short countdown that leads into the routine.
 * onCreate fills the static slots with 15 exercises (name, description, GIF asset name, video
 * value), puts them in the list rows, loads each row's GIF from assets, and links each row to
 * DetailActCls. A 10-second countdown, started by the continue button, draws on a progress bar and
 * a seconds label. When it reaches zero it opens ActivityFrags and closes this screen's task
 * stack. The isPaused and isCanceled flags are the only way to stop a running countdown: its next
 * tick sees them and cancels the timer, while timeRemaining keeps the point to resume from.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia16 extends AppCompatActivity {
	
	//IMAGEN FONDO IMAGEVIEW
	public static int imagenFondo;
	
	//TEXTVIEW
	public static String nDia;
	/**
	 * Resource ids for the day, routine, coach, description and plan texts. They are public
	 * static, so they keep the values of the most recent onCreate at class level after this
	 * instance is gone.
	 */
	public static int textDia;
	public static int textRutina;
	public static int textCoach;
	public static int textDesc;
	public static int textPlanes;
	
	//TIEMPOS
	public static String timeSerie;
	public static String timePause;
	
	/**
	 * Slot N of the ejercicio, desc, gif and video fields together describes exercise N, shown in
	 * row N. Slot 01 is also the text spoken when the countdown ends.
	 */
	public static String ejercicio01;
	public static String ejercicio02;
	public static String ejercicio03;
	public static String ejercicio04;
	public static String ejercicio05;
	public static String ejercicio06;
	public static String ejercicio07;
	public static String ejercicio08;
	public static String ejercicio09;
	public static String ejercicio10;
	public static String ejercicio11;
	public static String ejercicio12;
	public static String ejercicio13;
	public static String ejercicio14;
	public static String ejercicio15;
	
	public static String desc01;
	public static String desc02;
	public static String desc03;
	public static String desc04;
	public static String desc05;
	public static String desc06;
	public static String desc07;
	public static String desc08;
	public static String desc09;
	public static String desc10;
	public static String desc11;
	public static String desc12;
	public static String desc13;
	public static String desc14;
	public static String desc15;
	
	/**
	 * Asset file names; onCreate opens each through the AssetManager, so each must match a file in
	 * the assets folder exactly.
	 */
	public static String gif01;
	public static String gif02;
	public static String gif03;
	public static String gif04;
	public static String gif05;
	public static String gif06;
	public static String gif07;
	public static String gif08;
	public static String gif09;
	public static String gif10;
	public static String gif11;
	public static String gif12;
	public static String gif13;
	public static String gif14;
	public static String gif15;
	
	/**
	 * Copied from Videos constants and passed unchanged to DetailActCls as the "video" extra.
	 */
	public static String video01;
	public static String video02;
	public static String video03;
	public static String video04;
	public static String video05;
	public static String video06;
	public static String video07;
	public static String video08;
	public static String video09;
	public static String video10;
	public static String video11;
	public static String video12;
	public static String video13;
	public static String video14;
	public static String video15;
	
	/**
	 * Countdown widgets: the bar, the whole-seconds label, and a second label that holds the start
	 * prompt until the first running tick clears it.
	 */
	private ProgressBar progressBar;
	private TextView textView;
	private TextView textView2;
	private TTSManager ttsManager = null;
	/**
	 * Set by taps that leave or interrupt the screen. A running timer sees it on its next tick and
	 * cancels itself; start() clears it.
	 */
	private boolean isPaused = false;
	/**
	 * Like isPaused, it stops the timer on its next tick and keeps onFinish from opening the
	 * routine. It is set by back navigation and row taps.
	 */
	private boolean isCanceled = false;
	/**
	 * Countdown length in milliseconds (10000 = 10 s). It doubles as the saved remainder: each
	 * running tick overwrites it, so start() resumes from where the last pause left it.
	 */
	private long timeRemaining = 10000;
	private CountDownTimer countDownTimer;
	/**
	 * Set in onPause only when a timer was actually running, and consumed in onResume, so a
	 * countdown the user had paused does not restart by itself.
	 */
	private boolean resumeCountdown = false;
	
	private SharedPreferences sharedPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Locked to portrait, so a rotation does not recreate the activity and drop the countdown
		// state.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The layout must contain every id looked up below. A missing one gives a null from
		// findViewById and a crash on the first call made on it.
		setContentView(R.layout.activity_clase_est_planes);
		
		//TEXTVIEW
		nDia = "16";
		textDia = R.string.dia16;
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
		timeSerie = "20";
		timePause = "15";
		
		// Names and descriptions are resolved once, in the current locale, at creation. The
		// strings, not the ids, are what later go into intents and speech.
		ejercicio01 = getResources().getString(R.string.est_70);
		desc01 = getResources().getString(R.string.Desc_est_70);
		
		gif01 = "est_70.gif";
		
		video01 = Videos.est_70;
		
		ejercicio02 = getResources().getString(R.string.est_71);
		desc02 = getResources().getString(R.string.Desc_est_71);
		
		gif02 = "est_71.gif";
		
		video02 = Videos.est_71;
		
		ejercicio03 = getResources().getString(R.string.est_72);
		desc03 = getResources().getString(R.string.Desc_est_72);
		
		gif03 = "est_72.gif";
		
		video03 = Videos.est_72;
		
		ejercicio04 = getResources().getString(R.string.est_73);
		desc04 = getResources().getString(R.string.Desc_est_73);
		
		gif04 = "est_73.gif";
		
		video04 = Videos.est_73;
		
		ejercicio05 = getResources().getString(R.string.est_74);
		desc05 = getResources().getString(R.string.Desc_est_74);
		
		gif05 = "est_74.gif";
		
		video05 = Videos.est_74;
		
		ejercicio06 = getResources().getString(R.string.est_45);
		desc06 = getResources().getString(R.string.Desc_est_45);
		
		gif06 = "est_45.gif";
		
		video06 = Videos.est_45;
		
		ejercicio07 = getResources().getString(R.string.est_46);
		desc07 = getResources().getString(R.string.Desc_est_46);
		
		gif07 = "est_46.gif";
		
		video07 = Videos.est_46;
		
		ejercicio08 = getResources().getString(R.string.est_40);
		desc08 = getResources().getString(R.string.Desc_est_40);
		
		gif08 = "est_40.gif";
		
		video08 = Videos.est_40;
		
		ejercicio09 = getResources().getString(R.string.est_32);
		desc09 = getResources().getString(R.string.Desc_est_32);
		
		gif09 = "est_32.gif";
		
		video09 = Videos.est_32;
		
		ejercicio10 = getResources().getString(R.string.est_30);
		desc10 = getResources().getString(R.string.Desc_est_30);
		
		gif10 = "est_30.gif";
		
		video10 = Videos.est_30;
		
		ejercicio11 = getResources().getString(R.string.est_27);
		desc11 = getResources().getString(R.string.Desc_est_27);
		
		gif11 = "est_27.gif";
		
		video11 = Videos.est_27;
		
		ejercicio12 = getResources().getString(R.string.est_26);
		desc12 = getResources().getString(R.string.Desc_est_26);
		
		gif12 = "est_26.gif";
		
		video12 = Videos.est_26;
		
		ejercicio13 = getResources().getString(R.string.est_20);
		desc13 = getResources().getString(R.string.Desc_est_20);
		
		gif13 = "est_20.gif";
		
		video13 = Videos.est_20;
		
		ejercicio14 = getResources().getString(R.string.est_19);
		desc14 = getResources().getString(R.string.Desc_est_19);
		
		gif14 = "est_19.gif";
		
		video14 = Videos.est_19;
		
		ejercicio15 = getResources().getString(R.string.est_06);
		desc15 = getResources().getString(R.string.Desc_est_06);
		
		gif15 = "est_06.gif";
		
		video15 = Videos.est_06;
		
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
		
		//GIFIMAGEVIEW
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
		// Reads the whole GIF asset into a byte array before animating it. An IOException, such as
		// a missing asset, is swallowed, so that row simply shows no animation while the rest of
		// onCreate carries on.
		try {
			gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
			gifView01.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
		try {
			gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
			gifView02.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
		try {
			gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
			gifView03.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
		try {
			gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
			gifView04.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
		try {
			gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
			gifView05.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
		try {
			gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
			gifView06.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
		try {
			gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
			gifView07.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
		try {
			gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
			gifView08.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
		try {
			gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
			gifView09.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
		try {
			gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
			gifView10.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
		try {
			gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
			gifView11.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
		try {
			gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
			gifView12.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
		try {
			gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
			gifView13.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
		try {
			gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
			gifView14.startAnimation();
		} catch (IOException ignored) {}
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
		try {
			gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
			gifView15.startAnimation();
		} catch (IOException ignored) {}
		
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
		
		// Each row layout is the tap target for its exercise.
		LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);
		
		// Opening a detail screen sets both flags, so a running countdown cancels on its next
		// tick. Because isPaused is already true when onPause runs, resumeCountdown stays false
		// and the user must tap continue again on return. The four extras carry slot 01's values
		// to DetailActCls.
		layoutEjer01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", gif01);
				intent.putExtra("video", video01);
				startActivity(intent);
			}
		});
		
		layoutEjer02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer05.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer06.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer07.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer08.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer09.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		layoutEjer15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		
		//ProgressBar
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Rotated 180 degrees, so the bar drains in the opposite direction from a default one as
		// the progress value falls.
		progressBar.setRotation(180);
		textView = (TextView) findViewById(R.id.timer);
		textView2 = (TextView) findViewById(R.id.timer2);
		textView2.setText(R.string.start);
		
		//CARGAR TTS
		ttsManager = new TTSManager();
		// Initialised here, before any button can ask it to speak through initQueue.
		ttsManager.init(this);
		
		//CLOSE
		((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//MENU
		((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogMenu(Dia16.this);
			}
		});
		
		//CONFIGURACIÓN
		((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				Intent settings = new Intent(getApplication(), UserSettingsActivity.class);
				startActivity(settings);
			}
		});
		
		// Read here but used only inside click handlers and timer callbacks, all of which run
		// after onCreate has returned. The "voz" (speech) and "pito" (whistle) keys default to
		// true when unset.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		//INFORMACION ESTIRAMIENTO
		((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info dialog also pauses a running countdown, and dismissing it does not
				// restart it.
				isPaused = true;
				new DialogInfo(Dia16.this);
			}
		});
		
		//CONTINUAR SERIE
		((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue always goes through start(), which restarts from the saved
				// timeRemaining rather than from 10 seconds.
				start();
			}
		});
		
		//PAUSAR SERIE
		((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaks the pause prompt only when speech is enabled. The flag then makes the
				// timer cancel itself on its next tick, with at most about 100 ms of lag.
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
				isPaused = true;
			}
		});
		
		onNewIntent(getIntent());
	}
	
	@SuppressLint("SetTextI18n") //INICIO COUNTDOWN
	private void start() {
		isPaused = false;
		isCanceled = false;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(timeRemaining, 100) {
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					// Integer division truncates, so 4999 ms shows "4" and 999 ms shows "0".
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					textView2.setText("");
					// Progress is measured in tenths of a second: 10000 ms gives 100 and 4500 ms
					// gives 45.
					progressBar.setProgress((int) (millisUntilFinished / 100));
					// Saved only on ticks that run, so a paused timer leaves the value of its last
					// live tick for the next start().
					timeRemaining = millisUntilFinished;
				} else {
					// Cancels from inside its own callback, so a flag set anywhere takes effect
					// within one tick interval.
					cancel();
				}
			}
			
			public void onFinish() {
				// Guards the case where the time ran out after a flag was set, for example after a
				// pause or back, so the routine is not opened anyway.
				if (isPaused || isCanceled) return;
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getApplicationContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					// Announces the first exercise, the same slot-01 name shown in the first row.
					ttsManager.initQueue(ejercicio01);
				}
				progressBar.setProgress(0);
				Intent intent = new Intent(Dia16.this, ActivityFrags.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				// Closes this activity and the ones below it that share its affinity, so back from
				// ActivityFrags cannot return to this countdown.
				finishAffinity();
			}
		}.start();
		
		if (sharedPref.getBoolean("voz", true)) {
			// Spoken on every start, including resumes after a pause or from onResume.
			ttsManager.initQueue(getResources().getString(R.string.start2));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A countdown still running stops while the screen is hidden, so it cannot open the
		// routine in the background. onResume starts it again.
		resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
		// Raising isPaused makes the timer cancel itself on its next tick, while timeRemaining
		// keeps the point at which it stopped.
		if (resumeCountdown) isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before restarting, so a later resume without a fresh pause cannot
		// start a second run.
		if (resumeCountdown) {
			resumeCountdown = false;
			start();
		}
	}

	//ACTION BOTON ATRAS
	@Override
	public void onBackPressed() {
		// Set before leaving, so a timer that ticks or finishes while the activity is closing does
		// nothing.
		isCanceled = true;
		finish();
		// Unlike the completed countdown, back does not clear the stack; it finishes this screen
		// and opens Plan4Est in its place.
		startActivity(new Intent(this, Plan4Est.class));
	}
	
	/**
	 * Inner class whose constructor builds, fills and shows the dialog in one step. Creating an
	 * instance is all a caller does; nothing keeps a reference to it.
	 */
	public class DialogInfo {
		DialogInfo(Context mCtx) {
			final Dialog dialog = new Dialog(mCtx);
			// The title feature must be dropped before setContentView, which Android requires for
			// window features.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Cancelable, so back or a tap outside also closes it, in addition to the OK button.
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			// Full width and only as tall as its content, anchored to the bottom with the
			// DialogAnimation style.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			
			((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
			((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
			((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
			((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
			((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
			((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
			((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
			((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}
}
