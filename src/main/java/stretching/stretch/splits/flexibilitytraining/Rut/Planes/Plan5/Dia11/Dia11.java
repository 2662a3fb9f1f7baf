/*
 * Shows day 11 of a stretching plan and runs the short countdown that leads into it. onCreate
 * fills fifteen exercise rows with names, animated GIFs and a seconds value, and wires the row
 * taps and toolbar buttons. The countdown starts when the continue button calls start(), and it
 * counts down from 10 seconds in 100 ms ticks. When it completes, it opens ActivityFrags and
 * closes this task's activities. The pause, info and settings buttons, the row taps and back all
 * stop it by setting isPaused or isCanceled, which each tick checks. onPause and onResume use the
 * same flags to stop the countdown while the screen is hidden and restart it from the remaining
 * time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Holds its day data in public static fields, so code outside this activity can read them; each
 * onCreate overwrites them with this day's values.
 */
public class Dia11 extends AppCompatActivity {

	/**
	 * Exercise names in display order, numbered 01 to 15. Each number has a matching desc, gif and
	 * video field, and a row listener sends all four together.
	 */
	public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
			ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
	public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, gif01, gif02,
			gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
	public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
	/**
	 * These ints are resource ids, not text. They are passed straight to setImageResource or
	 * setText here and in DialogInfo.
	 */
	public static int imagenFondo;
	/**
	 * Stored as strings because they go straight into TextViews. The countdown below does not read
	 * them; it runs on timeRemaining.
	 */
	public static String timeSerie, timePause;
	public static int textDia, textRutina, textDesc, textPlanes, textCoach;
	private ProgressBar progressBar;
	private TextView textView, textView2;
	private SharedPreferences sharedPref;
	/**
	 * Created in onCreate before any button can queue speech, so handlers may use it without a
	 * null check.
	 */
	private TTSManager ttsManager = null;

	/**
	 * Set by the pause, info and settings buttons and by row taps; start() clears it. A tick that
	 * sees it set cancels the timer, and onFinish then returns without navigating.
	 */
	private boolean isPaused = false;
	/**
	 * Set by row taps and by back. It has the same effect on the timer as isPaused, and onPause
	 * also treats it as not running.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds still to count. onTick updates it, so start() after a pause continues from the
	 * last tick instead of the full 10 seconds.
	 */
	private long timeRemaining = 10000; // 10 segundos
	/**
	 * This is the app's helper CountDownTimer. start() cancels and replaces it on each call, so
	 * only one timer updates the views at a time.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Records in onPause whether the countdown was running, so onResume knows to restart it.
	 */
	private boolean resumeCountdown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is fixed to portrait before the layout is set. The layout supplies the text,
		// gif, secs and layoutEjer views for all fifteen rows.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);

		// The header shows nDia as text plus the routine, description and background resources.
		// DialogInfo later reads the same static fields.
		nDia = "11";
		textDia = R.string.dia11;
		textRutina = R.string.est_warm_09;
		textCoach = R.string.est_plans_05_desc;
		textDesc = R.string.Desc_estiramientob;
		textPlanes = R.string.est_plans_05;
		imagenFondo = R.drawable.est_plans_05;
		((ImageView) this.findViewById(R.id.image)).setImageResource(imagenFondo);
		((TextView) this.findViewById(R.id.titulo)).setText(textRutina);
		((TextView) this.findViewById(R.id.desc)).setText(textDesc);
		((TextView) this.findViewById(R.id.textDia)).setText(nDia);

		// Every row shows the same timeSerie value. timePause appears only in the info dialog.
		timeSerie = "20";
		timePause = "15";
		//ejercicio01
		ejercicio01 = getResources().getString(R.string.est_10);
		// Each exercise sets four parallel fields from one key: the name and description from
		// string resources, the GIF asset file name, and the matching Videos constant.
		desc01 = getResources().getString(R.string.Desc_est_10);
		gif01 = "est_10.gif";
		video01 = Videos.est_10;
		//ejercicio02
		ejercicio02 = getResources().getString(R.string.est_11);
		desc02 = getResources().getString(R.string.Desc_est_11);
		gif02 = "est_11.gif";
		video02 = Videos.est_11;
		//ejercicio03
		ejercicio03 = getResources().getString(R.string.est_19);
		desc03 = getResources().getString(R.string.Desc_est_19);
		gif03 = "est_19.gif";
		video03 = Videos.est_19;
		//ejercicio04
		ejercicio04 = getResources().getString(R.string.est_20);
		desc04 = getResources().getString(R.string.Desc_est_20);
		gif04 = "est_20.gif";
		video04 = Videos.est_20;
		//ejercicio05
		ejercicio05 = getResources().getString(R.string.est_26);
		desc05 = getResources().getString(R.string.Desc_est_26);
		gif05 = "est_26.gif";
		video05 = Videos.est_26;
		//ejercicio06
		ejercicio06 = getResources().getString(R.string.est_27);
		desc06 = getResources().getString(R.string.Desc_est_27);
		gif06 = "est_27.gif";
		video06 = Videos.est_27;
		//ejercicio07
		ejercicio07 = getResources().getString(R.string.est_30);
		desc07 = getResources().getString(R.string.Desc_est_30);
		gif07 = "est_30.gif";
		video07 = Videos.est_30;
		//ejercicio08
		ejercicio08 = getResources().getString(R.string.est_45);
		desc08 = getResources().getString(R.string.Desc_est_45);
		gif08 = "est_45.gif";
		video08 = Videos.est_45;
		//ejercicio09
		ejercicio09 = getResources().getString(R.string.est_46);
		desc09 = getResources().getString(R.string.Desc_est_46);
		gif09 = "est_46.gif";
		video09 = Videos.est_46;
		//ejercicio10
		ejercicio10 = getResources().getString(R.string.est_10);
		// Exercises 10 to 15 use the same keys as exercises 1 to 6, in the same order, so the list
		// shows that group of six a second time.
		desc10 = getResources().getString(R.string.Desc_est_10);
		gif10 = "est_10.gif";
		video10 = Videos.est_10;
		//ejercicio11
		ejercicio11 = getResources().getString(R.string.est_11);
		desc11 = getResources().getString(R.string.Desc_est_11);
		gif11 = "est_11.gif";
		video11 = Videos.est_11;
		//ejercicio12
		ejercicio12 = getResources().getString(R.string.est_19);
		desc12 = getResources().getString(R.string.Desc_est_19);
		gif12 = "est_19.gif";
		video12 = Videos.est_19;
		//ejercicio13
		ejercicio13 = getResources().getString(R.string.est_20);
		desc13 = getResources().getString(R.string.Desc_est_20);
		gif13 = "est_20.gif";
		video13 = Videos.est_20;
		//ejercicio14
		ejercicio14 = getResources().getString(R.string.est_26);
		desc14 = getResources().getString(R.string.Desc_est_26);
		gif14 = "est_26.gif";
		video14 = Videos.est_26;
		//ejercicio15
		ejercicio15 = getResources().getString(R.string.est_27);
		desc15 = getResources().getString(R.string.Desc_est_27);
		gif15 = "est_27.gif";
		video15 = Videos.est_27;
		((TextView) this.findViewById(R.id.text01)).setText(ejercicio01);
		((TextView) this.findViewById(R.id.text02)).setText(ejercicio02);
		((TextView) this.findViewById(R.id.text03)).setText(ejercicio03);
		((TextView) this.findViewById(R.id.text04)).setText(ejercicio04);
		((TextView) this.findViewById(R.id.text05)).setText(ejercicio05);
		((TextView) this.findViewById(R.id.text06)).setText(ejercicio06);
		((TextView) this.findViewById(R.id.text07)).setText(ejercicio07);
		((TextView) this.findViewById(R.id.text08)).setText(ejercicio08);
		((TextView) this.findViewById(R.id.text09)).setText(ejercicio09);
		((TextView) this.findViewById(R.id.text10)).setText(ejercicio10);
		((TextView) this.findViewById(R.id.text11)).setText(ejercicio11);
		((TextView) this.findViewById(R.id.text12)).setText(ejercicio12);
		((TextView) this.findViewById(R.id.text13)).setText(ejercicio13);
		((TextView) this.findViewById(R.id.text14)).setText(ejercicio14);
		((TextView) this.findViewById(R.id.text15)).setText(ejercicio15);
		// Each GIF asset is read fully into a byte array and handed to the view before its
		// animation starts. Each GIF has its own try block, so if one asset cannot be opened or
		// read, that view keeps no image and the later GIFs still load.
		GifImageView gifView01 = this.findViewById(R.id.gif01);
		try {
			gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
			gifView01.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView02 = this.findViewById(R.id.gif02);
		try {
			gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
			gifView02.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView03 = this.findViewById(R.id.gif03);
		try {
			gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
			gifView03.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView04 = this.findViewById(R.id.gif04);
		try {
			gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
			gifView04.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView05 = this.findViewById(R.id.gif05);
		try {
			gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
			gifView05.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView06 = this.findViewById(R.id.gif06);
		try {
			gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
			gifView06.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView07 = this.findViewById(R.id.gif07);
		try {
			gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
			gifView07.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView08 = this.findViewById(R.id.gif08);
		try {
			gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
			gifView08.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView09 = this.findViewById(R.id.gif09);
		try {
			gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
			gifView09.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView10 = this.findViewById(R.id.gif10);
		try {
			gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
			gifView10.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView11 = this.findViewById(R.id.gif11);
		try {
			gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
			gifView11.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView12 = this.findViewById(R.id.gif12);
		try {
			gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
			gifView12.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView13 = this.findViewById(R.id.gif13);
		try {
			gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
			gifView13.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView14 = this.findViewById(R.id.gif14);
		try {
			gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
			gifView14.startAnimation();
		} catch (IOException ex) {
		}
		GifImageView gifView15 = this.findViewById(R.id.gif15);
		try {
			gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
			gifView15.startAnimation();
		} catch (IOException ex) {
		}
		((TextView) this.findViewById(R.id.secs01)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs02)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs03)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs04)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs05)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs06)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs07)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs08)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs09)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs10)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs11)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs12)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs13)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs14)).setText(timeSerie);
		((TextView) this.findViewById(R.id.secs15)).setText(timeSerie);
		// The rows are looked up once here. Each listener below reads its numbered static fields
		// when it is clicked, not when it is registered.
		LinearLayout layoutEjer01 = this.findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjer02 = this.findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = this.findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = this.findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = this.findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = this.findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = this.findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = this.findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = this.findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = this.findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = this.findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = this.findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = this.findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = this.findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = this.findViewById(R.id.layoutEjer15);
		layoutEjer01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Setting both flags makes the running countdown cancel itself on its next tick.
				// onPause then finds it stopped and leaves resumeCountdown false, so the timer
				// does not restart on return; the user must press continue.
				isPaused = true;
				isCanceled = true;
				// Sends the exercise under the extra keys titulo, desc, gif and video. The other
				// fourteen listeners are identical except for the numbered fields they send.
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio01);
				actDesc.putExtra("desc", desc01);
				actDesc.putExtra("gif", gif01);
				actDesc.putExtra("video", video01);
				startActivity(actDesc);
			}
		});
		layoutEjer02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio02);
				actDesc.putExtra("desc", desc02);
				actDesc.putExtra("gif", gif02);
				actDesc.putExtra("video", video02);
				startActivity(actDesc);
			}
		});
		layoutEjer03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio03);
				actDesc.putExtra("desc", desc03);
				actDesc.putExtra("gif", gif03);
				actDesc.putExtra("video", video03);
				startActivity(actDesc);
			}
		});
		layoutEjer04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio04);
				actDesc.putExtra("desc", desc04);
				actDesc.putExtra("gif", gif04);
				actDesc.putExtra("video", video04);
				startActivity(actDesc);
			}
		});
		layoutEjer05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio05);
				actDesc.putExtra("desc", desc05);
				actDesc.putExtra("gif", gif05);
				actDesc.putExtra("video", video05);
				startActivity(actDesc);
			}
		});
		layoutEjer06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio06);
				actDesc.putExtra("desc", desc06);
				actDesc.putExtra("gif", gif06);
				actDesc.putExtra("video", video06);
				startActivity(actDesc);
			}
		});
		layoutEjer07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio07);
				actDesc.putExtra("desc", desc07);
				actDesc.putExtra("gif", gif07);
				actDesc.putExtra("video", video07);
				startActivity(actDesc);
			}
		});
		layoutEjer08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio08);
				actDesc.putExtra("desc", desc08);
				actDesc.putExtra("gif", gif08);
				actDesc.putExtra("video", video08);
				startActivity(actDesc);
			}
		});
		layoutEjer09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio09);
				actDesc.putExtra("desc", desc09);
				actDesc.putExtra("gif", gif09);
				actDesc.putExtra("video", video09);
				startActivity(actDesc);
			}
		});
		layoutEjer10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio10);
				actDesc.putExtra("desc", desc10);
				actDesc.putExtra("gif", gif10);
				actDesc.putExtra("video", video10);
				startActivity(actDesc);
			}
		});
		layoutEjer11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio11);
				actDesc.putExtra("desc", desc11);
				actDesc.putExtra("gif", gif11);
				actDesc.putExtra("video", video11);
				startActivity(actDesc);
			}
		});
		layoutEjer12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio12);
				actDesc.putExtra("desc", desc12);
				actDesc.putExtra("gif", gif12);
				actDesc.putExtra("video", video12);
				startActivity(actDesc);
			}
		});
		layoutEjer13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio13);
				actDesc.putExtra("desc", desc13);
				actDesc.putExtra("gif", gif13);
				actDesc.putExtra("video", video13);
				startActivity(actDesc);
			}
		});
		layoutEjer14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio14);
				actDesc.putExtra("desc", desc14);
				actDesc.putExtra("gif", gif14);
				actDesc.putExtra("video", video14);
				startActivity(actDesc);
			}
		});
		layoutEjer15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isPaused = true;
				isCanceled = true;
				Intent actDesc = new Intent(getApplicationContext(), DetailActCls.class);
				actDesc.putExtra("titulo", ejercicio15);
				actDesc.putExtra("desc", desc15);
				actDesc.putExtra("gif", gif15);
				actDesc.putExtra("video", video15);
				startActivity(actDesc);
			}
		});
		// Rotated 180 degrees, so the bar fills from the opposite end. onTick sets its progress in
		// tenths of a second left, which is 100 at the 10000 ms start.
		progressBar = this.findViewById(R.id.progressBar);
		progressBar.setRotation(180);
		textView = this.findViewById(R.id.timer);
		textView2 = this.findViewById(R.id.timer2);
		// timer2 shows the start prompt until the first tick clears it.
		textView2.setText(R.string.start);

		ttsManager = new TTSManager();
		ttsManager.init(this);

		//Cerrar Actividad
		(this.findViewById(R.id.buttonClose)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through onBackPressed, so it also cancels the countdown and opens
				// Plan5Est.
				onBackPressed();
			}
		});
		//Menu OptionsMenu
		(this.findViewById(R.id.buttonMenu)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu dialog does not touch the flags, so a running countdown keeps going
				// behind it.
				new DialogMenu(Dia11.this);
			}
		});
		//Abrir Ajustes/Configuracion
		(this.findViewById(R.id.buttonEditar)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only isPaused is set here. The timer cancels on its next tick, and onPause sees
				// it already paused, so after returning from settings the countdown waits for the
				// continue button.
				isPaused = true;
				Intent actSet = new Intent(getApplication(), UserSettingsActivity.class);
				startActivity(actSet);
			}
		});
		// Loaded before any listener can run. getBoolean is called at each cue, so a change made
		// in the settings screen applies to the next whistle or spoken line.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		(this.findViewById(R.id.buttonInfo)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog runs over this activity without pausing it, so the countdown stops
				// only through this flag. Dismissing the dialog does not clear the flag, so
				// continue is needed to resume.
				isPaused = true;
				new DialogInfo(Dia11.this);
			}
		});
		(this.findViewById(R.id.continuar)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// start() clears both flags and builds a new timer from timeRemaining. Pressing
				// continue while the countdown is already running restarts it from the last tick
				// and repeats the start announcement.
				start();
			}
		});
		(this.findViewById(R.id.pausa)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "voz" preference defaults to true, so the spoken pause cue plays unless it
				// has been turned off.
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
				// The timer is not cancelled here. Its next tick, at most 100 ms later, sees the
				// flag and cancels it, leaving timeRemaining at the last shown value.
				isPaused = true;
			}
		});
		onNewIntent(getIntent());
	}

	/**
	 * Begins or resumes the countdown from timeRemaining. The flags are cleared first, so the new
	 * timer's first tick is not cancelled at once, and any earlier timer is cancelled so two never
	 * write to the views together.
	 */
	private void start() {
		isPaused = false;
		isCanceled = false;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Ticks every 100 ms. That interval sets both the progress step and the longest delay
		// before a pause takes effect.
		countDownTimer = new CountDownTimer(timeRemaining, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					// The seconds shown are rounded down. For example, 9950 ms left shows 9 and
					// sets the progress to 99, and 3999 ms left shows 3 and sets it to 39.
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					textView2.setText("");
					int calc = (int) (millisUntilFinished / 100);
					progressBar.setProgress(calc);
					// Saved on every running tick, so a later start() resumes from here rather
					// than from the original 10000.
					timeRemaining = millisUntilFinished;
				} else {
					// A pause can take up to one tick interval to take effect, because the flags
					// are checked here.
					cancel();
				}
			}

			@Override
			public void onFinish() {
				// Guards against a finish that arrives after a pause, a row tap or back.
				if (isPaused || isCanceled) return;
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getApplicationContext());
				}
				if (sharedPref.getBoolean("voz", true)) {
					// The spoken cue at the end is always the first exercise's name, read from
					// ejercicio01.
					ttsManager.initQueue(ejercicio01);
				}
				progressBar.setProgress(0);
				// ActivityFrags gets no extras here. finishAffinity then finishes this activity
				// and those below it in the same task, so back from the routine does not return
				// here.
				Intent activitFrag = new Intent(Dia11.this, ActivityFrags.class);
				startActivity(activitFrag);
				// Desactivar la animación
				Dia11.this.overridePendingTransition(0, 0);
				finishAffinity();
			}
		}.start();
		// The start announcement is queued after the timer has begun, on both a first start and a
		// resume.
		if (sharedPref.getBoolean("voz", true)) {
			ttsManager.initQueue(getResources().getString(R.string.start2));
		}
	}

	@Override
	protected void onPause() {
		// super.onPause() runs first, as the Android lifecycle requires, before the running state
		// is recorded.
		super.onPause();
		// A countdown still running stops while the screen is hidden, so it cannot open the
		// routine in the background. onResume starts it again.
		resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
		// Setting isPaused makes the timer cancel on its next tick. timeRemaining keeps the value
		// from the last tick that ran.
		if (resumeCountdown) isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before start(), so a second onResume without an onPause does not
		// restart the timer again.
		if (resumeCountdown) {
			resumeCountdown = false;
			start();
		}
	}

	@Override
	public void onBackPressed() {
		// isCanceled stops any pending tick and makes onFinish return. The current activity is
		// finished, and Plan5Est is started as a new activity rather than relying on the back
		// stack.
		isCanceled = true;
		finish();
		startActivity(new Intent(this, Plan5Est.class));
	}

	// Dialog Info
	public class DialogInfo {
		/**
		 * Builds and shows the dialog in one step, so constructing a DialogInfo is the whole call.
		 * The window has no title, a transparent background, full width, bottom gravity and a
		 * slide animation style. Its text comes from the static day fields set in onCreate, and
		 * the two time values come from timeSerie and timePause.
		 */
		DialogInfo(Context context) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Cancelable, so back or a touch outside closes it the same way as the OK button.
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
				public void onClick(View v) {
					// Dismissing only closes the dialog. isPaused, set when the dialog opened,
					// stays true until continue calls start().
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
