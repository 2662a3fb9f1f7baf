/*
 * Shows one day of a stretching plan on a portrait screen. onCreate writes fifteen exercises
 * (name, description, asset GIF, video key) into public static slots, fills the matching layout
 * rows, and makes each row open DetailActCls. A ten-second countdown starts from the continue
 * button and ticks every 100 ms, updating a seconds label and a progress bar. At zero it can
 * whistle and speak the first exercise's name, depending on the "pito" and "voz" preferences, then
 * opens ActivityFrags and finishes the activities below it. Click handlers, lifecycle callbacks
 * and the timer share the isPaused and isCanceled flags and timeRemaining, which is how a stopped
 * countdown later resumes where it left off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia16 extends AppCompatActivity {

    //Settings
    private TTSManager ttsManager = null;
    /**
     * Set to true by the pause, info, settings and exercise-row handlers and by onPause. The next
     * onTick that sees it cancels the timer, and onFinish returns early while it is set. Only
     * start() clears it.
     */
    private boolean isPaused =false;
    /**
     * Set by exercise-row clicks and onBackPressed. It stops the timer the same way as isPaused,
     * and it also keeps onPause from scheduling a restart. Only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Assigned later in onCreate. "voz" gates every spoken prompt and "pito" gates the whistle;
     * both count as on when the key has never been stored.
     */
    private SharedPreferences sharedPref;
    //Settings Timer
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left. textView2 shows the start label until the first running tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds the next start() counts down from. It begins at 10000 and is overwritten on
     * every unpaused tick, so a countdown stopped at 6400 ms restarts as a 6400 ms timer. Nothing
     * in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * The most recent timer. start() cancels it before replacing it, and onPause treats a non-null
     * value as "a countdown has been started".
     */
    private CountDownTimer countDownTimer;
    /**
     * Computed in onPause and used only once by the following onResume, which clears it before
     * restarting.
     */
    private boolean resumeCountdown = false;

    //Info general
    public static String nDia;
    /**
     * Day-level values are public static, so they can be read without a reference to this
     * activity. Every onCreate overwrites them, and DialogInfo reads them back. The int fields
     * hold string or drawable resource ids, not text.
     */
    public static int textDia;
    public static int textRutina;
    public static int textPlanes;
    public static int textDesc;
    public static int textCoach;
    public static String timeSerie;
    public static String timePause;
    public static int imagenFondo;

    //Ejercicios variables estáticas
    public static String ejercicio01;
    /**
     * The slots numbered 01 to 15 run in parallel across ejercicio, desc, gif and video. Slot n of
     * each group describes the same exercise, and layout row n uses all four.
     */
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

    //Descripcion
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

    //GIFs
    public static String gif01;
    /**
     * Asset file names that onCreate opens through AssetManager. A name with no matching asset
     * leaves that row's GIF view empty, because the IOException is swallowed.
     */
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

    //Videos
    public static String video01;
    /**
     * Copied from Videos constants. This class only forwards them in the "video" extra to
     * DetailActCls.
     */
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

//INICIO
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be in place before any findViewById below, otherwise those lookups
        // return null and the following setText calls throw.
        setContentView(R.layout.activity_clase_est_planes);

    //Ajustes plan
        nDia = "16"; textDia = R.string.dia16;
        textRutina = R.string.est_warm_09; textCoach = R.string.est_plans_05_desc; textDesc = R.string.Desc_estiramientob;

    //Fondo por plan
        textPlanes = R.string.est_plans_05;
        // The same drawable id fills the header image here, and textPlanes is shown again in the
        // info dialog.
        imagenFondo = R.drawable.est_plans_05;
    //Cargar layout
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textoRutina = findViewById(R.id.titulo);
        textoRutina.setText(textRutina);
        TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(textDesc);
        TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(nDia);

        // Both durations are display strings only. timeSerie fills every row's seconds label and
        // the info dialog, and timePause appears only in the dialog; neither changes the
        // countdown, which runs from timeRemaining.
        timeSerie = "20";
        timePause = "15";

        //ejer01
        ejercicio01 = this.getResources().getString(R.string.est_70);
        desc01 = this.getResources().getString(R.string.Desc_est_70);
        gif01 = "est_70.gif";
        video01 = Videos.est_70;
        //ejer2
        ejercicio02 = this.getResources().getString(R.string.est_71);
        desc02 = this.getResources().getString(R.string.Desc_est_71);
        gif02 = "est_71.gif";
        video02 = Videos.est_71;
        //ejer3
        ejercicio03 = this.getResources().getString(R.string.est_72);
        desc03 = this.getResources().getString(R.string.Desc_est_72);
        gif03 = "est_72.gif";
        video03 = Videos.est_72;
        //ejer4
        ejercicio04 = this.getResources().getString(R.string.est_73);
        desc04 = this.getResources().getString(R.string.Desc_est_73);
        gif04 = "est_73.gif";
        video04 = Videos.est_73;
        //ejer5
        ejercicio05 = this.getResources().getString(R.string.est_74);
        desc05 = this.getResources().getString(R.string.Desc_est_74);
        gif05 = "est_74.gif";
        video05 = Videos.est_74;
        //ejer6
        ejercicio06 = this.getResources().getString(R.string.est_45);
        desc06 = this.getResources().getString(R.string.Desc_est_45);
        gif06 = "est_45.gif";
        video06 = Videos.est_45;
        //ejer7
        ejercicio07 = this.getResources().getString(R.string.est_46);
        desc07 = this.getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;
        //ejer8
        ejercicio08 = this.getResources().getString(R.string.est_40);
        desc08 = this.getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;
        //ejer9
        ejercicio09 = this.getResources().getString(R.string.est_32);
        desc09 = this.getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;
        //ejer10
        ejercicio10 = this.getResources().getString(R.string.est_30);
        desc10 = this.getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;
        //ejer11
        ejercicio11 = this.getResources().getString(R.string.est_27);
        desc11 = this.getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;
        //ejer12
        ejercicio12 = this.getResources().getString(R.string.est_26);
        desc12 = this.getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;
        //ejer13
        ejercicio13 = this.getResources().getString(R.string.est_20);
        desc13 = this.getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;
        //ejer14
        ejercicio14 = this.getResources().getString(R.string.est_19);
        desc14 = this.getResources().getString(R.string.Desc_est_19);
        gif14 = "est_19.gif";
        video14 = Videos.est_19;
        //ejer15
        ejercicio15 = this.getResources().getString(R.string.est_06);
        desc15 = this.getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;

    //Cargar texto
        TextView txt01, txt02, txt03, txt04, txt05, txt06,txt07,txt08,txt09,txt10,txt11,txt12,txt13,txt14,txt15;
        // Row n's text view receives name n. Ids text01 through text15 must all exist in
        // activity_clase_est_planes, or the lookup returns null and setText throws.
        txt01 = findViewById(R.id.text01); txt01.setText(ejercicio01);
        txt02 = findViewById(R.id.text02); txt02.setText(ejercicio02);
        txt03 = findViewById(R.id.text03); txt03.setText(ejercicio03);
        txt04 = findViewById(R.id.text04); txt04.setText(ejercicio04);
        txt05 = findViewById(R.id.text05); txt05.setText(ejercicio05);
        txt06 = findViewById(R.id.text06); txt06.setText(ejercicio06);
        txt07 = findViewById(R.id.text07); txt07.setText(ejercicio07);
        txt08 = findViewById(R.id.text08); txt08.setText(ejercicio08);
        txt09 = findViewById(R.id.text09); txt09.setText(ejercicio09);
        txt10 = findViewById(R.id.text10); txt10.setText(ejercicio10);
        txt11 = findViewById(R.id.text11); txt11.setText(ejercicio11);
        txt12 = findViewById(R.id.text12); txt12.setText(ejercicio12);
        txt13 = findViewById(R.id.text13); txt13.setText(ejercicio13);
        txt14 = findViewById(R.id.text14); txt14.setText(ejercicio14);
        txt15 = findViewById(R.id.text15); txt15.setText(ejercicio15);

    //Mostrar GIF
        GifImageView gifImageView01;
        gifImageView01 = findViewById(R.id.gif01);
        // IOUtils.toByteArray reads the whole asset into memory before the bytes reach the view,
        // which is then told to animate. Any IOException, such as a missing file, is ignored, so
        // that row just shows no animation while the others still load; the other fourteen blocks
        // follow the same pattern.
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView02;
        gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView03;
        gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView04;
        gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView05;
        gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView06;
        gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView07;
        gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView08;
        gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView09;
        gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView10;
        gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView11;
        gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView12;
        gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView13;
        gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView14;
        gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gifImageView15;
        gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ignored) {}

    //series por ejercicio
        TextView secs01,secs02,secs03,secs04,secs05,secs06,secs07,secs08,secs09,secs10,secs11,secs12,secs13,secs14,secs15;
        // All fifteen rows show the same timeSerie value, "20", as set above.
        secs01 = findViewById(R.id.secs01);secs01.setText(timeSerie);
        secs02 = findViewById(R.id.secs02);secs02.setText(timeSerie);
        secs03 = findViewById(R.id.secs03);secs03.setText(timeSerie);
        secs04 = findViewById(R.id.secs04);secs04.setText(timeSerie);
        secs05 = findViewById(R.id.secs05);secs05.setText(timeSerie);
        secs06 = findViewById(R.id.secs06);secs06.setText(timeSerie);
        secs07 = findViewById(R.id.secs07);secs07.setText(timeSerie);
        secs08 = findViewById(R.id.secs08);secs08.setText(timeSerie);
        secs09 = findViewById(R.id.secs09);secs09.setText(timeSerie);
        secs10 = findViewById(R.id.secs10);secs10.setText(timeSerie);
        secs11 = findViewById(R.id.secs11);secs11.setText(timeSerie);
        secs12 = findViewById(R.id.secs12);secs12.setText(timeSerie);
        secs13 = findViewById(R.id.secs13);secs13.setText(timeSerie);
        secs14 = findViewById(R.id.secs14);secs14.setText(timeSerie);
        secs15 = findViewById(R.id.secs15);secs15.setText(timeSerie);

    //Click Ejercicios +info

        //layaouts
        LinearLayout layoutEjer01, layoutEjer02, layoutEjer03, layoutEjer04, layoutEjer05, layoutEjer06, layoutEjer07,layoutEjer08,layoutEjer09,layoutEjer10,layoutEjer11,layoutEjer12,layoutEjer13,layoutEjer14,layoutEjer15;
        layoutEjer01 = findViewById(R.id.layoutEjer01);
        layoutEjer02 = findViewById(R.id.layoutEjer02);
        layoutEjer03 = findViewById(R.id.layoutEjer03);
        layoutEjer04 = findViewById(R.id.layoutEjer04);
        layoutEjer05 = findViewById(R.id.layoutEjer05);
        layoutEjer06 = findViewById(R.id.layoutEjer06);
        layoutEjer07 = findViewById(R.id.layoutEjer07);
        layoutEjer08 = findViewById(R.id.layoutEjer08);
        layoutEjer09 = findViewById(R.id.layoutEjer09);
        layoutEjer10 = findViewById(R.id.layoutEjer10);
        layoutEjer11 = findViewById(R.id.layoutEjer11);
        layoutEjer12 = findViewById(R.id.layoutEjer12);
        layoutEjer13 = findViewById(R.id.layoutEjer13);
        layoutEjer14 = findViewById(R.id.layoutEjer14);
        layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Opening a detail screen sets both flags. A running countdown therefore cancels at its
        // next tick, and onPause, seeing isCanceled, does not schedule a restart; back on this
        // screen the timer stays stopped until continuar is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;
                // Every row handler sends the same four extra keys ("titulo", "desc", "gif",
                // "video") and differs only in the slot it reads, so a key change has to be made
                // in all fifteen.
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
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
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

    //settings timer
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its fill run from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView= findViewById(R.id.timer);
        textView2= findViewById(R.id.timer2);
        // Placeholder text until the first unpaused tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // The TTS manager is created and initialised here, before any click handler or timer
        // callback that queues speech can run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

    //MENU activity
        ImageView closeActivity = findViewById(R.id.buttonClose);
        closeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the close button through onBackPressed means it also cancels the
                // countdown and opens Plan5Est rather than simply finishing.
                onBackPressed();
            }
        });
        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            // Only constructs a DialogMenu and touches neither timer flag, so a running countdown
            // keeps going while the menu is up.
            @Override
            public void onClick(View v) {DialogMenu dialog = new DialogMenu(Dia16.this);
            }
        });
        ImageView clickLajuste = findViewById(R.id.buttonEditar);
        clickLajuste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops at its next tick. onPause then sees
                // isPaused and does not plan a restart; continuar must be pressed after returning
                // from settings.
                isPaused =true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);}
        });
        // Assigned before onCreate returns, and click handlers and timer callbacks run only after
        // that, so every read of sharedPref in this class finds it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView clickInfo = findViewById(R.id.buttonInfo);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing happens before the dialog opens, and dismissing the dialog does not
                // clear the flag, so the countdown stays stopped until continuar.
                isPaused =true;
                DialogInfo dialog = new DialogInfo(Dia16.this);
            }
        });
        ImageView clickContinuar = findViewById(R.id.continuar);
        clickContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call serves both the first start and a resume after a pause, because
                // start() always runs from timeRemaining.
                start();
            }
        });
        ImageView clickPause = findViewById(R.id.pausa);
        clickPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is queued only when spoken prompts are on; the flag below
                // is set either way.
                if (sharedPref.getBoolean("voz", true)){
                    //Instancion TTS0
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here. The next tick, within about 100 ms, sees the
                // flag and cancels, and timeRemaining keeps the value from the last running tick.
                isPaused =true;
            }
        });onNewIntent(getIntent());}

    //TIMER CONFIG
    private void start() {
        // Clearing both flags first lets the new timer's ticks run. Cancelling the old timer
        // before replacing it keeps two timers from both writing timeRemaining and both reaching
        // onFinish.
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The helper timer is built with the remaining milliseconds and a 100 ms interval. Its
        // onTick argument is treated below as milliseconds left.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates. At 7350 ms the label reads "7" and the progress
                    // is 73, and the starting 10000 ms gives a progress of 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or cancel takes effect here, inside the tick, rather than in the
                    // handler that set the flag. That is why timeRemaining still holds the last
                    // unpaused value for the next start().
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Even if the timer reaches its end while a flag is set, the routine is not
                // opened.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                // The name announced is always ejercicio01, the first slot's exercise.
                if (sharedPref.getBoolean("voz", true)){
                    //Instancion TTS0
                    ttsManager.initQueue(ejercicio01);
                }
                // Empties the bar before leaving, so it does not show a stale value while the next
                // screen opens.
                progressBar.setProgress(0);
                    Intent intent = new Intent(Dia16.this, ActivityFrags.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, so Back from ActivityFrags does not return to this countdown.
                    // It runs after startActivity, so the new screen has already been requested.
                    finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer begins, so speech and countdown start
        // together. A resume through onResume repeats this prompt too.
        if (sharedPref.getBoolean("voz", true)){
            //Instancion TTS0
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting the flag makes the next tick cancel this timer. timeRemaining keeps its last
        // value, so a countdown hidden at 4200 ms restarts from 4200 ms when onResume calls
        // start().
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running when onPause ran is restarted. One stopped by a pause,
        // settings, info or row click stays stopped.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //BACK (DETENER EL TIMER)
    @Override
    public void onBackPressed() {
        // Setting isCanceled first makes any pending tick cancel the timer and any onFinish return
        // early. super.onBackPressed is never called, so finishing and opening Plan5Est replace
        // the default back behaviour.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }
    //dialog info
    public class DialogInfo {
        /**
         * The dialog is built and shown entirely inside this constructor, and callers keep no
         * reference to the object. It reads the static day fields, so onCreate must have filled
         * them first.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires requestWindowFeature before setContentView, which is why the title
            // is removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Sizing, animation and gravity are applied to the dialog window, so the sheet spans
            // the full width, is as tall as its content and sits at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDiai = dialog.findViewById(R.id.textDia);
            textDiai.setText(nDia);
            TextView textPlanesi = (dialog.findViewById(R.id.textPlanes));
            // textPlanes, textRutina, textDesc and textCoach are resource ids resolved by
            // setText(int). nDia, timeSerie and timePause are shown as literal strings.
            textPlanesi.setText(textPlanes);
            TextView details = dialog.findViewById(R.id.textRutina);
            details.setText(textRutina);
            TextView textoDesc = dialog.findViewById(R.id.textDesc);
            textoDesc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView textoDesc2 = dialog.findViewById(R.id.textCoach);
            textoDesc2.setText(textCoach);
            (dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View myView) {
                    // Dismissing only closes the dialog. The isPaused flag set by the info button
                    // stays set, so the countdown does not continue on its own.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
