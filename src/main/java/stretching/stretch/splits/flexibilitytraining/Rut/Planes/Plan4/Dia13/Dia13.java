/*
 * Shows day 13 of a stretching plan: fifteen exercise rows, each with a name, a looping GIF from
 * assets and a fixed duration, plus a ten-second countdown that opens the ActivityFrags screen and
 * closes this task's activities when it runs out. onCreate writes each exercise's name,
 * description, GIF asset name and video value into public static fields before any click handler
 * or the countdown reads them. The countdown's state lives in isPaused, isCanceled and
 * timeRemaining. Buttons and lifecycle callbacks set the flags, the running timer cancels itself
 * on its next tick, and start() builds a fresh timer from the saved remaining time. Tapping an
 * exercise row opens DetailActCls with that exercise's data, and the info button opens a bottom
 * dialog with the day's plan details.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia13 extends AppCompatActivity {


	/**
	 * Per-slot exercise data: ejercicioNN is the display name, descNN the description text, gifNN
	 * an asset file name, and videoNN a value taken from Videos. All four are handed to
	 * DetailActCls on a row tap. Being static, they are overwritten each time an instance runs
	 * onCreate.
	 */
	public static String ejercicio01;
	public static String desc01;
	public static String gif01;
	public static String video01;
	public static String ejercicio02;
	public static String desc02;
	public static String gif02;
	public static String video02;
	public static String ejercicio03;
	public static String desc03;
	public static String gif03;
	public static String video03;
	public static String ejercicio04;
	public static String desc04;
	public static String gif04;
	public static String video04;
	public static String ejercicio05;
	public static String desc05;
	public static String gif05;
	public static String video05;
	public static String ejercicio06;
	public static String desc06;
	public static String gif06;
	public static String video06;
	public static String ejercicio07;
	public static String desc07;
	public static String gif07;
	public static String video07;
	public static String ejercicio08;
	public static String desc08;
	public static String gif08;
	public static String video08;
	public static String ejercicio09;
	public static String desc09;
	public static String gif09;
	public static String video09;
	public static String ejercicio10;
	public static String desc10;
	public static String gif10;
	public static String video10;
	public static String ejercicio11;
	public static String desc11;
	public static String gif11;
	public static String video11;
	public static String ejercicio12;
	public static String desc12;
	public static String gif12;
	public static String video12;
	public static String ejercicio13;
	public static String desc13;
	public static String gif13;
	public static String video13;
	public static String ejercicio14;
	public static String desc14;
	public static String gif14;
	public static String video14;
	public static String ejercicio15;
	public static String desc15;
	public static String gif15;
	public static String video15;

	/**
	 * Day-level values also read by DialogInfo. The int fields are string or drawable resource ids
	 * passed straight to setText or setImageResource, while nDia, timeSerie and timePause are
	 * literal text.
	 */
	public static int textRutina;
	public static int textDesc;
	public static String timeSerie;
	public static String timePause;
	public static int imagenFondo;
	public static String nDia;
	public static int textPlanes;
	public static int textCoach;
	public static int textDia;


	/**
	 * textView shows whole seconds left; textView2 shows the start prompt until the first tick
	 * clears it.
	 */
	private ProgressBar progressBar;
	private TextView textView2;
	private TextView textView;

	/**
	 * Created in onCreate; speech is only queued when the "voz" preference is true, which is also
	 * its default.
	 */
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;

	/**
	 * Either flag makes the running timer cancel itself on its next tick and makes onFinish return
	 * early. Row taps set both flags, back sets isCanceled, and pause, edit, info and onPause set
	 * isPaused.
	 */
	private boolean isPaused = false;
	private boolean isCanceled = false;
	/**
	 * Milliseconds the countdown still has left. It starts at 10000 and is overwritten on each
	 * tick, so a later start() continues from the last tick instead of from ten seconds.
	 */
	private long timeRemaining = 10 * 1000;
	private CountDownTimer cTimer;
	/**
	 * Set by onPause only when a live countdown was interrupted, and consumed by onResume to
	 * restart it.
	 */
	private boolean resumeCountdown = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The screen is locked to portrait before the layout is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);


		// Day-specific values; the header views below and DialogInfo read them back from these
		// static fields.
		nDia = "13";
		textDia = R.string.dia13;

		textRutina = R.string.est_warm_02;
		textCoach = R.string.est_plans_04_desc;
		textDesc = R.string.Desc_estiramientoa;
		textPlanes = R.string.est_plans_04;
		imagenFondo = R.drawable.est_plans_04;

		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageResource(imagenFondo);



		TextView titulo = (TextView) findViewById(R.id.titulo);
		titulo.setText(textRutina);
		TextView desc = (TextView) findViewById(R.id.desc);
		desc.setText(textDesc);

		TextView nDiatext = (TextView) findViewById(R.id.textDia);
		nDiatext.setText(nDia);



		// Every row shows the same timeSerie, while timePause is only shown in DialogInfo. Slots
		// 12 and 13 repeat exercises 9 and 10, and slot 15 repeats slot 1, so those rows share
		// text, GIF and video.
		timeSerie = "20";
		timePause = "15";
		ejercicio01 = getResources().getString(R.string.est_69);
		desc01 = getResources().getString(R.string.Desc_est_69);
		gif01 = "est_69.gif";
		video01 = Videos.est_69;
		ejercicio02 = getResources().getString(R.string.est_63);
		desc02 = getResources().getString(R.string.Desc_est_63);
		gif02 = "est_63.gif";
		video02 = Videos.est_63;
		ejercicio03 = getResources().getString(R.string.est_75);
		desc03 = getResources().getString(R.string.Desc_est_75);
		gif03 = "est_75.gif";
		video03 = Videos.est_75;
		ejercicio04 = getResources().getString(R.string.est_76);
		desc04 = getResources().getString(R.string.Desc_est_76);
		gif04 = "est_76.gif";
		video04 = Videos.est_76;
		ejercicio05 = getResources().getString(R.string.est_19);
		desc05 = getResources().getString(R.string.Desc_est_19);
		gif05 = "est_19.gif";
		video05 = Videos.est_19;
		ejercicio06 = getResources().getString(R.string.est_20);
		desc06 = getResources().getString(R.string.Desc_est_20);
		gif06 = "est_20.gif";
		video06 = Videos.est_20;
		ejercicio07 = getResources().getString(R.string.est_10);
		desc07 = getResources().getString(R.string.Desc_est_10);
		gif07 = "est_10.gif";
		video07 = Videos.est_10;
		ejercicio08 = getResources().getString(R.string.est_11);
		desc08 = getResources().getString(R.string.Desc_est_11);
		gif08 = "est_11.gif";
		video08 = Videos.est_11;
		ejercicio09 = getResources().getString(R.string.est_26);
		desc09 = getResources().getString(R.string.Desc_est_26);
		gif09 = "est_26.gif";
		video09 = Videos.est_26;
		ejercicio10 = getResources().getString(R.string.est_27);
		desc10 = getResources().getString(R.string.Desc_est_27);
		gif10 = "est_27.gif";
		video10 = Videos.est_27;
		ejercicio11 = getResources().getString(R.string.est_02);
		desc11 = getResources().getString(R.string.Desc_est_02);
		gif11 = "est_02.gif";
		video11 = Videos.est_02;
		ejercicio12 = getResources().getString(R.string.est_26);
		desc12 = getResources().getString(R.string.Desc_est_26);
		gif12 = "est_26.gif";
		video12 = Videos.est_26;
		ejercicio13 = getResources().getString(R.string.est_27);
		desc13 = getResources().getString(R.string.Desc_est_27);
		gif13 = "est_27.gif";
		video13 = Videos.est_27;
		ejercicio14 = getResources().getString(R.string.est_14);
		desc14 = getResources().getString(R.string.Desc_est_14);
		gif14 = "est_14.gif";
		video14 = Videos.est_14;
		ejercicio15 = getResources().getString(R.string.est_69);
		desc15 = getResources().getString(R.string.Desc_est_69);
		gif15 = "est_69.gif";
		video15 = Videos.est_69;

		// Row n's text view gets ejercicio n; the ids and fields must stay paired or rows and
		// detail screens will disagree.
		TextView name01 = (TextView) findViewById(R.id.text01);
		name01.setText(ejercicio01);
		TextView name02 = (TextView) findViewById(R.id.text02);
		name02.setText(ejercicio02);
		TextView name03 = (TextView) findViewById(R.id.text03);
		name03.setText(ejercicio03);
		TextView name04 = (TextView) findViewById(R.id.text04);
		name04.setText(ejercicio04);
		TextView name05 = (TextView) findViewById(R.id.text05);
		name05.setText(ejercicio05);
		TextView name06 = (TextView) findViewById(R.id.text06);
		name06.setText(ejercicio06);
		TextView name07 = (TextView) findViewById(R.id.text07);
		name07.setText(ejercicio07);
		TextView name08 = (TextView) findViewById(R.id.text08);
		name08.setText(ejercicio08);
		TextView name09 = (TextView) findViewById(R.id.text09);
		name09.setText(ejercicio09);
		TextView name10 = (TextView) findViewById(R.id.text10);
		name10.setText(ejercicio10);
		TextView name11 = (TextView) findViewById(R.id.text11);
		name11.setText(ejercicio11);
		TextView name12 = (TextView) findViewById(R.id.text12);
		name12.setText(ejercicio12);
		TextView name13 = (TextView) findViewById(R.id.text13);
		name13.setText(ejercicio13);
		TextView name14 = (TextView) findViewById(R.id.text14);
		name14.setText(ejercicio14);
		TextView name15 = (TextView) findViewById(R.id.text15);
		name15.setText(ejercicio15);


		// The GIF is read fully from assets into a byte array and handed to the view before its
		// animation starts. If opening or reading fails, the IOException is ignored, so that row
		// shows no animation while the other fourteen blocks still run.
		GifImageView gifView01 = (GifImageView)findViewById(R.id.gif01);
		try {
			InputStream inputStream = getAssets().open(gif01);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView01.setBytes(bytes);
			gifView01.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView02 = (GifImageView)findViewById(R.id.gif02);
		try {
			InputStream inputStream = getAssets().open(gif02);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView02.setBytes(bytes);
			gifView02.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView03 = (GifImageView)findViewById(R.id.gif03);
		try {
			InputStream inputStream = getAssets().open(gif03);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView03.setBytes(bytes);
			gifView03.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView04 = (GifImageView)findViewById(R.id.gif04);
		try {
			InputStream inputStream = getAssets().open(gif04);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView04.setBytes(bytes);
			gifView04.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView05 = (GifImageView)findViewById(R.id.gif05);
		try {
			InputStream inputStream = getAssets().open(gif05);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView05.setBytes(bytes);
			gifView05.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView06 = (GifImageView)findViewById(R.id.gif06);
		try {
			InputStream inputStream = getAssets().open(gif06);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView06.setBytes(bytes);
			gifView06.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView07 = (GifImageView)findViewById(R.id.gif07);
		try {
			InputStream inputStream = getAssets().open(gif07);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView07.setBytes(bytes);
			gifView07.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView08 = (GifImageView)findViewById(R.id.gif08);
		try {
			InputStream inputStream = getAssets().open(gif08);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView08.setBytes(bytes);
			gifView08.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView09 = (GifImageView)findViewById(R.id.gif09);
		try {
			InputStream inputStream = getAssets().open(gif09);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView09.setBytes(bytes);
			gifView09.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView10 = (GifImageView)findViewById(R.id.gif10);
		try {
			InputStream inputStream = getAssets().open(gif10);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView10.setBytes(bytes);
			gifView10.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView11 = (GifImageView)findViewById(R.id.gif11);
		try {
			InputStream inputStream = getAssets().open(gif11);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView11.setBytes(bytes);
			gifView11.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView12 = (GifImageView)findViewById(R.id.gif12);
		try {
			InputStream inputStream = getAssets().open(gif12);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView12.setBytes(bytes);
			gifView12.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView13 = (GifImageView)findViewById(R.id.gif13);
		try {
			InputStream inputStream = getAssets().open(gif13);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView13.setBytes(bytes);
			gifView13.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView14 = (GifImageView)findViewById(R.id.gif14);
		try {
			InputStream inputStream = getAssets().open(gif14);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView14.setBytes(bytes);
			gifView14.startAnimation();
		} catch (IOException ex) {

		}
		GifImageView gifView15 = (GifImageView)findViewById(R.id.gif15);
		try {
			InputStream inputStream = getAssets().open(gif15);
			byte[] bytes = IOUtils.toByteArray(inputStream);
			gifView15.setBytes(bytes);
			gifView15.startAnimation();
		} catch (IOException ex) {

		}

		TextView secs01 = (TextView) findViewById(R.id.secs01);
		secs01.setText(timeSerie);
		TextView secs02 = (TextView) findViewById(R.id.secs02);
		secs02.setText(timeSerie);
		TextView secs03 = (TextView) findViewById(R.id.secs03);
		secs03.setText(timeSerie);
		TextView secs04 = (TextView) findViewById(R.id.secs04);
		secs04.setText(timeSerie);
		TextView secs05 = (TextView) findViewById(R.id.secs05);
		secs05.setText(timeSerie);
		TextView secs06 = (TextView) findViewById(R.id.secs06);
		secs06.setText(timeSerie);
		TextView secs07 = (TextView) findViewById(R.id.secs07);
		secs07.setText(timeSerie);
		TextView secs08 = (TextView) findViewById(R.id.secs08);
		secs08.setText(timeSerie);
		TextView secs09 = (TextView) findViewById(R.id.secs09);
		secs09.setText(timeSerie);
		TextView secs10 = (TextView) findViewById(R.id.secs10);
		secs10.setText(timeSerie);
		TextView secs11 = (TextView) findViewById(R.id.secs11);
		secs11.setText(timeSerie);
		TextView secs12 = (TextView) findViewById(R.id.secs12);
		secs12.setText(timeSerie);
		TextView secs13 = (TextView) findViewById(R.id.secs13);
		secs13.setText(timeSerie);
		TextView secs14 = (TextView) findViewById(R.id.secs14);
		secs14.setText(timeSerie);
		TextView secs15 = (TextView) findViewById(R.id.secs15);
		secs15.setText(timeSerie);


		// Each whole row layout is the tap target, not just its text or GIF.
		LinearLayout layout01 = findViewById(R.id.layoutEjer01);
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

		// A row tap stops a running countdown by setting both flags, then opens DetailActCls with
		// the row's four values under the keys titulo, desc, gif and video. Because isPaused is
		// already true when onPause runs, the countdown is not restarted on return; the user
		// presses continue to resume it from timeRemaining.
		layout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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


		// The bar is drawn rotated 180 degrees. onTick sets it to milliseconds/100, so its value
		// falls from 100 toward 0 over the ten seconds; at 7450 ms it is 74.
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setRotation(180);
		textView = (TextView) findViewById(R.id.timer);
		textView2 = (TextView) findViewById(R.id.timer2);
		textView2.setText(R.string.start);
		// The speech manager is initialised with this activity here, before any button can queue
		// text on it.
		ttsManager = new TTSManager();
		ttsManager.init(this);



		ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close button reuses onBackPressed, so it cancels the countdown and returns
				// to Plan4Est exactly like the back key.
				onBackPressed();
			}
		});

		ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu dialog leaves the countdown running, unlike the info and edit buttons.
				new DialogMenu(Dia13.this);
			}
		});
		ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
		buttonEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening settings pauses without cancelling; since isPaused is true at onPause,
				// the countdown only resumes through continue.
				isPaused = true;
				startActivity(new Intent(Dia13.this.getApplication(),UserSettingsActivity.class));
			}
		});

		// The handlers for pause and continue and the timer callbacks read sharedPref, so it must
		// be assigned before the user can reach them.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		final ImageView buttoninfo = (ImageView) findViewById(R.id.buttonInfo);
		buttoninfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				isPaused = true;
				new DialogInfo(Dia13.this);
			}
		});

		ImageView buttonCont = (ImageView)findViewById(R.id.continuar);
		buttonCont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Continue both starts the first countdown and resumes a paused one, because
				// start() always begins from timeRemaining.
				start();
			}
		});

		ImageView buttonPause = (ImageView)findViewById(R.id.pausa);
		buttonPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pause announcement is only spoken when "voz" is on. Setting isPaused stops
				// the timer within one 100 ms tick, and timeRemaining keeps that tick's value.
				if(sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
				isPaused = true;
			}
		});

		// Dia13 does not override onNewIntent, so the launch intent reaches the inherited
		// implementation.
		onNewIntent(getIntent());
	}

	/**
	 * Clears both flags and cancels any earlier timer first, so an old timer cannot keep ticking
	 * alongside the new one. It then counts down from timeRemaining in 100 ms steps.
	 */
	private void start() {
		isPaused = false;
		isCanceled = false;
		if (cTimer != null) {
			cTimer.cancel();
		}
		cTimer = new CountDownTimer(timeRemaining, 100) {


			@Override
			public void onTick(long l) {
				// The flags are polled here rather than the timer being cancelled where they are
				// set; skipping the update leaves timeRemaining at the last tick. For example, l =
				// 6340 shows "6", sets progress 63 and stores 6340.
				if (isPaused || isCanceled) {
					cancel();
				} else {
					textView.setText(String.valueOf(l / 1000));
					textView2.setText("");
					int progress = (int) (l / 100);
					progressBar.setProgress(progress);
					timeRemaining = l;
				}
			}
			@Override
			public void onFinish() {
				// A countdown stopped by pause or cancel must not whistle or navigate, even if its
				// finish callback still fires.
				if (isPaused || isCanceled) return;

				if (sharedPref.getBoolean("pito", true))
					SoundPool.playWhistle(getApplicationContext());
				// Announces the first exercise's name as the routine begins; the whistle depends
				// on "pito", defaulting to true.
				if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicio01);

				progressBar.setProgress(0);
				// overridePendingTransition(0,0) suppresses the switch animation, and
				// finishAffinity then closes this activity and those below it in the same task, so
				// back from ActivityFrags does not return here.
				Intent intent = new Intent(Dia13.this, ActivityFrags.class);
				startActivity(intent);
				Dia13.this.overridePendingTransition(0,0);
				finishAffinity();
			}
		};
		cTimer.start();

		// The start announcement is queued after the timer starts, and is repeated on every resume
		// through start().
		if (sharedPref.getBoolean("voz", true)) {
			ttsManager.initQueue(getResources().getString(R.string.start2));
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		// A countdown still running stops while the screen is hidden, so it cannot open the
		// routine in the background. onResume starts it again.
		resumeCountdown = cTimer != null && !isPaused && !isCanceled;
		// cTimer being non-null alone does not mean it is running, since a paused timer still
		// exists, so both flags are checked first. Setting isPaused makes the timer cancel on its
		// next tick, keeping that tick's time for the restart.
		if (resumeCountdown) isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before restarting, so a later onResume without a new interruption
		// does nothing.
		if (resumeCountdown) {
			resumeCountdown = false;
			start();
		}
	}

@Override
public void onBackPressed(){
	// The super method is not called. Instead the countdown is cancelled so onFinish cannot
	// navigate, this activity finishes, and Plan4Est opens.
	isCanceled = true;
	finish();
	startActivity(new Intent(this, Plan4Est.class));
}
	/**
	 * Constructing a DialogInfo builds and shows the dialog at once. As an inner class it reads
	 * the static day fields set in onCreate.
	 */
	public class DialogInfo{

		DialogInfo(Context context){
			final Dialog dialog = new Dialog(context);
			// The title feature must be requested before setContentView. The transparent window
			// background leaves only the layout's own background visible, and the dialog sits
			// full-width at the bottom.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			TextView nDiatext = (TextView) dialog.findViewById(R.id.textDia);
			nDiatext.setText(nDia);
			TextView planes = (TextView) dialog.findViewById(R.id.textPlanes);
			planes.setText(textPlanes);
			TextView titulo = (TextView) dialog.findViewById(R.id.textRutina);
			titulo.setText(textRutina);
			TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
			desc.setText(textDesc);
			TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
			timeEx.setText(timeSerie);
			TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
			timeRest.setText(timePause);
			TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
			coach.setText(textCoach);

			// The OK button only dismisses the dialog; it does not clear isPaused, so the
			// countdown stays stopped until continue is pressed.
			Button buttonAt = (Button) dialog.findViewById(R.id.buttonOk);
			buttonAt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
