/*
 * Shows one fixed cool-down stretching routine of fifteen exercises and runs a short countdown
 * before it starts. onCreate loads each exercise's title, description, gif asset name and video
 * reference into static fields, fills the list rows, and animates the gifs from the assets folder.
 * Tapping a row opens DetailActCls for that exercise. The start button runs start(), whose timer
 * updates the views on every tick; when it ends, it opens ActivityFrags and closes this task. Two
 * flags, isPaused and isCanceled, are shared by the buttons, the lifecycle callbacks and the
 * timer, and each tick reads them to decide whether to keep going.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class CoolEnt04 extends AppCompatActivity {

  // GLOBAL VARIABLES
  private SharedPreferences sharedPref;
  /**
   * Created and initialised in onCreate before any button listener can fire, so every later
   * initQueue call has an instance.
   */
  private TTSManager ttsManager = null;
  /**
   * textView shows the whole seconds left; textView2 shows the start prompt until the first
   * running tick clears it.
   */
  private TextView textView, textView2;
  private ProgressBar progressBar;
  /**
   * Set by the row, edit, info and pause buttons, and by onPause. The timer reads it on its next
   * tick and stops itself; only start() clears it.
   */
  private boolean isPaused = false;
  /**
   * Set by the row taps and onBackPressed. Like isPaused it stops the timer at its next tick, and
   * it also keeps onFinish from opening the routine.
   */
  private boolean isCanceled = false;
  /**
   * Countdown length in milliseconds. Each running tick overwrites it with the time left, so a
   * restarted countdown continues from where it stopped. For example, stopping at 6,400 ms makes
   * the next start() count down from 6,400 ms instead of 10,000.
   */
  private long timeRemaining = 10000;
  /**
   * Holds the only reference this class keeps to the running timer. It stays non-null after the
   * timer cancels itself, so onPause also checks the flags.
   */
  private CountDownTimer countDownTimer;
  /**
   * True only while onPause has stopped a countdown that was running, so onResume knows to call
   * start() again.
   */
  private boolean resumeCountdown = false;
  /**
   * Resource ids for the header image and texts. They are public and static, so they outlive this
   * instance and can be read from other classes; DialogInfo reads textTitulo, textDesc and
   * textCoach.
   */
  public static int imagenFondo, textTitulo, textDesc, textCoach;
  /**
   * Exercise and rest lengths kept as display text. They are shown in every row and in the info
   * dialog, but the countdown length comes from timeRemaining, not from these.
   */
  public static String timeSerie, timePause;
  /**
   * Each numbered group describes one exercise: the localized title, its description, a file name
   * inside the assets folder for the gif, and a value taken from Videos that is passed on
   * unchanged to DetailActCls.
   */
  public static String ejercicio01, desc01, gif01, video01;
  public static String ejercicio02, desc02, gif02, video02;
  public static String ejercicio03, desc03, gif03, video03;
  public static String ejercicio04, desc04, gif04, video04;
  public static String ejercicio05, desc05, gif05, video05;
  public static String ejercicio06, desc06, gif06, video06;
  public static String ejercicio07, desc07, gif07, video07;
  public static String ejercicio08, desc08, gif08, video08;
  public static String ejercicio09, desc09, gif09, video09;
  public static String ejercicio10, desc10, gif10, video10;
  public static String ejercicio11, desc11, gif11, video11;
  public static String ejercicio12, desc12, gif12, video12;
  public static String ejercicio13, desc13, gif13, video13;
  public static String ejercicio14, desc14, gif14, video14;
  public static String ejercicio15, desc15, gif15, video15;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Locks this screen to portrait.
    CoolEnt04.this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_clase);

    //VISUALIZAR PROGRAMA
    imagenFondo = R.drawable.est_plans_04;
    // These hold resource ids, not text, so the TextViews and the info dialog resolve them in the
    // current locale.
    textTitulo = R.string.est_posWorkout_04;
    textDesc = R.string.Desc_estiramientoa;
    textCoach = R.string.est_plans_04_coach;
    ImageView imagen;
    imagen = findViewById(R.id.image);
    imagen.setImageResource(imagenFondo);
    TextView titulo;
    titulo = findViewById(R.id.titulo);
    titulo.setText(textTitulo);
    TextView desc;
    desc = findViewById(R.id.desc);
    desc.setText(textDesc);

    //RECUPERAR CLASES
    timeSerie = "30";
    timePause = "15";

    // Exercise slots 01 to 15 are filled in list order. Each string pair comes from resources with
    // matching names, and the gif name is the same key plus ".gif".
    ejercicio01 = getResources().getString(R.string.est_10);
    desc01 = getResources().getString(R.string.Desc_est_10);
    gif01 = "est_10.gif";
    video01 = Videos.est_10;

    ejercicio02 = getResources().getString(R.string.est_11);
    desc02 = getResources().getString(R.string.Desc_est_11);
    gif02 = "est_11.gif";
    video02 = Videos.est_11;

    ejercicio03 = getResources().getString(R.string.est_19);
    desc03 = getResources().getString(R.string.Desc_est_19);
    gif03 = "est_19.gif";
    video03 = Videos.est_19;

    ejercicio04 = getResources().getString(R.string.est_20);
    desc04 = getResources().getString(R.string.Desc_est_20);
    gif04 = "est_20.gif";
    video04 = Videos.est_20;

    ejercicio05 = getResources().getString(R.string.est_30);
    desc05 = getResources().getString(R.string.Desc_est_30);
    gif05 = "est_30.gif";
    video05 = Videos.est_30;

    ejercicio06 = getResources().getString(R.string.est_39);
    desc06 = getResources().getString(R.string.Desc_est_39);
    gif06 = "est_39.gif";
    video06 = Videos.est_39;

    ejercicio07 = getResources().getString(R.string.est_40);
    desc07 = getResources().getString(R.string.Desc_est_40);
    gif07 = "est_40.gif";
    video07 = Videos.est_40;

    ejercicio08 = getResources().getString(R.string.est_67);
    desc08 = getResources().getString(R.string.Desc_est_67);
    gif08 = "est_67.gif";
    video08 = Videos.est_67;

    ejercicio09 = getResources().getString(R.string.est_68);
    desc09 = getResources().getString(R.string.Desc_est_68);
    gif09 = "est_68.gif";
    video09 = Videos.est_68;

    ejercicio10 = getResources().getString(R.string.est_04);
    desc10 = getResources().getString(R.string.Desc_est_04);
    gif10 = "est_04.gif";
    video10 = Videos.est_04;

    ejercicio11 = getResources().getString(R.string.est_63);
    desc11 = getResources().getString(R.string.Desc_est_63);
    gif11 = "est_63.gif";
    video11 = Videos.est_63;

    ejercicio12 = getResources().getString(R.string.est_14);
    desc12 = getResources().getString(R.string.Desc_est_14);
    gif12 = "est_14.gif";
    video12 = Videos.est_14;

    ejercicio13 = getResources().getString(R.string.est_75);
    desc13 = getResources().getString(R.string.Desc_est_75);
    gif13 = "est_75.gif";
    video13 = Videos.est_75;

    ejercicio14 = getResources().getString(R.string.est_76);
    desc14 = getResources().getString(R.string.Desc_est_76);
    gif14 = "est_76.gif";
    video14 = Videos.est_76;

    // The fifteenth slot uses the same entries as slot 07, so both rows show the same stretch with
    // the same gif and video.
    ejercicio15 = getResources().getString(R.string.est_40);
    desc15 = getResources().getString(R.string.Desc_est_40);
    gif15 = "est_40.gif";
    video15 = Videos.est_40;

    // Each list row text gets the title from the matching slot. The view ids text01 to text15 must
    // exist in activity_clase, or findViewById returns null and setText throws.
    TextView text01 = (TextView) findViewById(R.id.text01);
    text01.setText(ejercicio01);

    TextView text02 = (TextView) findViewById(R.id.text02);
    text02.setText(ejercicio02);

    TextView text03 = (TextView) findViewById(R.id.text03);
    text03.setText(ejercicio03);

    TextView text04 = (TextView) findViewById(R.id.text04);
    text04.setText(ejercicio04);

    TextView text05 = (TextView) findViewById(R.id.text05);
    text05.setText(ejercicio05);

    TextView text06 = (TextView) findViewById(R.id.text06);
    text06.setText(ejercicio06);

    TextView text07 = (TextView) findViewById(R.id.text07);
    text07.setText(ejercicio07);

    TextView text08 = (TextView) findViewById(R.id.text08);
    text08.setText(ejercicio08);

    TextView text09 = (TextView) findViewById(R.id.text09);
    text09.setText(ejercicio09);

    TextView text10 = (TextView) findViewById(R.id.text10);
    text10.setText(ejercicio10);

    TextView text11 = (TextView) findViewById(R.id.text11);
    text11.setText(ejercicio11);

    TextView text12 = (TextView) findViewById(R.id.text12);
    text12.setText(ejercicio12);

    TextView text13 = (TextView) findViewById(R.id.text13);
    text13.setText(ejercicio13);

    TextView text14 = (TextView) findViewById(R.id.text14);
    text14.setText(ejercicio14);

    TextView text15 = (TextView) findViewById(R.id.text15);
    text15.setText(ejercicio15);


    //GIF 01
    final GifImageView gifImageView1 = findViewById(R.id.gif01);
    // Reads the whole asset into a byte array and hands it to the view before the animation
    // starts. If the file is missing or cannot be read, the IOException is swallowed and that row
    // just stays without an animation. The same pattern repeats for all fifteen gifs.
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
      gifImageView1.setBytes(bytes);
      gifImageView1.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 02
    final GifImageView gifImageView2 = findViewById(R.id.gif02);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
      gifImageView2.setBytes(bytes);
      gifImageView2.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 03
    final GifImageView gifImageView3 = findViewById(R.id.gif03);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
      gifImageView3.setBytes(bytes);
      gifImageView3.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 04
    final GifImageView gifImageView4 = findViewById(R.id.gif04);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
      gifImageView4.setBytes(bytes);
      gifImageView4.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 05
    final GifImageView gifImageView5 = findViewById(R.id.gif05);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
      gifImageView5.setBytes(bytes);
      gifImageView5.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 06
    final GifImageView gifImageView6 = findViewById(R.id.gif06);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
      gifImageView6.setBytes(bytes);
      gifImageView6.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 07
    final GifImageView gifImageView7 = findViewById(R.id.gif07);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
      gifImageView7.setBytes(bytes);
      gifImageView7.startAnimation();
    } catch (IOException ignored) {
    }

    //GIF 08
    final GifImageView gifImageView8 = findViewById(R.id.gif08);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
      gifImageView8.setBytes(bytes);
      gifImageView8.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 09
    final GifImageView gifImageView9 = findViewById(R.id.gif09);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
      gifImageView9.setBytes(bytes);
      gifImageView9.startAnimation();
    } catch (IOException ignored) {
    }

    //GIF 10
    final GifImageView gifImageView10 = findViewById(R.id.gif10);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
      gifImageView10.setBytes(bytes);
      gifImageView10.startAnimation();
    } catch (IOException ignored) {
    }

    //GIF 11
    final GifImageView gifImageView11 = findViewById(R.id.gif11);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
      gifImageView11.setBytes(bytes);
      gifImageView11.startAnimation();
    } catch (IOException ignored) {
    }

    //GIF 12
    final GifImageView gifImageView12 = findViewById(R.id.gif12);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
      gifImageView12.setBytes(bytes);
      gifImageView12.startAnimation();
    } catch (IOException ignored) {
    }

    //GIF 13
    final GifImageView gifImageView13 = findViewById(R.id.gif13);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
      gifImageView13.setBytes(bytes);
      gifImageView13.startAnimation();
    } catch (IOException ignored) {
    }
    //GIF 14
    final GifImageView gifImageView14 = findViewById(R.id.gif14);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
      gifImageView14.setBytes(bytes);
      gifImageView14.startAnimation();
    } catch (IOException ignored) {
    }

    //GIF 15
    final GifImageView gifImageView15 = findViewById(R.id.gif15);
    try {
      byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
      gifImageView15.setBytes(bytes);
      gifImageView15.startAnimation();
    } catch (IOException ignored) {
    }

    //SECONDS
    TextView secs1 = (TextView) findViewById(R.id.secs01);
    // Every row shows the same exercise length, because timeSerie is a single value for the whole
    // routine.
    secs1.setText(timeSerie);
    TextView secs2 = (TextView) findViewById(R.id.secs02);
    secs2.setText(timeSerie);
    TextView secs3 = (TextView) findViewById(R.id.secs03);
    secs3.setText(timeSerie);
    TextView secs4 = (TextView) findViewById(R.id.secs04);
    secs4.setText(timeSerie);
    TextView secs5 = (TextView) findViewById(R.id.secs05);
    secs5.setText(timeSerie);
    TextView secs6 = (TextView) findViewById(R.id.secs06);
    secs6.setText(timeSerie);
    TextView secs7 = (TextView) findViewById(R.id.secs07);
    secs7.setText(timeSerie);
    TextView secs8 = (TextView) findViewById(R.id.secs08);
    secs8.setText(timeSerie);
    TextView secs9 = (TextView) findViewById(R.id.secs09);
    secs9.setText(timeSerie);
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


    // Each row layout is the tap target for its exercise's detail screen.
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

    // Before leaving, the tap sets both flags, so a running countdown cancels on its next tick.
    // Because the flags are already set when onPause runs, onPause does not mark the countdown for
    // restart, and the user has to press start again after returning. The intent carries the four
    // values of slot 01 under the keys titulo, desc, gif and video, and the fourteen listeners
    // below do the same for their own slots.
    layoutEjer01.setOnClickListener(new View.OnClickListener() {
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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
      @Override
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


    // PROGRESSBAR GIRO
    progressBar = findViewById(R.id.progressBar);
    // Turns the bar around so it fills from the opposite end. As the time left falls, the progress
    // value drops toward the far side.
    progressBar.setRotation(180);
    textView = findViewById(R.id.timer);
    textView2 = findViewById(R.id.timer2);
    // Shows the start prompt until a countdown tick replaces it with an empty string.
    textView2.setText(R.string.start);
    ttsManager = new TTSManager();
    // Gives the speech helper this activity as its context. The announcements below depend on it
    // being initialised here first.
    ttsManager.init(CoolEnt04.this);

    //BOTON CERRAR
    ImageView buttonClose = findViewById(R.id.buttonClose);
    // Closing goes through onBackPressed, so it also cancels the countdown and returns to
    // CoolDownAct.
    buttonClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    //MENU PREVIEW
    ImageView buttonPreview = findViewById(R.id.buttonMenu);
    buttonPreview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This button leaves the flags unchanged, so a running countdown keeps going while the
        // menu is open.
        new DialogMenu(CoolEnt04.this);
      }
    });
    //EDITAR RUTINA
    ImageView buttonEditar = findViewById(R.id.buttonEditar);
    buttonEditar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only pauses the countdown. Because isPaused is already true when onPause runs, returning
        // from settings does not restart it; the start button must be pressed.
        isPaused = true;
        startActivity(new Intent(getApplication(), UserSettingsActivity.class));
      }
    });

    //INSTANCE LLAMAR VALORES
    sharedPref = PreferenceManager.getDefaultSharedPreferences(CoolEnt04.this);

    //DIALOG INFO
    ImageView buttonInfo = findViewById(R.id.buttonInfo);
    buttonInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog does not restart the timer when it closes, so the countdown stays stopped
        // until start is pressed again.
        isPaused = true;
        new DialogInfo(CoolEnt04.this);
      }
    });

    //BOTON START
    ImageView buttonStart2 = findViewById(R.id.continuar);
    buttonStart2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Restarts from the stored timeRemaining. Pressing start while a countdown is running
        // replaces it, and the time left is kept.
        start();
      }
    });

    //BOTON PAUSA
    ImageView buttonPausa = findViewById(R.id.pausa);
    buttonPausa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Spoken only when the voz preference is on, which is the default when it was never set.
        // The pause itself takes effect on the next timer tick.
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(getResources().getString(R.string.sn_pause));
        }
        isPaused = true;

      }
    });


    // onNewIntent is not overridden in this class, so this passes the launch intent to the
    // inherited handler.
    onNewIntent(getIntent());
  }

  @Override
  protected void onPause() {
    super.onPause();
    // A countdown still running stops while the screen is hidden, so it cannot open the
    // routine in the background. onResume starts it again.
    resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
    // The flag is computed before isPaused is changed; otherwise setting isPaused here would make
    // every countdown look already paused. For example, a countdown running with neither flag set
    // gives resumeCountdown = true, and the next tick then cancels the timer.
    if (resumeCountdown) isPaused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is cleared before start() so that a later pause and resume without a running
    // countdown does not restart it.
    if (resumeCountdown) {
      resumeCountdown = false;
      start();
    }
  }

  // RESET BACKPRESSED
  @Override
  public void onBackPressed() {
    // Setting isCanceled first stops a running countdown at its next tick and makes onFinish
    // return early, so the routine cannot open after the user has left.
    isCanceled = true;
    finish();
    startActivity(new Intent(CoolEnt04.this, CoolDownAct.class));
  }

  // COUNTDOWN
  private void start() {
    // Clearing both flags lets the new timer's ticks run. Any pause or cancel from before is
    // undone by pressing start.
    isPaused = false;
    isCanceled = false;
    // The old timer is told to cancel before the field is overwritten, because this field is the
    // only reference to it kept here.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // Counts down from timeRemaining with a tick every 100 ms.
    countDownTimer = new CountDownTimer(timeRemaining, 100) {
      @Override
      public void onTick(long milliseconds) {
        // The flags are checked here, so pause and cancel take effect at the next tick, not
        // at once.
        if (!isPaused && !isCanceled) {
          // Integer division truncates, so 6,999 ms shows as 6 and the last second shows as 0.
          textView.setText(String.valueOf(milliseconds / 1000));
          textView2.setText("");
          // One progress step is 100 ms. For example, 10,000 ms gives 100 and 6,400 ms gives 64,
          // so the bar follows the same scale as the tick interval.
          int progressBarValue = (int) (milliseconds / 100);
          progressBar.setProgress(progressBarValue);
          timeRemaining = milliseconds;
        } else {
          // Cancelling here leaves timeRemaining at the last running tick, which is the value the
          // next start() resumes from.
          cancel();
        }
      }

      @Override
      public void onFinish() {
        // The flags may have been set after the last tick ran, so they are checked again here
        // before the routine is opened.
        if (isPaused || isCanceled) return;
        // The whistle plays and the voice speaks only when the pito and voz preferences are on;
        // both default to on when they were never stored.
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getApplicationContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
          // Announces the first exercise's title as the routine begins.
          ttsManager.initQueue(ejercicio01);
        }
        progressBar.setProgress(0);
        Intent intent = new Intent(CoolEnt04.this, ActivityFrags.class);
        startActivity(intent);
        // Removes the transition animation. finishAffinity then closes this activity together with
        // the ones below it in the task that share its affinity, so going back does not return to
        // this screen.
        overridePendingTransition(0, 0);
        finishAffinity();
      }
    }.start();
    // This runs right after the timer is started, so the start announcement is queued when
    // counting begins, not when it ends.
    if (sharedPref.getBoolean("voz", true)) {
      ttsManager.initQueue(getResources().getString(R.string.start2));
    }

  }

  // DIALOG INFO
  public class DialogInfo {
    /**
     * An inner class whose constructor builds and shows the dialog straight away, so creating one
     * is all a caller does. It reads the static routine fields, so onCreate must already have
     * filled them.
     */
    DialogInfo(Context context) {
      Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Cancelable, so the back key or a tap outside closes the dialog, the same as the OK button.
      dialog.setCancelable(true);
      // The transparent window background lets the layout's own shape show. Together with full
      // width, bottom gravity and the animation style, this makes the dialog a sheet rising from
      // the bottom of the screen.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setContentView(R.layout.dialog_info);
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
      dialog.getWindow().setGravity(Gravity.BOTTOM);

      // -TITULO
      TextView textRutina = dialog.findViewById(R.id.textRutina);
      textRutina.setText(textTitulo);
      // -DESC
      TextView textInfo = dialog.findViewById(R.id.textDesc);
      textInfo.setText(textDesc);
      // -TIMES EX - REST
      TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
      // Shows the exercise and rest lengths as text, exactly as stored in timeSerie and timePause.
      textTimeEx.setText(timeSerie);
      TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
      textTimeRest.setText(timePause);
      // COACH
      TextView textView7 = dialog.findViewById(R.id.textCoach);
      textView7.setText(textCoach);

      // -BOTON OK
      Button buttonOk = dialog.findViewById(R.id.buttonOk);
      buttonOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      // Shown last, after every view and listener is set.
      dialog.show();
    }
  }

}
