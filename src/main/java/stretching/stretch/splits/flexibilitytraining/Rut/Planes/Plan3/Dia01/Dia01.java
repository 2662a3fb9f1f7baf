/*
 * Shows one day of a stretching plan: onCreate fills fifteen exercise slots and the day's texts
 * into static fields, then writes them into a list with animated gifs and per-exercise seconds.
 * Tapping a row opens a detail screen with that slot's four values. The play button starts a
 * countdown that begins at 10 seconds, drives a progress bar and spoken cues, and on finishing
 * plays a whistle, speaks the first exercise and opens ActivityFrags. The flags isPaused and
 * isCanceled are shared by the click handlers, the lifecycle methods and the timer. Setting either
 * one stops a running countdown on its next tick. timeRemaining keeps the point reached, so a
 * later start continues from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia01 extends AppCompatActivity {

   /**
    * Each group holds fifteen slots, and the same two-digit suffix in video, ejercicio, desc and
    * gif describes one exercise. All are static and are overwritten on each onCreate, so they hold
    * the values of the last Dia01 created in the process.
    */
   public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
   public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
   public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
   public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

   /**
    * Each is text rather than a number. timeSerie and timePause are seconds ("30" and "15") shown
    * as they are in TextViews. nDia is the day number shown in both the screen and the info
    * dialog.
    */
   public static String timeSerie, timePause, nDia;

   /**
    * Each holds an R resource id, not text. They are set in onCreate and passed to setText or
    * setImageResource, which resolve them to a string or a drawable.
    */
   static public int imagenFondo, textCoach, textDesc, textDia, textRutina, textPlanes;

   private SharedPreferences sharedPref;
   private TextView textView, textView2;
   private ProgressBar progressBar;
   private TTSManager ttsManager = null;
   /**
    * Both flags are read by the timer callbacks. Either one being true makes onTick cancel the
    * timer and makes onFinish return without launching anything. Only start clears them.
    */
   private boolean isPaused = false, isCanceled = false;
   /**
    * Milliseconds left in the countdown, starting at 10000 (10 s). Each tick overwrites it, and
    * nothing in this class sets it back to 10000. A countdown paused with 6400 ms left therefore
    * restarts as a 6400 ms timer.
    */
   private long timeRemaining = 10000;
   /**
    * The last timer made by start. It stays non-null after it stops, so onPause cannot tell a
    * finished or cancelled timer from a running one and also checks the flags.
    */
   private CountDownTimer countDownTimer;
   /**
    * Set by onPause only when a countdown was running, and consumed once by onResume.
    */
   private boolean resumeCountdown = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      setContentView(R.layout.activity_clase_est_planes);

      nDia = "1";

      // These resource ids are read again by DialogInfo, which shows the plan, routine,
      // description and coach texts.
      textDia = R.string.dia1;
      textRutina = R.string.est_warm_01;
      textCoach = R.string.est_plans_03_desc;
      textDesc = R.string.Desc_estiramientoa;
      textPlanes = R.string.est_plans_03;

      imagenFondo = R.drawable.est_plans_03;

      ImageView image = findViewById(R.id.image);
      image.setImageResource(imagenFondo);

      TextView titulo = findViewById(R.id.titulo);
      titulo.setText(textRutina);

      TextView desc = findViewById(R.id.desc);
      desc.setText(textDesc);

      TextView textDia2 = findViewById(R.id.textDia);
      textDia2.setText(nDia);

      // These strings are labels only. The countdown length comes from timeRemaining, not from
      // timeSerie.
      timeSerie = "30";
      timePause = "15";

      // Every block fills one slot the same way. The title and description come from string
      // resources, the gif asset name is the base name plus ".gif", and the video value comes from
      // Videos. Block order is list order.
      ejercicio01 = getResources().getString(R.string.est_49);
      desc01 = getResources().getString(R.string.Desc_est_49);
      gif01 = "est_49" + ".gif";
      video01 = Videos.est_49;

      ejercicio02 = getResources().getString(R.string.est_61);
      desc02 = getResources().getString(R.string.Desc_est_61);
      gif02 = "est_61" + ".gif";
      video02 = Videos.est_61;

      ejercicio03 = getResources().getString(R.string.est_63);
      desc03 = getResources().getString(R.string.Desc_est_63);
      gif03 = "est_63" + ".gif";
      video03 = Videos.est_63;

      ejercicio04 = getResources().getString(R.string.est_70);
      desc04 = getResources().getString(R.string.Desc_est_70);
      gif04 = "est_70" + ".gif";
      video04 = Videos.est_70;

      ejercicio05 = getResources().getString(R.string.est_71);
      desc05 = getResources().getString(R.string.Desc_est_71);
      gif05 = "est_71" + ".gif";
      video05 = Videos.est_71;

      ejercicio06 = getResources().getString(R.string.est_72);
      desc06 = getResources().getString(R.string.Desc_est_72);
      gif06 = "est_72" + ".gif";
      video06 = Videos.est_72;

      ejercicio07 = getResources().getString(R.string.est_75);
      desc07 = getResources().getString(R.string.Desc_est_75);
      gif07 = "est_75" + ".gif";
      video07 = Videos.est_75;

      ejercicio08 = getResources().getString(R.string.est_76);
      desc08 = getResources().getString(R.string.Desc_est_76);
      gif08 = "est_76" + ".gif";
      video08 = Videos.est_76;

      ejercicio09 = getResources().getString(R.string.est_04);
      desc09 = getResources().getString(R.string.Desc_est_04);
      gif09 = "est_04" + ".gif";
      video09 = Videos.est_04;

      ejercicio10 =  getResources().getString(R.string.est_19);
      desc10 =  getResources().getString(R.string.Desc_est_19);
      gif10 = "est_19" + ".gif";
      video10 =  Videos.est_19;

      ejercicio11 = getResources().getString(R.string.est_20);
      desc11 = getResources().getString(R.string.Desc_est_20);
      gif11 = "est_20" + ".gif";
      video11 = Videos.est_20;

      ejercicio12 =  getResources().getString(R.string.z02);
      desc12 =  getResources().getString(R.string.Desc_z02);
      gif12 = "z02" + ".gif";
      video12 =  Videos.z02;

      ejercicio13 = getResources().getString(R.string.z03);
      desc13 = getResources().getString(R.string.Desc_z03);
      gif13 = "z03" + ".gif";
      video13 = Videos.z03;

      ejercicio14 = getResources().getString(R.string.z04);
      desc14 = getResources().getString(R.string.Desc_z04);
      gif14 = "z04" + ".gif";
      video14 = Videos.z04;

      // Slot 15 holds the same four values as slot 1, so the first and last rows show the same
      // exercise.
      ejercicio15 = getResources().getString(R.string.est_49);
      desc15 = getResources().getString(R.string.Desc_est_49);
      gif15 = "est_49" + ".gif";
      video15 = Videos.est_49;

      // Each list row's title view gets the title of the slot with the same number.
      TextView text01 = findViewById(R.id.text01);
      text01.setText(ejercicio01);

      TextView text02 = findViewById(R.id.text02);
      text02.setText(ejercicio02);

      TextView text03 = findViewById(R.id.text03);
      text03.setText(ejercicio03);

      TextView text04 = findViewById(R.id.text04);
      text04.setText(ejercicio04);

      TextView text05 = findViewById(R.id.text05);
      text05.setText(ejercicio05);

      TextView text06 = findViewById(R.id.text06);
      text06.setText(ejercicio06);

      TextView text07 = findViewById(R.id.text07);
      text07.setText(ejercicio07);

      TextView text08 = findViewById(R.id.text08);
      text08.setText(ejercicio08);

      TextView text09 = findViewById(R.id.text09);
      text09.setText(ejercicio09);

      TextView text10 = findViewById(R.id.text10);
      text10.setText(ejercicio10);

      TextView text11 = findViewById(R.id.text11);
      text11.setText(ejercicio11);

      TextView text12 = findViewById(R.id.text12);
      text12.setText(ejercicio12);

      TextView text13 = findViewById(R.id.text13);
      text13.setText(ejercicio13);

      TextView text14 = findViewById(R.id.text14);
      text14.setText(ejercicio14);

      TextView text15 = findViewById(R.id.text15);
      text15.setText(ejercicio15);

      // Each gif block reads the whole asset into a byte array and passes it to the GifImageView
      // before starting the animation. An IOException from open or the read is caught and dropped.
      // That row then shows no animation, and the rest of onCreate still runs, including the click
      // listeners and the timer setup.
      GifImageView gifView01 = findViewById(R.id.gif01);
      try {
         gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
         gifView01.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView02 = findViewById(R.id.gif02);
      try {
         gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
         gifView02.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView03 = findViewById(R.id.gif03);
      try {
         gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
         gifView03.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView04 = findViewById(R.id.gif04);
      try {
         gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
         gifView04.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView05 = findViewById(R.id.gif05);
      try {
         gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
         gifView05.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView06 = findViewById(R.id.gif06);
      try {
         gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
         gifView06.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView07 = findViewById(R.id.gif07);
      try {
         gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
         gifView07.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView08 = findViewById(R.id.gif08);
      try {
         gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
         gifView08.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView09 = findViewById(R.id.gif09);
      try {
         gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
         gifView09.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView10 = findViewById(R.id.gif10);
      try {
         gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
         gifView10.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView11 = findViewById(R.id.gif11);
      try {
         gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
         gifView11.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView12 = findViewById(R.id.gif12);
      try {
         gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
         gifView12.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView13 = findViewById(R.id.gif13);
      try {
         gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
         gifView13.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView14 = findViewById(R.id.gif14);
      try {
         gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
         gifView14.startAnimation();
      } catch (IOException ignored) {
      }

      GifImageView gifView15 = findViewById(R.id.gif15);
      try {
         gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
         gifView15.startAnimation();
      } catch (IOException ignored) {
      }

      // Every row's seconds label shows the same timeSerie value. The local names run one ahead of
      // the view ids (time2 is secs01), which only matters when matching them by name.
      TextView time2 = findViewById(R.id.secs01);
      time2.setText(timeSerie);

      TextView time3 = findViewById(R.id.secs02);
      time3.setText(timeSerie);

      TextView time4 = findViewById(R.id.secs03);
      time4.setText(timeSerie);

      TextView time5 = findViewById(R.id.secs04);
      time5.setText(timeSerie);

      TextView time6 = findViewById(R.id.secs05);
      time6.setText(timeSerie);

      TextView time7 = findViewById(R.id.secs06);
      time7.setText(timeSerie);

      TextView time8 = findViewById(R.id.secs07);
      time8.setText(timeSerie);

      TextView time9 = findViewById(R.id.secs08);
      time9.setText(timeSerie);

      TextView time10 = findViewById(R.id.secs09);
      time10.setText(timeSerie);

      TextView time11 = findViewById(R.id.secs10);
      time11.setText(timeSerie);

      TextView time12 = findViewById(R.id.secs11);
      time12.setText(timeSerie);

      TextView time13 = findViewById(R.id.secs12);
      time13.setText(timeSerie);

      TextView time14 = findViewById(R.id.secs13);
      time14.setText(timeSerie);

      TextView time15 = findViewById(R.id.secs14);
      time15.setText(timeSerie);

      TextView time16 = findViewById(R.id.secs15);
      time16.setText(timeSerie);

      /*--------------------Click List Row----------------------*/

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

      // Each row listener sets both flags first, so a running countdown cancels on its next tick
      // and cannot open the routine behind the detail screen. It then sends the slot's values
      // under the keys "titulo", "desc", "gif" and "video". When onPause follows, isPaused is
      // already true, so resumeCountdown stays false and the user must press play again on return.
      layoutEjer01.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

      layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

      // This row opens the same exercise as the first row, because slot 15 repeats slot 1.
      layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

      // Progress is set to the remaining tenths of a second (10000 ms gives 100, 6400 ms gives
      // 64), so the bar empties as time runs out. The 180-degree rotation draws the filled part
      // from the opposite end.
      progressBar = findViewById(R.id.progressBar);
      progressBar.setRotation(180);
      textView = findViewById(R.id.timer);
      textView2 = findViewById(R.id.timer2);
      // This label shows the start text until the first tick replaces it with an empty string.
      textView2.setText(R.string.start);

      // The same TTSManager is used by the pause button, start and onFinish. Each of them queues
      // speech only when the "voz" preference allows it.
      ttsManager = new TTSManager();
      ttsManager.init(this);

      ImageView buttonCerrar = findViewById(R.id.buttonClose);
      buttonCerrar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Closing goes through onBackPressed, so it cancels the countdown, finishes this
            // screen and opens Plan3Est.
            onBackPressed();
         }
      });

      ImageView buttonMore = findViewById(R.id.buttonMenu);
      buttonMore.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Constructing DialogMenu is the whole action, and the reference is not kept.
            DialogMenu dialogMenu = new DialogMenu(Dia01.this);
         }
      });

      ImageView buttonEditar = findViewById(R.id.buttonEditar);
      buttonEditar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Only isPaused is set, which is enough to stop a running countdown on its next tick.
            // onPause then sees the flag and does not restart the countdown on return.
            isPaused = true;
            Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
            startActivity(intent);
         }
      });

      // Read by the pause button and the timer callbacks under the keys "voz" (speech) and "pito"
      // (whistle). Both default to true when the key is absent.
      sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

      ImageView buttonInfo = findViewById(R.id.buttonInfo);
      buttonInfo.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Opening the info dialog stops the countdown. A dialog does not pause the activity,
            // so onPause and onResume do not restart it, and the user must press play.
            isPaused = true;
            DialogInfo dialogRut = new DialogInfo(Dia01.this);
         }
      });

      ImageView buttonPlay = findViewById(R.id.continuar);
      buttonPlay.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Every press calls start, which cancels any earlier timer and continues from
            // timeRemaining. Pressing play while already running just restarts from the current
            // point and speaks the start cue again.
            start();
         }
      });

      ImageView buttonPause = findViewById(R.id.pausa);
      buttonPause.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The pause cue is spoken at once, but the timer stops only at its next tick, within
            // about 100 ms. timeRemaining keeps that last tick's value for the next start.
            if (sharedPref.getBoolean("voz", true)) {
               ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            isPaused = true;
         }
      });

      // This class does not override onNewIntent, so the inherited handler receives the launching
      // intent.
      onNewIntent(getIntent());
   }

   /**
    * An inner class whose constructor does all the work by building and showing the dialog.
    * Creating an instance is enough, and it reads the outer class's static fields for its texts.
    */
   public class DialogInfo {
      DialogInfo(Context context) {
         final Dialog dialog = new Dialog(context);
         // The title bar is removed and the background made transparent so only the layout's own
         // drawing shows. The window is sized to full width and content height, anchored to the
         // bottom and given the DialogAnimation style. setCancelable(true) lets back or an outside
         // tap dismiss it.
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setCancelable(true);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.setContentView(R.layout.dialog_info_planes_rutina);
         dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
         dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
         dialog.getWindow().setGravity(Gravity.BOTTOM);

         // nDia, timeSerie and timePause are strings shown as they are. textPlanes, textRutina,
         // textDesc and textCoach are resource ids, so setText(int) resolves them to their
         // strings.
         TextView textDia2 = dialog.findViewById(R.id.textDia);
         textDia2.setText(nDia);

         TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
         textPlanes2.setText(textPlanes);

         TextView textRutina2 = dialog.findViewById(R.id.textRutina);
         textRutina2.setText(textRutina);

         TextView textDesc2 = dialog.findViewById(R.id.textDesc);
         textDesc2.setText(textDesc);

         TextView textTimeEx2 = dialog.findViewById(R.id.textTimeEx);
         textTimeEx2.setText(timeSerie);

         TextView textTimeRest2 = dialog.findViewById(R.id.textTimeRest);
         textTimeRest2.setText(timePause);

         TextView textCoach2 = dialog.findViewById(R.id.textCoach);
         textCoach2.setText(textCoach);

         // OK only dismisses the dialog and leaves the countdown flags unchanged.
         Button buttonOk = dialog.findViewById(R.id.buttonOk);
         buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
         });

         dialog.show();
      }
   }

   /**
    * Clears both flags so the new timer's callbacks act, and cancels any previous timer so only
    * one runs. It then builds a timer of timeRemaining ms with a 100 ms tick and queues the start
    * cue. Example: after a pause at 6400 ms it runs 6.4 s more, not 10 s.
    */
   private void start() {
      isPaused = false;
      isCanceled = false;
      if (countDownTimer != null) {
         countDownTimer.cancel();
      }
      countDownTimer = new CountDownTimer(timeRemaining, 100) {
         @Override
         public void onTick(long millisUntilFinished) {
            // cancel here stops this same timer from inside its own tick, which is how a pause, a
            // row tap or back reach a countdown already running.
            if (isPaused || isCanceled) {
               cancel();
            } else {
               // Integer division floors the seconds, so 9950 ms shows "9" and anything under 1000
               // ms shows "0".
               textView.setText(String.valueOf(millisUntilFinished / 1000));
               textView2.setText("");
               // Tenths of a second as progress, so 6400 ms gives 64.
               int i = (int) (millisUntilFinished / 100);
               progressBar.setProgress(i);
               // Saving the latest remaining time is what lets start resume instead of beginning
               // again at 10 s.
               timeRemaining = millisUntilFinished;
            }
         }

         @Override
         public void onFinish() {
            // If a flag was set after the last tick, finishing does nothing: no whistle, no speech
            // and no new screen.
            if (isPaused || isCanceled) return;
            if (sharedPref.getBoolean("pito", true)) {
               SoundPool.playWhistle(getApplicationContext());
            }

            if (sharedPref.getBoolean("voz", true)) {
               // Speaks the title of slot 1, the first exercise of the list, just before the
               // routine opens.
               ttsManager.initQueue(ejercicio01);
            }

            progressBar.setProgress(0);
            // The intent carries no extras. overridePendingTransition(0, 0) removes the switch
            // animation, and finishAffinity closes this activity together with the ones below it
            // in the task that share its affinity.
            Intent intent = new Intent(Dia01.this, ActivityFrags.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finishAffinity();
         }
      }.start();

      // The start cue is queued just after the timer begins, on every call, including restarts
      // from onResume.
      if (sharedPref.getBoolean("voz", true)) {
         ttsManager.initQueue(getResources().getString(R.string.start2));
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // A countdown still running stops while the screen is hidden, so it cannot open the
      // routine in the background. onResume starts it again.
      resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
      // timeRemaining keeps the last tick, so the restart in onResume continues from the same
      // point.
      if (resumeCountdown) isPaused = true;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Example: leaving with 6400 ms left sets resumeCountdown true. Here it is cleared and start
      // builds a 6400 ms timer and speaks the start cue. If no countdown was running when the
      // screen left, nothing happens.
      if (resumeCountdown) {
         resumeCountdown = false;
         start();
      }
   }

   @Override
   public void onBackPressed() {
      // isCanceled stops any running timer and blocks onFinish from opening the routine. The
      // onPause that follows sees the flag and leaves resumeCountdown false. This screen is
      // finished and Plan3Est opened in its place.
      isCanceled = true;
      finish();
      startActivity(new Intent(this, Plan3Est.class));
   }

}
