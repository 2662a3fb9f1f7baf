/*
 * Shows day 18 of a stretching plan as a list of 15 exercises, each with a name, a looping GIF and
 * a seconds label, over a 10-second countdown that leads into the workout screen. onCreate first
 * fills the static fields with text, asset names and video references, and only then reads them
 * back into the views, the row click handlers and DialogInfo, so that order must be kept. The
 * countdown state (timeRemaining, countDownTimer and the two flags) is shared by start(), the
 * buttons, onPause, onResume and onBackPressed. Voice prompts and the whistle are checked against
 * the default SharedPreferences each time they would play.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia18 extends AppCompatActivity {
    /**
     * Static, so the values outlive the instance and are read as Dia18.name by the click handlers
     * and DialogInfo. All are reassigned on every onCreate. Slots 10 to 15 hold the same exercises
     * as slots 01 to 06.
     */
    public static String nDia, timeSerie, timePause, ejercicio01,
            ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02,
            desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15, video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11, video12,
            video13, video14, video15;
    /**
     * These hold resource ids, not text. They are passed to setText/setImageResource overloads
     * that take an id.
     */
    public static int textDia, textRutina, textPlanes, textDesc, textCoach, imagenFondo;
    private TextView textView, textView2;
    /**
     * Created in onCreate before any button can queue speech. Every initQueue call below relies on
     * that.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Apart from start(), these flags are the only way the rest of the activity stops the
     * countdown. Either one being true makes the next tick cancel the timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left on the countdown. start() restarts the timer from this value, so a pause
     * followed by continue resumes where it stopped instead of starting again at 10 seconds.
     */
    private long timeRemaining = 10000L;
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a live countdown was interrupted by the activity leaving the
     * screen, and consumed once by onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait, so a rotation cannot recreate the activity and reset the
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is shown as a plain string in the header and again in DialogInfo.
        nDia = "18";
        textDia = R.string.dia18;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView shadows the static int textDia from here to the end of onCreate. The
        // static field was already set above, so the header uses the view and DialogInfo still
        // sees the resource id.
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(nDia);


        // These are display strings only. The countdown length comes from timeRemaining, not from
        // timeSerie or timePause.
        timeSerie = "30";
        timePause = "15";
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

        // Rows 10 to 15 reuse the resources of rows 01 to 06 (est_10, est_11, est_19, est_20,
        // est_30, est_39), so the list shows those six exercises twice.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;
        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;
        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12 = Videos.est_19;
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;
        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;
        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = "est_39.gif";
        video15 = Videos.est_39;
        //ejercicios
        TextView Ejer01 = (TextView) findViewById(R.id.text01);
        // Each name goes into its own fixed row view. Adding or removing an exercise means
        // changing the layout ids, the static fields and these blocks together.
        Ejer01.setText(ejercicio01);
        TextView Ejer02 = (TextView) findViewById(R.id.text02);
        Ejer02.setText(ejercicio02);
        TextView Ejer03 = (TextView) findViewById(R.id.text03);
        Ejer03.setText(ejercicio03);
        TextView Ejer04 = (TextView) findViewById(R.id.text04);
        Ejer04.setText(ejercicio04);
        TextView Ejer05 = (TextView) findViewById(R.id.text05);
        Ejer05.setText(ejercicio05);
        TextView Ejer06 = (TextView) findViewById(R.id.text06);
        Ejer06.setText(ejercicio06);
        TextView Ejer07 = (TextView) findViewById(R.id.text07);
        Ejer07.setText(ejercicio07);
        TextView Ejer08 = (TextView) findViewById(R.id.text08);
        Ejer08.setText(ejercicio08);
        TextView Ejer09 = (TextView) findViewById(R.id.text09);
        Ejer09.setText(ejercicio09);
        TextView Ejer10 = (TextView) findViewById(R.id.text10);
        Ejer10.setText(ejercicio10);
        TextView Ejer11 = (TextView) findViewById(R.id.text11);
        Ejer11.setText(ejercicio11);
        TextView Ejer12 = (TextView) findViewById(R.id.text12);
        Ejer12.setText(ejercicio12);
        TextView Ejer13 = (TextView) findViewById(R.id.text13);
        Ejer13.setText(ejercicio13);
        TextView Ejer14 = (TextView) findViewById(R.id.text14);
        Ejer14.setText(ejercicio14);
        TextView Ejer15 = (TextView) findViewById(R.id.text15);
        Ejer15.setText(ejercicio15);

        //GIF

        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // The local gif01 shadows the static asset name, which is why the name is qualified as
        // Dia18.gif01. The whole asset is read into a byte array and handed to the view. If
        // opening or reading fails, the exception is swallowed, and that row keeps an empty image
        // with no animation started.
        try {
            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(Dia18.gif01));
            gif01.setBytes(bytes01);
            gif01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        // Same load-and-animate step as row 01. A missing asset affects only this row.
        try {
            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(Dia18.gif02));
            gif02.setBytes(bytes02);
            gif02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(Dia18.gif03));
            gif03.setBytes(bytes03);
            gif03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(Dia18.gif04));
            gif04.setBytes(bytes04);
            gif04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(Dia18.gif05));
            gif05.setBytes(bytes05);
            gif05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(Dia18.gif06));
            gif06.setBytes(bytes06);
            gif06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(Dia18.gif07));
            gif07.setBytes(bytes07);
            gif07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(Dia18.gif08));
            gif08.setBytes(bytes08);
            gif08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(Dia18.gif09));
            gif09.setBytes(bytes09);
            gif09.startAnimation();
        } catch (IOException ex) {
        }
        // Rows 10 to 15 load the same six asset files again as separate byte arrays, one per view.
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes10 = IOUtils.toByteArray(getAssets().open(Dia18.gif10));
            gif10.setBytes(bytes10);
            gif10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes11 = IOUtils.toByteArray(getAssets().open(Dia18.gif11));
            gif11.setBytes(bytes11);
            gif11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes12 = IOUtils.toByteArray(getAssets().open(Dia18.gif12));
            gif12.setBytes(bytes12);
            gif12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes13 = IOUtils.toByteArray(getAssets().open(Dia18.gif13));
            gif13.setBytes(bytes13);
            gif13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes14 = IOUtils.toByteArray(getAssets().open(Dia18.gif14));
            gif14.setBytes(bytes14);
            gif14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes15 = IOUtils.toByteArray(getAssets().open(Dia18.gif15));
            gif15.setBytes(bytes15);
            gif15.startAnimation();
        } catch (IOException ex) {
        }


        TextView textSe01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30", as its seconds label.
        textSe01.setText(timeSerie);
        TextView textSe02 = (TextView) findViewById(R.id.secs02);
        textSe02.setText(timeSerie);
        TextView textSe03 = (TextView) findViewById(R.id.secs03);
        textSe03.setText(timeSerie);
        TextView textSe04 = (TextView) findViewById(R.id.secs04);
        textSe04.setText(timeSerie);
        TextView textSe05 = (TextView) findViewById(R.id.secs05);
        textSe05.setText(timeSerie);
        TextView textSe06 = (TextView) findViewById(R.id.secs06);
        textSe06.setText(timeSerie);
        TextView textSe07 = (TextView) findViewById(R.id.secs07);
        textSe07.setText(timeSerie);
        TextView textSe08 = (TextView) findViewById(R.id.secs08);
        textSe08.setText(timeSerie);
        TextView textSe09 = (TextView) findViewById(R.id.secs09);
        textSe09.setText(timeSerie);

        TextView textSe10 = (TextView) findViewById(R.id.secs10);
        textSe10.setText(timeSerie);
        TextView textSe11 = (TextView) findViewById(R.id.secs11);
        textSe11.setText(timeSerie);
        TextView textSe12 = (TextView) findViewById(R.id.secs12);
        textSe12.setText(timeSerie);
        TextView textSe13 = (TextView) findViewById(R.id.secs13);
        textSe13.setText(timeSerie);
        TextView textSe14 = (TextView) findViewById(R.id.secs14);
        textSe14.setText(timeSerie);
        TextView textSe15 = (TextView) findViewById(R.id.secs15);
        textSe15.setText(timeSerie);


        // Each row's whole layout is the tap target, not just its name or GIF.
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


        // Setting both flags makes a running countdown cancel itself on its next tick. Because
        // isCanceled is true when onPause runs, resumeCountdown stays false, so the countdown does
        // not restart on return; the continue button resumes it from timeRemaining. The four
        // extras use the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio01);
                intent.putExtra("desc", Dia18.desc01);
                intent.putExtra("gif", Dia18.gif01);
                intent.putExtra("video", Dia18.video01);
                startActivity(intent);
            }
        });
        // Same as row 01, with slot 02's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio02);
                intent.putExtra("desc", Dia18.desc02);
                intent.putExtra("gif", Dia18.gif02);
                intent.putExtra("video", Dia18.video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio03);
                intent.putExtra("desc", Dia18.desc03);
                intent.putExtra("gif", Dia18.gif03);
                intent.putExtra("video", Dia18.video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio04);
                intent.putExtra("desc", Dia18.desc04);
                intent.putExtra("gif", Dia18.gif04);
                intent.putExtra("video", Dia18.video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio05);
                intent.putExtra("desc", Dia18.desc05);
                intent.putExtra("gif", Dia18.gif05);
                intent.putExtra("video", Dia18.video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio06);
                intent.putExtra("desc", Dia18.desc06);
                intent.putExtra("gif", Dia18.gif06);
                intent.putExtra("video", Dia18.video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio07);
                intent.putExtra("desc", Dia18.desc07);
                intent.putExtra("gif", Dia18.gif07);
                intent.putExtra("video", Dia18.video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio08);
                intent.putExtra("desc", Dia18.desc08);
                intent.putExtra("gif", Dia18.gif08);
                intent.putExtra("video", Dia18.video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio09);
                intent.putExtra("desc", Dia18.desc09);
                intent.putExtra("gif", Dia18.gif09);
                intent.putExtra("video", Dia18.video09);
                startActivity(intent);
            }
        });

        // Rows 10 to 15 follow the row 01 pattern. Their extras match rows 01 to 06 because the
        // same resources were assigned to them.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio10);
                intent.putExtra("desc", Dia18.desc10);
                intent.putExtra("gif", Dia18.gif10);
                intent.putExtra("video", Dia18.video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio11);
                intent.putExtra("desc", Dia18.desc11);
                intent.putExtra("gif", Dia18.gif11);
                intent.putExtra("video", Dia18.video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio12);
                intent.putExtra("desc", Dia18.desc12);
                intent.putExtra("gif", Dia18.gif12);
                intent.putExtra("video", Dia18.video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio13);
                intent.putExtra("desc", Dia18.desc13);
                intent.putExtra("gif", Dia18.gif13);
                intent.putExtra("video", Dia18.video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio14);
                intent.putExtra("desc", Dia18.desc14);
                intent.putExtra("gif", Dia18.gif14);
                intent.putExtra("video", Dia18.video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia18.ejercicio15);
                intent.putExtra("desc", Dia18.desc15);
                intent.putExtra("gif", Dia18.gif15);
                intent.putExtra("video", Dia18.video15);
                startActivity(intent);
            }
        });


        // Progress is set to millisUntilFinished / 100, so a full 10000 ms gives 100. The
        // 180-degree rotation makes the bar drain from the opposite side.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first running tick clears textView2.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed means the close button also cancels the countdown
                // and opens Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is created and shown from its constructor, and no reference is kept.
                // The countdown flags are left untouched.
                new DialogMenu(Dia18.this);
            }
        });
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the next tick cancels the timer. onPause then sees
                // isPaused and does not mark the countdown for resuming. Changes made to the voz
                // and pito preferences take effect immediately, because they are read at each use.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the click listeners are set up, but those listeners only run after
        // onCreate returns, so sharedPref is ready when they read it. Both voz and pito default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The dialog shows itself from its constructor, so the local reference is never
                // used. A Dialog does not trigger onPause, so the countdown stays stopped until
                // continue is pressed.
                DialogInfo dialog = new DialogInfo(Dia18.this);
            }
        });
        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue always goes through start(). That cancels any previous timer and
                // resumes from the stored timeRemaining.
                start();
            }
        });
        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause prompt depends on the voz preference; the pause itself always
                // happens.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here. The next onTick sees the flag and cancels it,
                // so at most one more interval elapses.
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clearing both flags first is required, because onTick and onFinish check them and would
     * otherwise stop or skip immediately. Cancelling the previous timer keeps at most one
     * countdown alive after repeated continue presses or a resume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer counts from the saved remaining time in 100 ms steps. Example: at
        // millisUntilFinished 7450, the label shows "7" from integer division by 1000, and the bar
        // shows 74 from 7450 / 100.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When either flag is set, the tick does not update the screen or timeRemaining.
                // The stored value stays at the last running tick, which is where a later start()
                // resumes.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    Dia18.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If the countdown was paused or cancelled just as it ended, nothing happens. No
                // sound plays and there is no navigation away from this screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 01, the first exercise of the routine, as the workout
                    // screen opens.
                    ttsManager.initQueue(Dia18.ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the workout screen with no transition animation. finishAffinity then
                // closes this activity and the same-affinity activities below it in the task, so
                // back does not return to this countdown.
                Intent intent = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start prompt is queued on every call, including the automatic restart from onResume,
        // as long as voz is enabled.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * An inner class, so it can read the activity's static day data directly. All of its work
     * happens in the constructor, which builds, fills and shows the dialog.
     */
    public class DialogInfo {
        DialogInfo(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own drawing visible. The
            // full-width layout, bottom gravity and animation style make the dialog slide up from
            // the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView textDia = dialog.findViewById(R.id.textDia);
            // These values come from the static fields filled in onCreate. Opening the dialog
            // before onCreate has finished would show stale or null values.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia18.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia18.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia18.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise time and rest time are shown as the raw strings "30" and "15".
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia18.timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia18.textCoach);

            // The OK button only dismisses the dialog. Because the dialog is cancelable, back also
            // closes it, and neither action restarts the countdown.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Marking the countdown as paused makes the next tick cancel the timer while the screen is
        // hidden.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so one interruption leads to one restart. start()
        // also clears isPaused again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes any pending tick cancel the timer, and makes onFinish return
        // without navigating. Plan2Est is started explicitly after finish(), so back always leads
        // to the plan screen rather than to whatever activity was below this one.
        isCanceled = true;
        finish();
        Intent i = new Intent(this, Plan2Est.class);
        startActivity(i);
    }

}
