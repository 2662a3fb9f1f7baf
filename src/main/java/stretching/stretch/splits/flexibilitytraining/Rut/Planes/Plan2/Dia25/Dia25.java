/*
 * Shows day 25 of a stretching plan: onCreate stores the day's labels and fifteen exercises (name,
 * description, gif asset name, video reference) in public static fields. It then lists the
 * exercises with animated gifs and a duration each, and a tap on an exercise opens a detail
 * screen. The play button starts a countdown that, when it runs out, opens ActivityFrags and
 * finishes this task's activities. The isPaused and isCanceled flags are shared by the click
 * handlers, the lifecycle callbacks and the timer's callbacks. The timer checks them on every tick
 * and onFinish checks them once, so setting either flag stops the countdown. DialogInfo reads the
 * same static fields to show the day's summary.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.workout.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia25 extends AppCompatActivity {

	private ProgressBar progressBar;
	private TextView textView, textView2;
	private TTSManager ttsManager = null;
	private SharedPreferences sharedPref;
	/**
	 * Set by the pause button, the exercise, edit and info taps, and onPause; only start() clears
	 * it. While true, the next tick cancels the timer and onFinish does nothing.
	 */
	private boolean isPaused = false;
	/**
	 * Set by exercise taps and onBackPressed, cleared by start(). Like isPaused, it stops the
	 * countdown at the next tick and blocks onFinish from opening the routine.
	 */
	private boolean isCanceled = false;
	/**
	 * Milliseconds left in the countdown, starting at 10000 (ten seconds). Each tick overwrites
	 * it, so start() resumes from the last tick's value: a pause at 6400 ms makes the next start
	 * run 6400 ms.
	 */
	private long timeRemaining = 10000;
	private CountDownTimer timer;
	/**
	 * True only when onPause stopped a countdown that was actively running; onResume restarts that
	 * countdown and clears the flag.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Filled in onCreate, one group of name, description, gif file name and video per exercise.
	 * The group number is its position in the list and matches the text, gif, secs and layoutEjer
	 * view ids with the same number.
	 */
	public static String nDia,
					timeSerie, timePause,
					ejercicio01, desc01, gif01, video01,
					ejercicio02, desc02, gif02, video02,
					ejercicio03, desc03, gif03, video03,
					ejercicio04, desc04, gif04, video04,
					ejercicio05, desc05, gif05, video05,
					ejercicio06, desc06, gif06, video06,
					ejercicio07, desc07, gif07, video07,
					ejercicio08, desc08, gif08, video08,
					ejercicio09, desc09, gif09, video09,
					ejercicio10, desc10, gif10, video10,
					ejercicio11, desc11, gif11, video11,
					ejercicio12, desc12, gif12, video12,
					ejercicio13, desc13, gif13, video13,
					ejercicio14, desc14, gif14, video14,
					ejercicio15, desc15, gif15, video15;

	/**
	 * Resource ids, not text; the views and DialogInfo pass them to setText or setImageResource.
	 */
	public static int textDia, textRutina, textDesc, textPlanes, textCoach, imagenFondo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_est_planes);

		// The day's labels are set before the views below read them, and DialogInfo reads them
		// again whenever it is opened.
		nDia = "25";
		textDia = R.string.dia25;
		textRutina = R.string.HeightIncrease;
		textCoach = R.string.est_plans_02_desc;
		textDesc = R.string.Desc_estiramientoa;
		textPlanes = R.string.est_plans_02;
		imagenFondo = R.drawable.est_plans_02;

		ImageView imagen = findViewById(R.id.image);
		imagen.setImageResource(imagenFondo);
		TextView titulo = findViewById(R.id.titulo);
		titulo.setText(textRutina);
		TextView desc = findViewById(R.id.desc);
		desc.setText(textDesc);
		TextView dia = findViewById(R.id.textDia);
		dia.setText(nDia);

		// Kept as strings because they go straight into TextViews. timeSerie is shown beside every
		// exercise and in the info dialog; in this class, timePause appears only in the dialog.
		timeSerie = "30";
		timePause = "15";

		// Each block loads one exercise's localized name and description from resources and pairs
		// them with a gif asset file name and a Videos entry. Exercise 1's name is also spoken
		// when the countdown ends.
		ejercicio01 = getResources().getString(R.string.est_24);
		desc01 = getResources().getString(R.string.Desc_est_24);
		gif01 = "est_24.gif";
		video01 = Videos.est_24;

		ejercicio02 = getResources().getString(R.string.est_25);
		desc02 = getResources().getString(R.string.Desc_est_25);
		gif02 = "est_25.gif";
		video02 = Videos.est_25;

		ejercicio03 = getResources().getString(R.string.est_41);
		desc03 = getResources().getString(R.string.Desc_est_41);
		gif03 = "est_41.gif";
		video03 = Videos.est_41;

		ejercicio04 = getResources().getString(R.string.est_42);
		desc04 = getResources().getString(R.string.Desc_est_42);
		gif04 = "est_42.gif";
		video04 = Videos.est_42;

		ejercicio05 = getResources().getString(R.string.est_43);
		desc05 = getResources().getString(R.string.Desc_est_43);
		gif05 = "est_43.gif";
		video05 = Videos.est_43;

		ejercicio06 = getResources().getString(R.string.est_44);
		desc06 = getResources().getString(R.string.Desc_est_44);
		gif06 = "est_44.gif";
		video06 = Videos.est_44;

		ejercicio07 = getResources().getString(R.string.est_47);
		desc07 = getResources().getString(R.string.Desc_est_47);
		gif07 = "est_47.gif";
		video07 = Videos.est_47;

		ejercicio08 = getResources().getString(R.string.est_48);
		desc08 = getResources().getString(R.string.Desc_est_48);
		gif08 = "est_48.gif";
		video08 = Videos.est_48;

		ejercicio09 = getResources().getString(R.string.est_49);
		desc09 = getResources().getString(R.string.Desc_est_49);
		gif09 = "est_49.gif";
		video09 = Videos.est_49;

		ejercicio10 = getResources().getString(R.string.est_52);
		desc10 = getResources().getString(R.string.Desc_est_52);
		gif10 = "est_52.gif";
		video10 = Videos.est_52;

		ejercicio11 = getResources().getString(R.string.est_53);
		desc11 = getResources().getString(R.string.Desc_est_53);
		gif11 = "est_53.gif";
		video11 = Videos.est_53;

		ejercicio12 = getResources().getString(R.string.est_54);
		desc12 = getResources().getString(R.string.Desc_est_54);
		gif12 = "est_54.gif";
		video12 = Videos.est_54;

		ejercicio13 = getResources().getString(R.string.est_58);
		desc13 = getResources().getString(R.string.Desc_est_58);
		gif13 = "est_58.gif";
		video13 = Videos.est_58;

		ejercicio14 = getResources().getString(R.string.est_59);
		desc14 = getResources().getString(R.string.Desc_est_59);
		gif14 = "est_59.gif";
		video14 = Videos.est_59;

		// The fifteenth slot holds est_30; the list order comes from these slots, not from the
		// resource numbers.
		ejercicio15 = getResources().getString(R.string.est_30);
		desc15 = getResources().getString(R.string.Desc_est_30);
		gif15 = "est_30.gif";
		video15 = Videos.est_30;

		TextView textEj01 = findViewById(R.id.text01);
		textEj01.setText(ejercicio01);
		TextView textEj02 = findViewById(R.id.text02);
		textEj02.setText(ejercicio02);
		TextView textEj03 = findViewById(R.id.text03);
		textEj03.setText(ejercicio03);
		TextView textEj04 = findViewById(R.id.text04);
		textEj04.setText(ejercicio04);
		TextView textEj05 = findViewById(R.id.text05);
		textEj05.setText(ejercicio05);
		TextView textEj06 = findViewById(R.id.text06);
		textEj06.setText(ejercicio06);
		TextView textEj07 = findViewById(R.id.text07);
		textEj07.setText(ejercicio07);
		TextView textEj08 = findViewById(R.id.text08);
		textEj08.setText(ejercicio08);
		TextView textEj09 = findViewById(R.id.text09);
		textEj09.setText(ejercicio09);
		TextView textEj10 = findViewById(R.id.text10);
		textEj10.setText(ejercicio10);
		TextView textEj11 = findViewById(R.id.text11);
		textEj11.setText(ejercicio11);
		TextView textEj12 = findViewById(R.id.text12);
		textEj12.setText(ejercicio12);
		TextView textEj13 = findViewById(R.id.text13);
		textEj13.setText(ejercicio13);
		TextView textEj14 = findViewById(R.id.text14);
		textEj14.setText(ejercicio14);
		TextView textEj15 = findViewById(R.id.text15);
		textEj15.setText(ejercicio15);

		// Each gif is read whole from the app's assets into a byte array and handed to the view,
		// which then starts animating. On an IOException the view is left without an image and the
		// screen still loads.
		GifImageView imagenView01;
		imagenView01 = findViewById(R.id.gif01);
		try {
			imagenView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
			imagenView01.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView02;
		imagenView02 = findViewById(R.id.gif02);
		try {
			imagenView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
			imagenView02.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView03;
		imagenView03 = findViewById(R.id.gif03);
		try {
			imagenView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
			imagenView03.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView04;
		imagenView04 = findViewById(R.id.gif04);
		try {
			imagenView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
			imagenView04.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView05;
		imagenView05 = findViewById(R.id.gif05);
		try {
			imagenView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
			imagenView05.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView06;
		imagenView06 = findViewById(R.id.gif06);
		try {
			imagenView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
			imagenView06.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView07;
		imagenView07 = findViewById(R.id.gif07);
		try {
			imagenView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
			imagenView07.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView08;
		imagenView08 = findViewById(R.id.gif08);
		try {
			imagenView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
			imagenView08.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView09;
		imagenView09 = findViewById(R.id.gif09);
		try {
			imagenView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
			imagenView09.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView10;
		imagenView10 = findViewById(R.id.gif10);
		try {
			imagenView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
			imagenView10.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView11;
		imagenView11 = findViewById(R.id.gif11);
		try {
			imagenView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
			imagenView11.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView12;
		imagenView12 = findViewById(R.id.gif12);
		try {
			imagenView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
			imagenView12.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView13;
		imagenView13 = findViewById(R.id.gif13);
		try {
			imagenView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
			imagenView13.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView14;
		imagenView14 = findViewById(R.id.gif14);
		try {
			imagenView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
			imagenView14.startAnimation();
		} catch (IOException ignored) {}

		GifImageView imagenView15;
		imagenView15 = findViewById(R.id.gif15);
		try {
			imagenView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
			imagenView15.startAnimation();
		} catch (IOException ignored) {}

		// Every exercise shows the same duration, timeSerie.
		TextView time01 = findViewById(R.id.secs01);
		time01.setText(timeSerie);
		TextView time02 = findViewById(R.id.secs02);
		time02.setText(timeSerie);
		TextView time03 = findViewById(R.id.secs03);
		time03.setText(timeSerie);
		TextView time04 = findViewById(R.id.secs04);
		time04.setText(timeSerie);
		TextView time05 = findViewById(R.id.secs05);
		time05.setText(timeSerie);
		TextView time06 = findViewById(R.id.secs06);
		time06.setText(timeSerie);
		TextView time07 = findViewById(R.id.secs07);
		time07.setText(timeSerie);
		TextView time08 = findViewById(R.id.secs08);
		time08.setText(timeSerie);
		TextView time09 = findViewById(R.id.secs09);
		time09.setText(timeSerie);
		TextView time10 = findViewById(R.id.secs10);
		time10.setText(timeSerie);
		TextView time11 = findViewById(R.id.secs11);
		time11.setText(timeSerie);
		TextView time12 = findViewById(R.id.secs12);
		time12.setText(timeSerie);
		TextView time13 = findViewById(R.id.secs13);
		time13.setText(timeSerie);
		TextView time14 = findViewById(R.id.secs14);
		time14.setText(timeSerie);
		TextView time15 = findViewById(R.id.secs15);
		time15.setText(timeSerie);

		LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
		LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
		LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
		LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
		LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
		LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
		LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
		LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
		LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
		LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
		LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
		LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
		LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
		LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
		LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

		// Setting both flags makes a running countdown cancel itself at its next tick. Because
		// isPaused is then true, onPause does not mark the countdown for resume, so after
		// returning from the detail screen the user must press play again. The extras pass this
		// exercise's name, description, gif file name and video under the keys titulo, desc, gif
		// and video.
		layoutEjer01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio01);
				intent.putExtra("desc", desc01);
				intent.putExtra("gif", gif01);
				intent.putExtra("video", video01);
				startActivity(intent);
			} });

		layoutEjer02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio02);
				intent.putExtra("desc", desc02);
				intent.putExtra("gif", gif02);
				intent.putExtra("video", video02);
				startActivity(intent);
			} });

		layoutEjer03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio03);
				intent.putExtra("desc", desc03);
				intent.putExtra("gif", gif03);
				intent.putExtra("video", video03);
				startActivity(intent);
			} });

		layoutEjer04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio04);
				intent.putExtra("desc", desc04);
				intent.putExtra("gif", gif04);
				intent.putExtra("video", video04);
				startActivity(intent);
			} });

		layoutEjer05.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio05);
				intent.putExtra("desc", desc05);
				intent.putExtra("gif", gif05);
				intent.putExtra("video", video05);
				startActivity(intent);
			} });

		layoutEjer06.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio06);
				intent.putExtra("desc", desc06);
				intent.putExtra("gif", gif06);
				intent.putExtra("video", video06);
				startActivity(intent);
			} });

		layoutEjer07.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio07);
				intent.putExtra("desc", desc07);
				intent.putExtra("gif", gif07);
				intent.putExtra("video", video07);
				startActivity(intent);
			} });

		layoutEjer08.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio08);
				intent.putExtra("desc", desc08);
				intent.putExtra("gif", gif08);
				intent.putExtra("video", video08);
				startActivity(intent);
			} });

		layoutEjer09.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio09);
				intent.putExtra("desc", desc09);
				intent.putExtra("gif", gif09);
				intent.putExtra("video", video09);
				startActivity(intent);
			} });

		layoutEjer10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio10);
				intent.putExtra("desc", desc10);
				intent.putExtra("gif", gif10);
				intent.putExtra("video", video10);
				startActivity(intent);
			} });

		layoutEjer11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio11);
				intent.putExtra("desc", desc11);
				intent.putExtra("gif", gif11);
				intent.putExtra("video", video11);
				startActivity(intent);
			} });

		layoutEjer12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio12);
				intent.putExtra("desc", desc12);
				intent.putExtra("gif", gif12);
				intent.putExtra("video", video12);
				startActivity(intent);
			} });

		layoutEjer13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio13);
				intent.putExtra("desc", desc13);
				intent.putExtra("gif", gif13);
				intent.putExtra("video", video13);
				startActivity(intent);
			} });

		layoutEjer14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio14);
				intent.putExtra("desc", desc14);
				intent.putExtra("gif", gif14);
				intent.putExtra("video", video14);
				startActivity(intent);
			} });

		layoutEjer15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isPaused = true;
				isCanceled = true;
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", ejercicio15);
				intent.putExtra("desc", desc15);
				intent.putExtra("gif", gif15);
				intent.putExtra("video", video15);
				startActivity(intent);
			} });

		// The bar is rotated 180 degrees, so its fill runs in the opposite direction as the
		// progress value falls with each tick.
		progressBar = findViewById(R.id.progressBar);
		progressBar.setRotation(180f);
		textView = findViewById(R.id.timer);
		textView2 = findViewById(R.id.timer2);
		// Shows the start prompt until the first tick clears it.
		textView2.setText(R.string.start);

		// The TTS manager is initialised here, before any button can call initQueue on it.
		ttsManager = new TTSManager();
		ttsManager.init(this);

		ImageView containerClose = findViewById(R.id.buttonClose);
		containerClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing goes through onBackPressed, so it also cancels the countdown and returns
				// to Plan2Est.
				onBackPressed();
			}
		});

		ImageView containerMenu = findViewById(R.id.buttonMenu);
		containerMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new DialogMenu(Dia25.this);
			}
		});

		ImageView containerEditar = findViewById(R.id.buttonEditar);
		containerEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only isPaused is set here; it still keeps onPause from marking the countdown for
				// resume, so returning from settings leaves it stopped.
				isPaused = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});

		// Two preferences are read from here, both defaulting to true: voz turns spoken cues on
		// and pito turns the end whistle on.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		ImageView containerInfo = findViewById(R.id.buttonInfo);
		containerInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening the info dialog pauses the countdown. Dismissing the dialog does not
				// restart it.
				isPaused = true;
				new DialogInfo(Dia25.this);
			}
		});

		ImageView continuar = findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the countdown or resumes it from timeRemaining. start() cancels any
				// earlier timer first, so repeated taps do not stack timers.
				start();
			}
		});

		ImageView pausa = findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pause cue is spoken only when voz is on. The flag takes effect at the
				// timer's next tick, at most about 100 ms later, and timeRemaining keeps the last
				// tick's value for the next start.
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(getResources().getString(R.string.sn_pause));
				}
				isPaused = true;
			}
		});
		onNewIntent(getIntent());
	}

	/**
	 * Clears both flags and replaces any earlier timer with a new one that counts down from
	 * timeRemaining with 100 ms ticks. It then queues the spoken start cue when voz is on. Flags
	 * are cleared before the timer starts so the first tick does not cancel it at once.
	 */
	private void start(){
		isPaused = false;
		isCanceled = false;
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(timeRemaining, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Pausing is polled rather than pushed: no handler cancels the timer directly,
				// each one only sets a flag that the next tick checks.
				if (isPaused || isCanceled) {
					cancel();
				} else {
					// Whole seconds, rounded down: 6400 ms shows "6" and 900 ms shows "0".
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					textView2.setText("");
					// One progress unit per 100 ms: 10000 ms gives 100 and 6400 ms gives 64.
					int progress = (int) (millisUntilFinished / 100);
					progressBar.setProgress(progress);
					// Saved on every tick so a later start() can continue from this point.
					timeRemaining = millisUntilFinished;
				}
			}

			@Override
			public void onFinish() {
				// A flag set after the last tick would otherwise still let the routine open.
				if (isPaused || isCanceled) return;
				// The whistle plays only when pito is on; the next exercise's name is spoken only
				// when voz is on.
				if (sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getApplicationContext());}
				if (sharedPref.getBoolean("voz", true)) {
					ttsManager.initQueue(ejercicio01);
				}
				progressBar.setProgress(0);
				// Opens the workout with no transition animation. finishAffinity then finishes
				// this activity and those below it in the task that share its affinity, so backing
				// out of the workout does not return here.
				Intent intent = new Intent(Dia25.this, ActivityFrags.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finishAffinity();
			}
		};
		timer.start();
		if (sharedPref.getBoolean("voz", true)) {
			ttsManager.initQueue(getResources().getString(R.string.start2));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A countdown still running stops while the screen is hidden, so it cannot open the
		// routine in the background. onResume starts it again.
		resumeCountdown = timer != null && !isPaused && !isCanceled;
		// Setting isPaused makes the running timer cancel itself at its next tick. A countdown
		// that was already paused, canceled or never started gives false, so it stays stopped when
		// the screen returns.
		if (resumeCountdown) isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before start() so a second onResume without an onPause in between
		// does not restart the timer again.
		if (resumeCountdown) {
			resumeCountdown = false;
			start();
		}
	}

	@Override
	public void onBackPressed() {
		// isCanceled is set first so that a timer still ticking cannot reach onFinish and open the
		// workout after this screen has left.
		isCanceled = true;
		finish();
		startActivity(new Intent(Dia25.this, Plan2Est.class));
	}

	/**
	 * Building an instance shows the dialog right away. The constructor keeps no reference, so the
	 * dialog lives until it is dismissed by the button or, since it is cancelable, by back or an
	 * outside tap.
	 */
	public class DialogInfo {
		DialogInfo(final Context context) {

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// A transparent window background lets the layout's own background show. The window
			// spans the full width, sits at the bottom and opens with DialogAnimation.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info_planes_rutina);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			// These local names hide the outer class's static fields, which is why the lines below
			// qualify them as Dia25.textPlanes, Dia25.textRutina and Dia25.textDesc.
			TextView textDia = dialog.findViewById(R.id.textDia);
			textDia.setText(nDia);
			TextView textPlanes = dialog.findViewById(R.id.textPlanes);
			textPlanes.setText(Dia25.textPlanes);
			TextView textRutina = dialog.findViewById(R.id.textRutina);
			textRutina.setText(Dia25.textRutina);
			TextView textDesc = dialog.findViewById(R.id.textDesc);
			textDesc.setText(Dia25.textDesc);
			TextView timeEx = dialog.findViewById(R.id.textTimeEx);
			timeEx.setText(timeSerie);
			TextView timeRest = dialog.findViewById(R.id.textTimeRest);
			timeRest.setText(timePause);
			TextView coach = dialog.findViewById(R.id.textCoach);
			coach.setText(textCoach);

			Button buttonOk = dialog.findViewById(R.id.buttonOk);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only closes the dialog; isPaused stays true, so the countdown waits for the
					// play button.
					dialog.dismiss();
				}
			});
			dialog.show();
		} }
}
