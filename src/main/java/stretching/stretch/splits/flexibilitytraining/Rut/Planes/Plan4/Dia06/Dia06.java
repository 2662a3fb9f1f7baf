/*
 * Runs one stretching day as an Android screen: it fills a header and fifteen exercise rows, each
 * with a name, an animated GIF read from the assets and a seconds label, and tapping a row opens a
 * detail screen for that exercise. A countdown built on the helper CountDownTimer drives a
 * progress bar and a seconds label. When it completes, it may whistle and speak the first exercise
 * name, depending on preferences, then opens ActivityFrags and closes this task's activities. The
 * row listeners, the bottom-bar buttons, the timer callbacks and the lifecycle methods share two
 * flags, isPaused and isCanceled, and the saved timeRemaining. Calling start() is the only way a
 * countdown begins or resumes. The routine content lives in public static fields that onCreate
 * overwrites and that stay set after the screen closes.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06;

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
import android.view.View.OnClickListener;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * One instance holds the countdown state. The static fields below hold the routine content and are
 * reassigned each time onCreate runs.
 */
public class Dia06 extends AppCompatActivity {

    /**
     * onCreate rotates this bar 180 degrees, and each tick sets it to millisUntilFinished/100, so
     * a 10000 ms countdown starts at 100 and falls toward 0.
     */
    private ProgressBar progressBar;
    /**
     * textView gets the whole seconds left on each tick. textView2 shows the start prompt until
     * the first tick blanks it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * The preferences are assigned near the end of onCreate, before any click or timer callback
     * can read them. Each read calls getBoolean("voz") or getBoolean("pito") fresh with a default
     * of true, so changes made in the settings screen apply on the next read.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised with this activity in onCreate. Every spoken prompt goes through
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * The two flags are read by the running CountDownTimer. Setting either one stops it at
     * the next tick. isCanceled marks leaving the screen, and isPaused marks a pause or an overlay
     * such as settings or info.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only ticks write this value, so a later start() continues from the last tick rather than
     * from the exact moment of the pause. For example, a pause at about 6450 ms resumes a
     * countdown of 6500 ms if the last tick reported 6500.
     */
    private long timeRemaining = 10000; //this is the remaining time while the timer is not running
    /**
     * At most one live timer is kept: start() cancels the previous instance before replacing it,
     * so two timers never both write timeRemaining.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when a countdown was running and cleared by onResume, which then restarts the
     * countdown.
     */
    private boolean resumeCountdown = false;
    /**
     * timeSerie and timePause are seconds held as text. In this class they are only displayed, in
     * the rows and in the info dialog. The countdown length comes from timeRemaining instead.
     */
    public static String ejercicio01, desc01, gif01, video01, timeSerie, timePause;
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


    /**
     * imagenFondo and the text fields hold resource ids passed to setImageResource or
     * setText(int). nDia is plain text set with setText(CharSequence).
     */
    public static int imagenFondo;
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;



    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

            /** variables rutina
             * nDia - imagenFondo**/
            nDia = "6";
            // textDia is assigned here, but the header below shows nDia as text.
            textDia = R.string.dia6;
            textRutina = R.string.est_warm_02;
            textCoach = R.string.est_plans_04_desc;
            textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
            imagenFondo = R.drawable.est_plans_04;
            ImageView imagenFondoAsset = (ImageView) findViewById(R.id.image);
            imagenFondoAsset.setImageResource(imagenFondo);
        /** variables rutina
         * nDia - textos tipo rutina**/
        TextView textoRutina = (TextView) findViewById(R.id.titulo);
        textoRutina.setText(textRutina);
        TextView textoDesc = (TextView) findViewById(R.id.desc);
        textoDesc.setText(textDesc);
        TextView textoDia = (TextView) findViewById(R.id.textDia);
        textoDia.setText(nDia);



            /** variables rutina **/
            timeSerie = "30";
            timePause = "15";

            // Each entry is a name, a description, a GIF asset file name and a video reference
            // from Videos. Entries 10 to 15 reuse the resources of entries 1 to 6 in the same
            // order.
            ejercicio01 = getResources().getString(R.string.est_06);
            desc01 = getResources().getString(R.string.Desc_est_06);
            gif01 = "est_06.gif";
            video01 = Videos.est_06;

            ejercicio02 = getResources().getString(R.string.est_30);
            desc02 = getResources().getString(R.string.Desc_est_30);
            gif02 = "est_30.gif";
            video02 = Videos.est_30;

            ejercicio03 = getResources().getString(R.string.est_39);
            desc03 = getResources().getString(R.string.Desc_est_39);
            gif03 = "est_39.gif";
            video03 = Videos.est_39;

            ejercicio04 = getResources().getString(R.string.est_40);
            desc04 = getResources().getString(R.string.Desc_est_40);
            gif04 = "est_40.gif";
            video04 = Videos.est_40;

            ejercicio05 = getResources().getString(R.string.est_41);
            desc05 = getResources().getString(R.string.Desc_est_41);
            gif05 = "est_41.gif";
            video05 = Videos.est_41;

            ejercicio06 = getResources().getString(R.string.est_42);
            desc06 = getResources().getString(R.string.Desc_est_42);
            gif06 = "est_42.gif";
            video06 = Videos.est_42;

            ejercicio07 = getResources().getString(R.string.est_14);
            desc07 = getResources().getString(R.string.Desc_est_14);
            gif07 = "est_14.gif";
            video07 = Videos.est_14;

            ejercicio08 = getResources().getString(R.string.est_65);
            desc08 = getResources().getString(R.string.Desc_est_65);
            gif08 = "est_65.gif";
            video08 = Videos.est_65;

            ejercicio09 = getResources().getString(R.string.est_66);
            desc09 = getResources().getString(R.string.Desc_est_66);
            gif09 = "est_66.gif";
            video09 = Videos.est_66;

            ejercicio10 = getResources().getString(R.string.est_06);
            desc10 = getResources().getString(R.string.Desc_est_06);
            gif10 = "est_06.gif";
            video10 = Videos.est_06;

            ejercicio11 = getResources().getString(R.string.est_30);
            desc11 = getResources().getString(R.string.Desc_est_30);
            gif11 = "est_30.gif";
            video11 = Videos.est_30;

            ejercicio12 = getResources().getString(R.string.est_39);
            desc12 = getResources().getString(R.string.Desc_est_39);
            gif12 = "est_39.gif";
            video12 = Videos.est_39;

            ejercicio13 = getResources().getString(R.string.est_40);
            desc13 = getResources().getString(R.string.Desc_est_40);
            gif13 = "est_40.gif";
            video13 = Videos.est_40;

            ejercicio14 = getResources().getString(R.string.est_41);
            desc14 = getResources().getString(R.string.Desc_est_41);
            gif14 = "est_41.gif";
            video14 = Videos.est_41;

            ejercicio15 = getResources().getString(R.string.est_42);
            desc15 = getResources().getString(R.string.Desc_est_42);
            gif15 = "est_42.gif";
            video15 = Videos.est_42;


            /** variables rutina
             * ejercicio01 - gif01**/
            TextView textoEjer01 = (TextView) findViewById(R.id.text01);
            // Row ids text01 to text15 pair with ejercicio01 to ejercicio15 in order, so adding a
            // row means adding both the layout view and the matching static fields.
            textoEjer01.setText(ejercicio01);
            TextView textoEjer02 = (TextView) findViewById(R.id.text02);
            textoEjer02.setText(ejercicio02);
            TextView textoEjer03 = (TextView) findViewById(R.id.text03);
            textoEjer03.setText(ejercicio03);
            TextView textoEjer04 = (TextView) findViewById(R.id.text04);
            textoEjer04.setText(ejercicio04);
            TextView textoEjer05 = (TextView) findViewById(R.id.text05);
            textoEjer05.setText(ejercicio05);
            TextView textoEjer06 = (TextView) findViewById(R.id.text06);
            textoEjer06.setText(ejercicio06);
            TextView textoEjer07 = (TextView) findViewById(R.id.text07);
            textoEjer07.setText(ejercicio07);
            TextView textoEjer08 = (TextView) findViewById(R.id.text08);
            textoEjer08.setText(ejercicio08);
            TextView textoEjer09 = (TextView) findViewById(R.id.text09);
            textoEjer09.setText(ejercicio09);
            TextView textoEjer10 = (TextView) findViewById(R.id.text10);
            textoEjer10.setText(ejercicio10);
            TextView textoEjer11 = (TextView) findViewById(R.id.text11);
            textoEjer11.setText(ejercicio11);
            TextView textoEjer12 = (TextView) findViewById(R.id.text12);
            textoEjer12.setText(ejercicio12);
            TextView textoEjer13 = (TextView) findViewById(R.id.text13);
            textoEjer13.setText(ejercicio13);
            TextView textoEjer14 = (TextView) findViewById(R.id.text14);
            textoEjer14.setText(ejercicio14);
            TextView textoEjer15 = (TextView) findViewById(R.id.text15);
            textoEjer15.setText(ejercicio15);



            // Each GIF asset is read fully into a byte array, handed to the GifImageView and
            // started. An IOException is swallowed, so a missing or unreadable asset leaves only
            // that view empty and the remaining rows still load.
            GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
                gifImageView01.setBytes(bytes);
                gifImageView01.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
                gifImageView02.setBytes(bytes);
                gifImageView02.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
                gifImageView03.setBytes(bytes);
                gifImageView03.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
                gifImageView04.setBytes(bytes);
                gifImageView04.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
                gifImageView05.setBytes(bytes);
                gifImageView05.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
                gifImageView06.setBytes(bytes);
                gifImageView06.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
                gifImageView07.setBytes(bytes);
                gifImageView07.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
                gifImageView08.setBytes(bytes);
                gifImageView08.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
                gifImageView09.setBytes(bytes);
                gifImageView09.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
                gifImageView10.setBytes(bytes);
                gifImageView10.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
                gifImageView11.setBytes(bytes);
                gifImageView11.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
                gifImageView12.setBytes(bytes);
                gifImageView12.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
                gifImageView13.setBytes(bytes);
                gifImageView13.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
                gifImageView14.setBytes(bytes);
                gifImageView14.startAnimation();
            } catch (IOException ex) {}
            GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
            try {
                byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
                gifImageView15.setBytes(bytes);
                gifImageView15.startAnimation();
            } catch (IOException ex) {}


            /** variables rutina
             * timeSerie**/
            TextView textoTimeSerie01 = (TextView) findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, since all fifteen exercises share one
            // series length.
            textoTimeSerie01.setText(timeSerie);
            TextView textoTimeSerie02 = (TextView) findViewById(R.id.secs02);
            textoTimeSerie02.setText(timeSerie);
            TextView textoTimeSerie03 = (TextView) findViewById(R.id.secs03);
            textoTimeSerie03.setText(timeSerie);
            TextView textoTimeSerie04 = (TextView) findViewById(R.id.secs04);
            textoTimeSerie04.setText(timeSerie);
            TextView textoTimeSerie05 = (TextView) findViewById(R.id.secs05);
            textoTimeSerie05.setText(timeSerie);
            TextView textoTimeSerie06 = (TextView) findViewById(R.id.secs06);
            textoTimeSerie06.setText(timeSerie);
            TextView textoTimeSerie07 = (TextView) findViewById(R.id.secs07);
            textoTimeSerie07.setText(timeSerie);
            TextView textoTimeSerie08 = (TextView) findViewById(R.id.secs08);
            textoTimeSerie08.setText(timeSerie);
            TextView textoTimeSerie09 = (TextView) findViewById(R.id.secs09);
            textoTimeSerie09.setText(timeSerie);
            TextView textoTimeSerie10 = (TextView) findViewById(R.id.secs10);
            textoTimeSerie10.setText(timeSerie);
            TextView textoTimeSerie11 = (TextView) findViewById(R.id.secs11);
            textoTimeSerie11.setText(timeSerie);
            TextView textoTimeSerie12 = (TextView) findViewById(R.id.secs12);
            textoTimeSerie12.setText(timeSerie);
            TextView textoTimeSerie13 = (TextView) findViewById(R.id.secs13);
            textoTimeSerie13.setText(timeSerie);
            TextView textoTimeSerie14 = (TextView) findViewById(R.id.secs14);
            textoTimeSerie14.setText(timeSerie);
            TextView textoTimeSerie15 = (TextView) findViewById(R.id.secs15);
            textoTimeSerie15.setText(timeSerie);



            // Each row is a whole LinearLayout, so a tap anywhere in the row opens that exercise's
            // detail.
            LinearLayout layoutEjercicio1=(LinearLayout)findViewById(R.id.layoutEjer01);
            LinearLayout layoutEjercicio2=(LinearLayout)findViewById(R.id.layoutEjer02);
            LinearLayout layoutEjercicio3=(LinearLayout)findViewById(R.id.layoutEjer03);
            LinearLayout layoutEjercicio4=(LinearLayout)findViewById(R.id.layoutEjer04);
            LinearLayout layoutEjercicio5=(LinearLayout)findViewById(R.id.layoutEjer05);
            LinearLayout layoutEjercicio6=(LinearLayout)findViewById(R.id.layoutEjer06);
            LinearLayout layoutEjercicio7=(LinearLayout)findViewById(R.id.layoutEjer07);
            LinearLayout layoutEjercicio8=(LinearLayout)findViewById(R.id.layoutEjer08);
            LinearLayout layoutEjercicio9=(LinearLayout)findViewById(R.id.layoutEjer09);
            LinearLayout layoutEjercicio10=(LinearLayout)findViewById(R.id.layoutEjer10);
            LinearLayout layoutEjercicio11=(LinearLayout)findViewById(R.id.layoutEjer11);
            LinearLayout layoutEjercicio12=(LinearLayout)findViewById(R.id.layoutEjer12);
            LinearLayout layoutEjercicio13=(LinearLayout)findViewById(R.id.layoutEjer13);
            LinearLayout layoutEjercicio14=(LinearLayout)findViewById(R.id.layoutEjer14);
            LinearLayout layoutEjercicio15=(LinearLayout)findViewById(R.id.layoutEjer15);

            /**  metemos los listeners para cada boton **/
            layoutEjercicio1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    // The detail screen receives four extras keyed "titulo", "desc", "gif" and
                    // "video". The gif extra is the asset file name, not the bytes.
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio01);
                    intent.putExtra("desc", desc01);
                    intent.putExtra("gif", gif01);
                    intent.putExtra("video", video01);
                    startActivity(intent);

                }
            });
            layoutEjercicio2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio02);
                    intent.putExtra("desc", desc02);
                    intent.putExtra("gif", gif02);
                    intent.putExtra("video", video02);
                    startActivity(intent);

                }
            });
            layoutEjercicio3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio03);
                    intent.putExtra("desc", desc03);
                    intent.putExtra("gif", gif03);
                    intent.putExtra("video", video03);
                    startActivity(intent);

                }
            });
            layoutEjercicio4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio04);
                    intent.putExtra("desc", desc04);
                    intent.putExtra("gif", gif04);
                    intent.putExtra("video", video04);
                    startActivity(intent);

                }
            });
            layoutEjercicio5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio05);
                    intent.putExtra("desc", desc05);
                    intent.putExtra("gif", gif05);
                    intent.putExtra("video", video05);
                    startActivity(intent);

                }
            });
            layoutEjercicio6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio06);
                    intent.putExtra("desc", desc06);
                    intent.putExtra("gif", gif06);
                    intent.putExtra("video", video06);
                    startActivity(intent);

                }
            });
            layoutEjercicio7.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio07);
                    intent.putExtra("desc", desc07);
                    intent.putExtra("gif", gif07);
                    intent.putExtra("video", video07);
                    startActivity(intent);

                }
            });
            layoutEjercicio8.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio08);
                    intent.putExtra("desc", desc08);
                    intent.putExtra("gif", gif08);
                    intent.putExtra("video", video08);
                    startActivity(intent);

                }
            });
            layoutEjercicio9.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio09);
                    intent.putExtra("desc", desc09);
                    intent.putExtra("gif", gif09);
                    intent.putExtra("video", video09);
                    startActivity(intent);

                }
            });
            layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio10);
                    intent.putExtra("desc", desc10);
                    intent.putExtra("gif", gif10);
                    intent.putExtra("video", video10);
                    startActivity(intent);

                }
            });
            layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio11);
                    intent.putExtra("desc", desc11);
                    intent.putExtra("gif", gif11);
                    intent.putExtra("video", video11);
                    startActivity(intent);

                }
            });
            layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio12);
                    intent.putExtra("desc", desc12);
                    intent.putExtra("gif", gif12);
                    intent.putExtra("video", video12);
                    startActivity(intent);

                }
            });
            layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio13);
                    intent.putExtra("desc", desc13);
                    intent.putExtra("gif", gif13);
                    intent.putExtra("video", video13);
                    startActivity(intent);

                }
            });
            layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio14);
                    intent.putExtra("desc", desc14);
                    intent.putExtra("gif", gif14);
                    intent.putExtra("video", video14);
                    startActivity(intent);
                }
            });
            // The last row follows the same pattern as the others: it stops the countdown and then
            // passes the fifteenth entry to DetailActCls.
            layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                    intent.putExtra("titulo", ejercicio15);
                    intent.putExtra("desc", desc15);
                    intent.putExtra("gif", gif15);
                    intent.putExtra("video", video15);
                    startActivity(intent);

                }
            });


        /** Control del Contador **/
        progressBar = findViewById(R.id.progressBar);
        // The flip makes the shrinking progress drain from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt before any countdown. The first onTick replaces it with an empty
        // string.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // TTSManager is initialised with this activity as its context before any button can queue
        // speech.
        ttsManager.init(this);

        /**Barra inferior  **********************************************************/

        //Cierra actividad cerrar
        ImageView salir = (ImageView) findViewById(R.id.buttonClose);
        salir.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reuses onBackPressed, so it both cancels the countdown and
                // returns to Plan4Est.
                onBackPressed();
            }
        });

        //Dialogo Menu
        ImageView menuOption = (ImageView) findViewById(R.id.buttonMenu);
        menuOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the construction happens here; the instance is not stored. The flags are
                // left untouched, so a running countdown keeps going behind the menu.
                DialogMenu dialogMenu = new DialogMenu(Dia06.this);
            }
        });

        //Dialogo Editar
        ImageView opcionSetting = (ImageView) findViewById(R.id.buttonEditar);
        opcionSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which stops the timer at its next tick. onPause then sees
                // the flag and does not schedule an automatic restart, so the user resumes with
                // Continue.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Dialogo Info
        ImageView opcionInfo = (ImageView) findViewById(R.id.buttonInfo);
        // The info button pauses first, so the countdown is stopped while the dialog is open.
        opcionInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia06.this);
            }
        });

        //Iniciar
        ImageView continuarTimer = (ImageView) findViewById(R.id.continuar);
        continuarTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call serves the first start and every resume after a pause. Pressing it
                // while a countdown runs replaces that timer with a new one from timeRemaining.
                start();
            }
        });

        //Pause
        ImageView pausarTimer = (ImageView) findViewById(R.id.pausa);
        pausarTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when "voz" is true, and true is its default. The
                // countdown then stops at the next tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                 }
                // The timer cancels itself when it next sees this flag. timeRemaining keeps the
                // last ticked value for the next start().
                isPaused = true;
            }
        });


        // The launching intent is passed to onNewIntent. This class defines no override of that
        // method.
        onNewIntent(getIntent());
    }


    /***************************************** Control del Cronómetro *************************************************/

    private void start(){
        // Both flags must be cleared before the new timer exists. Otherwise its first onTick would
        // see a stale flag and cancel it at once.
        isPaused = false;
        isCanceled = false;
        long time = timeRemaining; //this will make the timer continue from where left wherever pause/resume is clicked
        // The old timer is cancelled so that a second press of Continue does not leave two timers
        // writing the labels and timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Each new timer runs for the saved remaining time with a 100 ms tick, so a fresh screen
        // counts down from 10000 ms.
        countDownTimer = new CountDownTimer(time, 100) { // tick interval in milliseconds for the progress update
            public void onTick(long millisUntilFinished) {
                // The flags are polled here rather than cancelled from the buttons directly. That
                // is how pause, detail, settings, info, back and onPause all stop the countdown.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 6400 ms shows "6" and 950 ms shows "0", so the
                    // label reads 0 for the last second.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");
                    // The progress is in tenths of a second. For example, 6400 ms gives 64,
                    // matching the 100 that a full 10000 ms countdown starts from.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // This value is stored only on ticks that pass the flag check, so a cancelled
                    // tick does not overwrite the resume point.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // This guard covers a flag set after the last tick but before completion: a paused
                // or cancelled screen then does not whistle, speak or open the routine.
                if (isPaused || isCanceled) return;
                // The whistle depends on the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise name is read from the static field, which is why onCreate
                    // must have run before a countdown can finish.
                    ttsManager.initQueue(Dia06.ejercicio01);
                }
                progressBar.setProgress(0);
                // The routine screen opens with no transition animation. finishAffinity then
                // closes this activity and the ones below it with the same affinity, so Back from
                // the routine does not return here.
                Intent act = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(act);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer is created. It is spoken on every start(),
        // including resumes from Continue and from onResume, whenever "voz" is on.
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
        // When the countdown was already stopped by a flag, resumeCountdown stays false and
        // returning to the screen leaves it stopped at timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a later onResume without an intervening
        // running countdown does not restart again. start() itself clears isPaused and cancels the
        // stopped timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /** Otras Opciones**/
    @Override
    public void onBackPressed() {
        // isCanceled is set first so that a running timer cancels on its next tick and onFinish
        // returns early instead of opening the routine after the screen has closed. finish() runs
        // before startActivity, and the activity can still start Plan4Est in that order.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);
    }



    /** DialogInfo **/
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog; callers keep no reference. With no title, a
         * transparent window background, full width and bottom gravity, the layout appears as a
         * sheet sliding in with DialogAnimation.
         */
        DialogInfo(Context context) {
            final Dialog dialog;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /** link variables dialogInfo**/
            TextView textoDia = dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are strings, while textPlanes, textRutina, textDesc
            // and textCoach are resource ids, so different setText overloads are used for the same
            // kind of label.
            textoDia.setText(nDia);
            TextView textoPlanes = dialog.findViewById(R.id.textPlanes);
            textoPlanes.setText(textPlanes);
            TextView textoRutina = dialog.findViewById(R.id.textRutina);
            textoRutina.setText(textRutina);
            TextView textoDesc = dialog.findViewById(R.id.textDesc);
            textoDesc.setText(textDesc);
            TextView textoEjercicios = dialog.findViewById(R.id.textTimeEx);
            textoEjercicios.setText(timeSerie);
            TextView textoDescanso = dialog.findViewById(R.id.textTimeRest);
            textoDescanso.setText(timePause);
            TextView textoCoach = dialog.findViewById(R.id.textCoach);
            textoCoach.setText(textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            // Dismissing with OK, or by cancelling, which setCancelable allows, does not clear
            // isPaused. The countdown therefore stays stopped until Continue calls start().
            dialogButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }



}
