/*
 * Runs one fixed cool-down stretching routine screen. onCreate fills the header and fifteen
 * exercise rows (name, looping GIF from assets, work seconds), stores the routine's data in static
 * fields and wires the buttons. Tapping a row stops any countdown and opens DetailActCls with that
 * row's name, description, GIF file and video. The start button runs a countdown whose remaining
 * time is kept in timeRemaining, so after any stop the next start() continues from the last tick.
 * Handlers stop the running timer by setting isPaused or isCanceled, which its callbacks poll. At
 * zero it may whistle and speak, according to the "pito" and "voz" preferences, then opens
 * ActivityFrags and closes this activity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class CoolEnt09 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate. Each running tick sets it to the remaining tenths of a
     * second, so 10000 ms gives 100 and the value falls toward 0 as time runs out.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left. textView2 shows the start prompt until the first running
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate. It speaks the pause, start and first-exercise cues when
     * the "voz" preference is true, which is the default when no value is stored.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the running countdown cancel itself at its next tick. Both are read
     * in onTick, so there they have the same effect.
     */
    private boolean isPaused = false;
    /**
     * Only row taps and back set this flag, while start() is the only place that clears both
     * flags. Either flag also stops onPause from scheduling a restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start() counts down from. It starts at 10000 and is overwritten by
     * each running tick, so after a stop at 7350 ms the next start() builds a 7350 ms timer. It is
     * not part of savedInstanceState.
     */
    private long timeRemaining = 10000;
    /**
     * At most one timer is kept here, because start() cancels the previous one before replacing
     * it.
     */
    private CountDownTimer myCountDownTimer;
    /**
     * True only when onPause found a timer running, with a timer present and neither flag set.
     * onResume consumes it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, read each time a cue would play. Values changed in
     * UserSettingsActivity therefore apply on return without rebuilding this screen.
     */
    private SharedPreferences sharedPref;

    //Declarar variables a utilizar en los TEXTOS EJERCICIO
    public static String ejercicio01, ejercicio02, ejercicio03,
            ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    //Declarar variables a utilizar en los TEXTOS DESCRIPCION
    public static String desc01, desc02, desc03, desc04,
            desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;

    //Declarar variables a utilizar en los GIFS
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10, gif11, gif12,
            gif13, gif14, gif15;

    //Declarar variables a utilizar en los VIDEOS
    public static String video01, video02, video03, video04,
            video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    //Declarar variables a utilizar en los TIEMPOS DE TRABAJO y DESCANSO
    public static String timeSerie, timePause;
    /**
     * These are resource ids, not text, passed to setText and setImageResource, which resolve
     * them. Like the String fields above they are static, so they stay set after this activity
     * finishes and hold whatever the latest onCreate wrote. DialogInfo reads them back.
     */
    public static int textTitulo, imagenFondo, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked to portrait, so turning the device causes no orientation
        // change and the activity is not recreated for it. That matters because timeRemaining
        // would not survive a recreation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must come before every findViewById below, which would otherwise find no views and
        // make the following setText calls throw.
        setContentView(R.layout.activity_clase);

        //TITULO, DESCRIPCIoN, COACH y FONDOS de las ACTIVIDADES
        imagenFondo = R.drawable.est_plans_03;
        // The ids are kept in fields rather than used once, because DialogInfo shows the same
        // title, description and coach later.
        textTitulo = R.string.est_posWorkout_09;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        //Muevo el TITULO y texto DESCRIPCION, a sus variables principales
        ImageView imageView = this.findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = this.findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = this.findViewById(R.id.desc);
        // This is the routine description. The per-exercise desc01 to desc15 go only to the detail
        // screen.
        desc.setText(textDesc);


        //TIEMPOS DE TRABAJO y DESCANSO
        timeSerie = "30";
        // These are display text only, shown in every row's seconds label and in the info dialog.
        // The countdown length comes from timeRemaining (10000 ms), not from these values.
        timePause = "15";

        //EJERCICIOS, DESCRIPCIONES, GIFS y VIDEOS
        //EJERCICIO 01
        ejercicio01 = getResources().getString(R.string.est_02);
        // Each exercise gets four values: the localized name, its description, the GIF file name
        // in assets and the video value from Videos. The GIF name must match an asset file, or
        // open() throws and the loading block below leaves that row without a GIF.
        desc01 = getResources().getString(R.string.Desc_est_02);
        gif01 = "est_02.gif";
        // Exercise 01's name is also what onFinish speaks at zero, so changing the first exercise
        // changes that cue too.
        video01 = Videos.est_02;
        //EJERCICIO 02
        ejercicio02 = getResources().getString(R.string.est_17);
        desc02 = getResources().getString(R.string.Desc_est_17);
        gif02 = "est_17.gif";
        video02 = Videos.est_17;
        //EJERCICIO 03
        ejercicio03 = getResources().getString(R.string.est_18);
        desc03 = getResources().getString(R.string.Desc_est_18);
        gif03 = "est_18.gif";
        video03 = Videos.est_18;
        //EJERCICIO 04
        ejercicio04 = getResources().getString(R.string.est_22);
        desc04 = getResources().getString(R.string.Desc_est_22);
        gif04 = "est_22.gif";
        video04 = Videos.est_22;
        //EJERCICIO 05
        ejercicio05 = getResources().getString(R.string.est_23);
        desc05 = getResources().getString(R.string.Desc_est_23);
        gif05 = "est_23.gif";
        video05 = Videos.est_23;
        //EJERCICIO 06
        ejercicio06 = getResources().getString(R.string.est_53);
        desc06 = getResources().getString(R.string.Desc_est_53);
        gif06 = "est_53.gif";
        video06 = Videos.est_53;
        //EJERCICIO 07
        ejercicio07 = getResources().getString(R.string.est_54);
        desc07 = getResources().getString(R.string.Desc_est_54);
        gif07 = "est_54.gif";
        video07 = Videos.est_54;
        //EJERCICIO 08
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = "est_65.gif";
        video08 = Videos.est_65;
        //EJERCICIO 09
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = "est_66.gif";
        video09 = Videos.est_66;
        //EJERCICIO 10
        ejercicio10 = getResources().getString(R.string.est_75);
        desc10 = getResources().getString(R.string.Desc_est_75);
        gif10 = "est_75.gif";
        video10 = Videos.est_75;
        //EJERCICIO 11
        ejercicio11 = getResources().getString(R.string.est_76);
        desc11 = getResources().getString(R.string.Desc_est_76);
        gif11 = "est_76.gif";
        video11 = Videos.est_76;
        //EJERCICIO 12
        ejercicio12 = getResources().getString(R.string.est_02);
        // Exercises 12, 13 and 14 repeat the name, description, GIF and video of 01, 02 and 03.
        // Exercise 15 is the only one after 11 that adds a new stretch.
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = "est_02.gif";
        video12 = Videos.est_02;
        //EJERCICIO 13
        ejercicio13 = getResources().getString(R.string.est_17);
        desc13 = getResources().getString(R.string.Desc_est_17);
        gif13 = "est_17.gif";
        video13 = Videos.est_17;
        //EJERCICIO 14
        ejercicio14 = getResources().getString(R.string.est_18);
        desc14 = getResources().getString(R.string.Desc_est_18);
        gif14 = "est_18.gif";
        video14 = Videos.est_18;
        //EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        //Muevo los TIITULOS DE LOS EJERCICIOS, a sus variables principales
        TextView text01 = this.findViewById(R.id.text01);
        // Each textNN view shows the name set above for the same number. An id absent from
        // activity_clase makes findViewById return null and setText throw.
        text01.setText(ejercicio01);
        TextView text02 = this.findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = this.findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = this.findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = this.findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = this.findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = this.findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = this.findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = this.findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = this.findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = this.findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = this.findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = this.findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = this.findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = this.findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //Muevo lOS GIFS DE LOS EJERCICIOS, a cada una de sus imageViews.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Reads the whole GIF asset into a byte array and hands it to the view, which then starts
        // animating. If the asset cannot be opened or read, the IOException is caught and ignored,
        // so only that row lacks its GIF and the remaining rows still load.
        try { byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes01);
            gifImageView01.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try { byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes02);
            gifImageView02.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try { byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes03);
            gifImageView03.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try { byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes04);
            gifImageView04.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try { byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes05);
            gifImageView05.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try { byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes06);
            gifImageView06.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try { byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes07);
            gifImageView07.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try { byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes08);
            gifImageView08.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try { byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes09);
            gifImageView09.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try { byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try { byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try { byte[] bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try { byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try { byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation(); } catch (IOException e) { }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try { byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation(); } catch (IOException e) { }

        //Muevo la informacion que hay en TIEMPO DE TRABAJO de la actividad
        //a cada uno de sus textView individuales para que todos tengan el mismo TIEMPO/TEXTOS
        TextView secs01 = this.findViewById(R.id.secs01);
        // All fifteen labels get the same timeSerie text, so one change to timeSerie updates every
        // row.
        secs01.setText(timeSerie);
        TextView secs02 = this.findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = this.findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = this.findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = this.findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = this.findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = this.findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = this.findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = this.findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = this.findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = this.findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = this.findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = this.findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = this.findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = this.findViewById(R.id.secs15);
        secs15.setText(timeSerie);


        //Defino cada uno de los layout (para los botones)
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // findViewById returns a View, and these casts assume each id is a LinearLayout in
        // activity_clase. Each whole row is the click target for its exercise.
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


        //Defino la accion de cada uno de los botones
        //EJERCICIO01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Both flags are set before leaving. The running countdown then cancels at its
                // next tick, and onPause, which runs as DetailActCls comes to the front, does not
                // schedule a restart. The user must press start again after returning.
                isPaused = true;
                isCanceled = true;
                // This sends the keys titulo, desc, gif and video. Every row uses the same four
                // keys with its own numbered values.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });
        //EJERCICIO02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Each later row repeats this with its own number. Adding or reordering an
                // exercise means changing that number's fields, row text, GIF block, seconds label
                // and listener together.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);

            }
        });
        //EJERCICIO03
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
        //EJERCICIO04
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
        //EJERCICIO05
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
        //EJERCICIO06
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
        //EJERCICIO07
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
        //EJERCICIO08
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
        //EJERCICIO09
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
        //EJERCICIO10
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
        //EJERCICIO11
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
        //EJERCICIO12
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
        //EJERCICIO13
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
        //EJERCICIO14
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
        //EJERCICIO15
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


        //INICIO TIMMER
        progressBar = findViewById(R.id.progressBar);
        // With the 180 degree rotation, the falling progress drains the bar in the opposite
        // direction to an unrotated one.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first running tick writes an empty string here.
        textView2.setText(R.string.start);
        // Inicio Text to Speech
        ttsManager = new TTSManager();
        // init receives this activity as context. The pause, start and finish cues all go through
        // this one instance.
        ttsManager.init(this);


        //BOTON CERRAR/SALIR
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the system back key, so it also cancels the
                // countdown and returns to CoolDownAct.
                onBackPressed();
            }
        });

        //BOTON MENU
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the constructor is called, with this activity as context, and the object is
                // not kept.
                DialogMenu dialogMenu = new DialogMenu(CoolEnt09.this);

            }
        });

        //BOTON EDITAR PREFERENCIAS
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer stops at its next tick. Because the flag is
                // already true when onPause runs, the countdown is not restarted on return from
                // settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Preferencia de usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //BOTON INFORMACION
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops at its next tick and stays stopped after the dialog closes,
                // since nothing in the dialog clears isPaused. Start must be pressed again.
                isPaused = true;

                //Muestro los datos a cargar en la info.
                DialogInfo dialogInfo = new DialogInfo(CoolEnt09.this);

            }
        });

        //BOTON INICIAR
        final ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() resumes from timeRemaining, so pressing start after any stop continues
                // from the last tick instead of starting again from 10 seconds.
                start();
            }
        });

        //BOTON PAUSA
        final ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The default is true, so the pause cue is spoken when no value is stored.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only isPaused is set. timeRemaining keeps the last running tick's value for the
                // next start().
                isPaused = true;
            }
        });


        // This class does not override onNewIntent, so this call passes the launch intent to the
        // inherited handler.
        onNewIntent(getIntent());

    }

    // EMPEZAR EL TIMMER DE LA ACTIVIDAD // LUEGO INICIA LA SIGUIENTE ACTIVIDAD.
    private void start() {

        isPaused = false;
        // Both flags must be cleared first, or the new timer would cancel itself on its first
        // tick.
        isCanceled = false;
        if (myCountDownTimer != null) {
            // Without this cancel the old timer keeps running now that the flags are cleared. Two
            // timers would then update the same views, and both could reach onFinish.
            myCountDownTimer.cancel();
        }
        // The timer counts down from timeRemaining with 100 as the tick interval. The first start
        // uses the 10000 ms default.
        myCountDownTimer = new CountDownTimer(timeRemaining, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // The flags are polled here, so a pause or cancel lands within one tick.
                    // The display keeps the last value it showed.
                    cancel();
                } else {
                    //Marco el TIEMPO/VISUALIZACION DEL TIMMER
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // This is tenths of a second left. Example: at 7350 ms the label shows 7
                    // (integer division by 1000) and the bar gets 73. The label reads 0 throughout
                    // the last second.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);  //NUMERO PROGRESO TIEMPO
                    // Saved on every running tick, so a later start() resumes from here. A tick
                    // that cancels never writes it.
                    timeRemaining = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or cancel does nothing here, and in
                // particular does not open ActivityFrags.
                if (isPaused || isCanceled) return;
                //Sonido al llegar a 0
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" is stored as false.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // This speaks the first exercise's name, not the routine title.
                    ttsManager.initQueue(ejercicio01);
                }
                //PREPARO LA SIGUIENTE ACTIVIDAD
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations removes the transition between the screens.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task with the same affinity, so
                // back from ActivityFrags does not return to this countdown.
                finishAffinity();
            }
        };
        myCountDownTimer.start();

        // The start cue is spoken after the timer starts, on every start(), including the
        // automatic restart from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = myCountDownTimer != null && !isPaused && !isCanceled;
        // Example: running at 4200 ms when hidden, resumeCountdown becomes true and the timer
        // cancels at its next tick. onResume then calls start(), which builds a new timer from the
        // last saved value of about 4200 ms.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before start() so that a later resume with no running countdown
            // at pause time does not restart it again.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so the timer stops at its next tick and onPause does not schedule a
        // restart.
        isCanceled = true;
        finish();
        // Back always leads to CoolDownAct through an explicit intent, rather than simply
        // returning to whatever screen was below this one.
        startActivity(new Intent(CoolEnt09.this, CoolDownAct.class));
    }

    //BOTON INFORMACION
    public class DialogInfo {
        /**
         * Builds and shows the routine info dialog in one step. It has no title bar, a transparent
         * window background, full width and content height, and it is anchored to the bottom with
         * the DialogAnimation style. It reads the static fields filled in onCreate, so it is only
         * meaningful after onCreate has set them. As an inner class it holds a reference to this
         * activity.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key also closes it. Like the OK button, that path does not clear isPaused.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Called after setContentView so it overrides the layout's own width and makes the
            // dialog span the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Cargar la informacion de los textos predefinidos.
            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids, so the int overload of setText
            // looks the strings up. timeSerie and timePause are plain text.
            rutina.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            //BOTON OK
            Button buttonOK = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only closes the dialog. The countdown stays stopped until start is
                    // pressed.
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }

}
