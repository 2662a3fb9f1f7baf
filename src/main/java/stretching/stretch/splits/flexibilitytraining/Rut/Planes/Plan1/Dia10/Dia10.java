/*
 * Shows day 10 of a stretching plan as a screen that lists fifteen exercises, each with a name, an
 * animated GIF from the app assets, a seconds label and a row you can tap to open a detail screen.
 * onCreate fills class-level fields with the day's texts, resource ids and per-exercise data,
 * writes them into the layout and wires the buttons. The play button runs start(), a countdown
 * that keeps its remaining time in timeRemaining, so pause and play continue where it stopped. If
 * the countdown ends without being interrupted, it opens ActivityFrags and closes this screen.
 * isPaused and isCanceled are shared switches: the exercise, edit, info, pause and back handlers
 * set them, and the timer and lifecycle callbacks read them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one day's routine. Each of the 15 numbered groups of fields below is filled in
 * onCreate and feeds the layout row whose view ids carry the same two-digit suffix.
 */
public class Dia10 extends AppCompatActivity {

    /**
     * Exercise display names, read from string resources in onCreate. Slot NN fills view textNN
     * and the "titulo" extra of that row's detail screen.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Video values copied from Videos constants and passed unchanged as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    /**
     * Asset file names of the GIFs, opened with getAssets().open. Each name must match a file in
     * the assets folder exactly.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Exercise descriptions from string resources, sent as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Seconds per exercise and per rest, kept as text. They are shown as-is in the secs labels and
     * the info dialog and are never parsed, so the countdown length does not depend on them.
     */
    public static String timeSerie, timePause;
    /**
     * Day number as plain text, shown on the screen and in the info dialog.
     */
    public static String nDia;

    /**
     * Drawable resource id of the header image.
     */
    public static int imagenFondo;
    /**
     * String resource ids (ints, not texts), resolved by setText(int) where they are used. Local
     * TextViews below reuse some of these names and hide the fields, which is why the code writes
     * Dia10.this in front of them.
     */
    public static int textDia, textPlanes, textRutina,  textDesc, textCoach;


    /**
     * timer shows the whole seconds left. timer2 shows the start prompt until the first running
     * tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate. The pause button, start() and onFinish all hand text to
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set true by the pause, info and edit buttons and by exercise taps. It is checked at each
     * tick and in onFinish, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and by back. Like isPaused, it stops the timer at the next tick and
     * blocks onFinish, and start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next countdown runs for. It is 10000 on a fresh screen and is then
     * overwritten on every running tick, so a restart continues from the last value. Example:
     * pausing with 6400 left means the next play starts a 6400 ms countdown.
     */
    private long timeRemaining = 10000;
    /**
     * Null until play is first pressed. onPause uses this to tell whether a countdown was ever
     * started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remembers that the countdown was running when the screen was hidden, so onResume restarts
     * it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences. The keys "voz" and "pito" switch speech and the whistle, and both count
     * as on when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EDITAR ORIENTACION
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // ASIGNAR VISTA
        setContentView(R.layout.activity_clase_est_planes);

        // IMAGEN DE FONDO - DESCRIPCION Y FRAG
        nDia = "10";

        // Kept as resource ids rather than texts. They are resolved by setText(int) here and again
        // in DialogInfo.
        textDia = R.string.dia10;
        textRutina = R.string.est_flex_01;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;

        imagenFondo = R.drawable. est_plans_01;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView textTitulo = findViewById(R.id.titulo);
        // Passes an int, so TextView looks it up as a string resource instead of printing the
        // number.
        textTitulo.setText((textRutina));
        TextView textDesc = findViewById(R.id.desc);
        // The local TextView named textDesc hides the int field of the same name, so
        // Dia10.this.textDesc is needed to reach the resource id. Without the qualifier the view
        // itself would be passed, and that does not compile.
        textDesc.setText(Dia10.this.textDesc);
        TextView textNDia = findViewById(R.id.textDia);
        // nDia is a String, so it is shown literally.
        textNDia.setText(nDia);

        // FRAG
        timeSerie = "30";
        // Set before the secs labels and before DialogInfo reads them.
        timePause = "15";

        // EJERCICIO 01
        ejercicio01 = getResources().getString(R.string.est_10);
        // Each block sets the four values for one slot from a single base name (here est_10). The
        // slot order decides the row, not the base number: slot 03, for example, shows est_06.
        desc01 = getResources().getString(R.string.Desc_est_10);
        // The file name is the base name plus ".gif", and it must stay in step with the string ids
        // on the lines around it.
        gif01 = "est_10.gif";
        video01 = Videos.est_10;

        // EJERCICIO 02
        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;

        //EJERCICIO 03
        ejercicio03 = getResources().getString(R.string.est_06);
        desc03 = getResources().getString(R.string.Desc_est_06);
        gif03 = "est_06.gif";
        video03 = Videos.est_06;

        // EJERCICIO 04
        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = "est_04.gif";
        video04 = Videos.est_04;

        // EJERCICIO 05
        ejercicio05 = getResources().getString(R.string.est_23);
        desc05 = getResources().getString(R.string.Desc_est_23);
        gif05 = "est_23.gif";
        video05 = Videos.est_23;

        // EJERCICIO 06
        ejercicio06 = getResources().getString(R.string.est_37);
        desc06 = getResources().getString(R.string.Desc_est_37);
        gif06 = "est_37.gif";
        video06 = Videos.est_37;

        // EJERCICIO 07
        ejercicio07 = getResources().getString(R.string.est_38);
        desc07 = getResources().getString(R.string.Desc_est_38);
        gif07 = "est_38.gif";
        video07 = Videos.est_38;

        //EJERCICIO 08
        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        // EJERCICIO 09
        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        // EJERCICIO 10
        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = "est_65.gif";
        video10 = Videos.est_65;

        // EJERCICIO 11
        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = "est_66.gif";
        video11 = Videos.est_66;

        // EJERCICIO 12
        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = "est_63.gif";
        video12 = Videos.est_63;

        //EJERCICIO 13
        ejercicio13 = getResources().getString(R.string.est_02);
        desc13 = getResources().getString(R.string.Desc_est_02);
        gif13 = "est_02.gif";
        video13 = Videos.est_02;

        // EJERCICIO 14
        ejercicio14 = getResources().getString(R.string.est_27);
        desc14 = getResources().getString(R.string.Desc_est_27);
        gif14 = "est_27.gif";
        video14 = Videos.est_27;

        // EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.est_26);
        desc15 = getResources().getString(R.string.Desc_est_26);
        gif15 = "est_26.gif";
        video15 = Videos.est_26;

        // NOMBRE DEL EJERCICIO
        TextView text01 = findViewById(R.id.text01);
        // The ids text01 to text15 must exist in activity_clase_est_planes. If one is absent,
        // findViewById returns null and setText throws.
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

        // GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF
        // GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF GIF

        // EJERCICIO 01
        GifImageView gifFromAssets;
        // Each GIF block reads the whole asset into memory with IOUtils.toByteArray, hands the
        // bytes to its GifImageView and starts the animation.
        gifFromAssets = findViewById(R.id.gif01);
        // Each exercise has its own try. A missing or unreadable file leaves only that one view
        // without animation; the empty catch swallows the error and the next block still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifFromAssets.setBytes(bytes);
            gifFromAssets.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 02
        GifImageView gifFromAssets2;
        gifFromAssets2 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifFromAssets2.setBytes(bytes);
            gifFromAssets2.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 03
        GifImageView gifFromAssets3;
        gifFromAssets3 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifFromAssets3.setBytes(bytes);
            gifFromAssets3.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 04
        GifImageView gifFromAssets4;
        gifFromAssets4 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifFromAssets4.setBytes(bytes);
            gifFromAssets4.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 05
        GifImageView gifFromAssets5;
        gifFromAssets5 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifFromAssets5.setBytes(bytes);
            gifFromAssets5.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 06
        GifImageView gifFromAssets6;
        gifFromAssets6 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifFromAssets6.setBytes(bytes);
            gifFromAssets6.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 07
        GifImageView gifFromAssets7;
        gifFromAssets7 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifFromAssets7.setBytes(bytes);
            gifFromAssets7.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 08
        GifImageView gifFromAssets8;
        gifFromAssets8 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifFromAssets8.setBytes(bytes);
            gifFromAssets8.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 09
        GifImageView gifFromAssets9;
        gifFromAssets9 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifFromAssets9.setBytes(bytes);
            gifFromAssets9.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 10
        GifImageView gifFromAssets10;
        gifFromAssets10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifFromAssets10.setBytes(bytes);
            gifFromAssets10.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 11
        GifImageView gifFromAssets11;
        gifFromAssets11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifFromAssets11.setBytes(bytes);
            gifFromAssets11.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 12
        GifImageView gifFromAssets12;
        gifFromAssets12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifFromAssets12.setBytes(bytes);
            gifFromAssets12.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 13
        GifImageView gifFromAssets13;
        gifFromAssets13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifFromAssets13.setBytes(bytes);
            gifFromAssets13.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 14
        GifImageView gifFromAssets14;
        gifFromAssets14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifFromAssets14.setBytes(bytes);
            gifFromAssets14.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO 15
        GifImageView gifFromAssets15;
        // Last GIF block. Any change to how GIFs load has to be repeated in all fifteen blocks.
        gifFromAssets15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifFromAssets15.setBytes(bytes);
            gifFromAssets15.startAnimation();
        } catch (IOException ignored) {
        }

        // SERIES A SEGUNDOS
        TextView sec01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30".
        sec01.setText(timeSerie);
        TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(timeSerie);
        TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(timeSerie);
        TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(timeSerie);
        TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(timeSerie);
        TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(timeSerie);
        TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(timeSerie);
        TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(timeSerie);
        TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(timeSerie);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        // EJERCICIOS
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row's container is its tap target, so a tap anywhere on the row opens that
        // exercise.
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

        // EJERCICIO
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are raised so a running countdown stops at its next tick instead of
                // finishing and opening the routine behind the detail screen. Because isPaused is
                // already true, onPause will not mark the countdown for auto-resume, so the user
                // has to press play again on return.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The receiving screen reads these extras back by key, so renaming a key here
                // needs the same change there. "gif" carries the asset name, not the bytes.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        // Rows 02 to 15 repeat the row 01 handler, each with its own slot's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        // Last row, using slot 15. A change to the extras must be applied to all fifteen handlers.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // PROGRESSBAR Y TEXTVIEW
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation turns the bar end over end, so the fill shrinks toward the
        // opposite side as progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // A string resource id, shown until the first running tick blanks it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Created once per activity, with this activity as the context. Every later speech call
        // goes through this instance.
        ttsManager.init(Dia10.this);

        // BOTON CERRAR
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Takes the same path as the system back: cancel the countdown, finish, open
                // Plan1Est.
                Dia10.this.onBackPressed();
            }
        });

        // BOTON MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only constructs DialogMenu. Unlike info and edit, it leaves isPaused alone, so a
                // running countdown keeps going behind it.
                new DialogMenu(Dia10.this);
            }
        });

        // BOTON EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses without cancelling. onPause then sees isPaused and does not auto-resume,
                // so play must be pressed after returning from settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are created but before any of them can fire, since clicks
        // arrive only after onCreate returns. start(), onFinish and the pause button read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // BOTON INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, and closing the dialog does not
                // restart it.
                isPaused = true;
                new DialogInfo(Dia10.this);
            }
        });

        // BOTON PLAY
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts fresh from 10000 ms, or resumes from whatever timeRemaining holds.
                start();
            }
        });

        // BOTON PAUSA
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Announces the pause only when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = Dia10.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here. The next tick sees the flag and cancels it,
                // leaving timeRemaining at the last value a running tick stored.
                isPaused = true;
            }
        });

        // Hands the launching intent to the inherited onNewIntent, as if it had just been
        // delivered. This class adds no handling of its own.
        onNewIntent(getIntent());

    }

    // PROGRESS BAR CON TEMPORIZADOR
    private void start() {
        // Clearing both flags is what lets ticks through again. Without it, a restarted timer
        // would cancel itself on its first tick.
        isPaused = false;
        isCanceled = false;
        // Given the remaining time and a 100 ms interval. A new timer object is built on every
        // press of play, and the previous one is cancelled first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Example: the first press runs 10000 ms. The ticks then drive progress from 100 down
        // toward 0 and the label from 9 down to 0.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms: 10000 ms gives 100, and 6400 gives 64.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Stored only on running ticks, so a later start() begins from the last value
                    // seen here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The flags are checked at ticks. This is the one place where a pause, a
                    // cancel or leaving the screen actually stops the timer.
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled countdown must not open the routine, even if it reaches
                // its end.
                if (isPaused || isCanceled) return;
                // The whistle plays when "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the first exercise's name as the routine begins.
                    ttsManager.initQueue(Dia10.ejercicio01);
                }
                progressBar.setProgress(0);

                // Opens the routine with no transition animation. finishAffinity then closes this
                // activity and the ones below it in the task that share its affinity, so back from
                // the routine does not land here.
                Intent intent = new Intent(Dia10.this, ActivityFrags.class);
                Dia10.this.startActivity(intent);
                Dia10.this.overridePendingTransition(0, 0);
                Dia10.this.finishAffinity();
            }
        }.start();
        // Spoken after the timer is created, on every start() call, including the automatic
        // restart from onResume.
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
        // Raising the flag is enough to stop it, because the next tick cancels the timer.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start(), so one hide-and-show cycle restarts the countdown once.
            // start() also clears the isPaused that onPause set.
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Handles both the system back and the close button. Setting isCanceled first stops the timer
     * at its next tick and blocks onFinish. The screen then closes and the plan list opens as a
     * new activity.
     */
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }

    // INFO
    @SuppressLint("SetTextI18n")
    public class DialogInfo {
        /**
         * Building the object is enough to show the dialog; callers keep no reference to it. As an
         * inner class it reads the enclosing Dia10's day fields.
         */
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            // Must come before setContentView. Android rejects requesting a window feature once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background so only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Called after setContentView: full screen width, with height following the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom edge, and it opens with the DialogAnimation style set just
            // above.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // INFO
            TextView textDia = dialog.findViewById(R.id.textDia);
            // nDia is text. The local TextViews reuse the field names textPlanes, textDesc and
            // textCoach, hiding those int fields, hence Dia10.this on the lines below.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia10.this.textPlanes);
            TextView textInfoRutina = dialog.findViewById(R.id.textRutina);
            textInfoRutina.setText(Dia10.this.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia10.this.textDesc);
            TextView textFrags = dialog.findViewById(R.id.textTimeEx);
            // Plain strings "30" and "15", shown as-is.
            textFrags.setText(Dia10.timeSerie);
            TextView textFrags2 = dialog.findViewById(R.id.textTimeRest);
            textFrags2.setText(Dia10.timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia10.this.textCoach);

            // BOTON OK
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing does not touch isPaused, so a countdown paused by the info button
                    // stays paused.
                    dialog.dismiss();
                }
            });

            // Shown last, after every text has been set.
            dialog.show();
        }
    }
}
