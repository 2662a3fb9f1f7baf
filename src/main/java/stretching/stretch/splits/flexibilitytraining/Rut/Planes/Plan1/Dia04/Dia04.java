/*
 * Shows one day of a stretching plan and runs a short countdown that leads into the guided
 * routine. onCreate fills public static fields with the day's texts and fifteen exercise entries,
 * then draws each entry's name, asset GIF and seconds into its row. Tapping a row opens a detail
 * screen for that exercise. The continue button calls start(), which counts timeRemaining down
 * while the pause, settings, info, row and back handlers stop it through the shared isPaused and
 * isCanceled flags. When the count ends, the routine screen opens and this screen is closed.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia04 extends AppCompatActivity {
    
    /**
     * Drains as the countdown runs; onTick sets it to the remaining time in tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * The two timer labels: textView shows whole seconds left, and textView2 holds the initial
     * prompt until the first tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken cue in start(), onFinish and the pause
     * button goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Both flags are checked in the same way by the countdown: if either is true at a tick, the
     * timer cancels itself, and onFinish does nothing. The two differ only in which handlers set
     * them. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left in the countdown, starting at ten seconds. onTick stores every value it
     * reaches, so a stopped countdown picks up from where it stopped the next time start() runs,
     * instead of from the beginning.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set only in onPause, when a countdown was really running, and consumed once in onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Read for the "voz" key (spoken cues) and the "pito" key (whistle), both true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Public static, so they belong to the class rather than to this screen, and each onCreate
     * overwrites them. Entries run in parallel sets: for index n, ejercicioNN is the shown name,
     * descNN the text, gifNN an asset file name and videoNN a value from Videos.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02, ejercicio03, desc03, gif03, video03, ejercicio04, desc04, gif04, video04, ejercicio05, desc05, gif05, video05, ejercicio06, desc06, gif06, video06, ejercicio07, desc07, gif07, video07, ejercicio08, desc08, gif08, video08, ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10, ejercicio11, desc11, gif11, video11, ejercicio12, desc12, gif12, video12, ejercicio13, desc13, gif13, video13, ejercicio14, desc14, gif14, video14, ejercicio15, desc15, gif15, video15;
    /**
     * Resource ids, not text; each is passed straight to setText or setImageResource.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    /**
     * Builds the whole screen in one pass: static data first, then the views that display it, then
     * the listeners, and the timer views last. The listeners only read the static fields and the
     * timer views when tapped, which can't happen before this method returns, so the order inside
     * is free as long as each field is set before the view code that reads it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not rebuild the activity while the
        // countdown is running.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //region INFO
        nDia = "4"; textDia = R.string.dia4; textRutina = R.string.musculo_1; textCoach = R.string.est_flexibility; textDesc = R.string.Desc_estiramientoa; textPlanes = R.string.est_plans_01; imagenFondo = R.drawable.est_plans_01;
        // Header area: background image, routine title, description and day number.
        ImageView imagen = findViewById(R.id.image); imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo); titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc); desc.setText(textDesc);
        // From here to the end of onCreate, the name textDia means this local TextView, which
        // hides the static resource id of the same name. Only DialogInfo reads the static one.
        TextView textDia = findViewById(R.id.textDia); textDia.setText(nDia);
        //endregion

        //region EDITABLES
        timeSerie = "30";
        // These are display strings in seconds. The countdown never reads them; its length comes
        // from timeRemaining alone. To change how long the countdown lasts, edit timeRemaining,
        // not these.
        timePause = "15";

        // Each line fills one index: a localized name and description from resources, the GIF file
        // name inside assets, and the matching Videos constant. The first seven entries are
        // distinct exercises.
        ejercicio01 = getResources().getString(R.string.est_04); desc01 = getResources().getString(R.string.Desc_est_04); gif01 = "est_04.gif"; video01 = Videos.est_04;
        ejercicio02 = getResources().getString(R.string.est_05); desc02 = getResources().getString(R.string.Desc_est_05); gif02 = "est_05.gif"; video02 = Videos.est_05;
        ejercicio03 = getResources().getString(R.string.est_30); desc03 = getResources().getString(R.string.Desc_est_30); gif03 = "est_30.gif"; video03 = Videos.est_30;
        ejercicio04 = getResources().getString(R.string.est_39); desc04 = getResources().getString(R.string.Desc_est_39); gif04 = "est_39.gif"; video04 = Videos.est_39;
        ejercicio05 = getResources().getString(R.string.est_40); desc05 = getResources().getString(R.string.Desc_est_40); gif05 = "est_40.gif"; video05 = Videos.est_40;
        ejercicio06 = getResources().getString(R.string.est_50); desc06 = getResources().getString(R.string.Desc_est_50); gif06 = "est_50.gif"; video06 = Videos.est_50;
        ejercicio07 = getResources().getString(R.string.est_51); desc07 = getResources().getString(R.string.Desc_est_51); gif07 = "est_51.gif"; video07 = Videos.est_51;

        // Entries 8 to 14 repeat entries 1 to 7 in the same order, so the seven stretches appear a
        // second time.
        ejercicio08 = getResources().getString(R.string.est_04); desc08 = getResources().getString(R.string.Desc_est_04); gif08 = "est_04.gif"; video08 = Videos.est_04;
        ejercicio09 = getResources().getString(R.string.est_05); desc09 = getResources().getString(R.string.Desc_est_05); gif09 = "est_05.gif"; video09 = Videos.est_05;
        ejercicio10 = getResources().getString(R.string.est_30); desc10 = getResources().getString(R.string.Desc_est_30); gif10 = "est_30.gif"; video10 = Videos.est_30;
        ejercicio11 = getResources().getString(R.string.est_39); desc11 = getResources().getString(R.string.Desc_est_39); gif11 = "est_39.gif"; video11 = Videos.est_39;
        ejercicio12 = getResources().getString(R.string.est_40); desc12 = getResources().getString(R.string.Desc_est_40); gif12 = "est_40.gif"; video12 = Videos.est_40;
        ejercicio13 = getResources().getString(R.string.est_50); desc13 = getResources().getString(R.string.Desc_est_50); gif13 = "est_50.gif"; video13 = Videos.est_50;
        ejercicio14 = getResources().getString(R.string.est_51); desc14 = getResources().getString(R.string.Desc_est_51); gif14 = "est_51.gif"; video14 = Videos.est_51;

        // The fifteenth entry repeats the first, giving 7 + 7 + 1 rows in total.
        ejercicio15 = getResources().getString(R.string.est_04); desc15 = getResources().getString(R.string.Desc_est_04); gif15 = "est_04.gif"; video15 = Videos.est_04;

        //endregion

        //Imprimir ejercicios y textos
        TextView eEjercicio01 = findViewById(R.id.text01); eEjercicio01.setText(ejercicio01);
        // Each row id textNN gets ejercicioNN, with the same two-digit index; the layout must
        // contain all fifteen ids, or findViewById returns null and setText throws.
        TextView eEjercicio02 = findViewById(R.id.text02);eEjercicio02.setText(ejercicio02);
        TextView eEjercicio03 = findViewById(R.id.text03);eEjercicio03.setText(ejercicio03);
        TextView eEjercicio04 = findViewById(R.id.text04);eEjercicio04.setText(ejercicio04);
        TextView eEjercicio05 = findViewById(R.id.text05);eEjercicio05.setText(ejercicio05);
        TextView eEjercicio06 = findViewById(R.id.text06);eEjercicio06.setText(ejercicio06);
        TextView eEjercicio07 = findViewById(R.id.text07);eEjercicio07.setText(ejercicio07);
        TextView eEjercicio08 = findViewById(R.id.text08);eEjercicio08.setText(ejercicio08);
        TextView eEjercicio09 = findViewById(R.id.text09);eEjercicio09.setText(ejercicio09);
        TextView eEjercicio10 = findViewById(R.id.text10);eEjercicio10.setText(ejercicio10);
        TextView eEjercicio11 = findViewById(R.id.text11);eEjercicio11.setText(ejercicio11);
        TextView eEjercicio12 = findViewById(R.id.text12);eEjercicio12.setText(ejercicio12);
        TextView eEjercicio13 = findViewById(R.id.text13);eEjercicio13.setText(ejercicio13);
        TextView eEjercicio14 = findViewById(R.id.text14);eEjercicio14.setText(ejercicio14);
        TextView eEjercicio15 = findViewById(R.id.text15);eEjercicio15.setText(ejercicio15);

        //Imprimir imagenes
        GifImageView eGifEjercicio01 = findViewById(R.id.gif01);
        // Every GIF block follows the same pattern. It opens the asset by its bare file name from
        // the assets root, reads the whole stream into a byte array, hands the bytes to the view
        // and starts the animation. An IOException, such as a missing file, is swallowed, so that
        // row just stays without an animation and the rest of onCreate carries on.
        try {
            InputStream is01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(is01);
            eGifEjercicio01.setBytes(bytes01);
            eGifEjercicio01.startAnimation();
        } catch (IOException ignored) {
        }

        // Same pattern as the first GIF block, for row 2; the remaining blocks differ only in
        // index.
        GifImageView eGifEjercicio02 = findViewById(R.id.gif02);
        try {
            InputStream is02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(is02);
            eGifEjercicio02.setBytes(bytes02);
            eGifEjercicio02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio03 = findViewById(R.id.gif03);
        try {
            InputStream is03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(is03);
            eGifEjercicio03.setBytes(bytes03);
            eGifEjercicio03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio04 = findViewById(R.id.gif04);
        try {
            InputStream is04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(is04);
            eGifEjercicio04.setBytes(bytes04);
            eGifEjercicio04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio05 = findViewById(R.id.gif05);
        try {
            InputStream is05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(is05);
            eGifEjercicio05.setBytes(bytes05);
            eGifEjercicio05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio06 = findViewById(R.id.gif06);
        try {
            InputStream is06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(is06);
            eGifEjercicio06.setBytes(bytes06);
            eGifEjercicio06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio07 = findViewById(R.id.gif07);
        try {
            InputStream is07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(is07);
            eGifEjercicio07.setBytes(bytes07);
            eGifEjercicio07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio08 = findViewById(R.id.gif08);
        try {
            InputStream is08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(is08);
            eGifEjercicio08.setBytes(bytes08);
            eGifEjercicio08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio09 = findViewById(R.id.gif09);
        try {
            InputStream is09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(is09);
            eGifEjercicio09.setBytes(bytes09);
            eGifEjercicio09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio10 = findViewById(R.id.gif10);
        try {
            InputStream is10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(is10);
            eGifEjercicio10.setBytes(bytes10);
            eGifEjercicio10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio11 = findViewById(R.id.gif11);
        try {
            InputStream is11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(is11);
            eGifEjercicio11.setBytes(bytes11);
            eGifEjercicio11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio12 = findViewById(R.id.gif12);
        try {
            InputStream is12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(is12);
            eGifEjercicio12.setBytes(bytes12);
            eGifEjercicio12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio13 = findViewById(R.id.gif13);
        try {
            InputStream is13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(is13);
            eGifEjercicio13.setBytes(bytes13);
            eGifEjercicio13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView eGifEjercicio14 = findViewById(R.id.gif14);
        try {
            InputStream is14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(is14);
            eGifEjercicio14.setBytes(bytes14);
            eGifEjercicio14.startAnimation();
        } catch (IOException ignored) {
        }

        // Last GIF block; gif15 holds the same file name as gif01, so that asset is read twice.
        GifImageView eGifEjercicio15 = findViewById(R.id.gif15);
        try {
            InputStream is15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(is15);
            eGifEjercicio15.setBytes(bytes15);
            eGifEjercicio15.startAnimation();
        } catch (IOException ignored) {
        }

        //Imprimir tiempos
        TextView eTime01 = findViewById(R.id.secs01); eTime01.setText(timeSerie);
        // Every row shows the same timeSerie value, so all fifteen exercises display an equal
        // length.
        TextView eTime02 = findViewById(R.id.secs02); eTime02.setText(timeSerie);
        TextView eTime03 = findViewById(R.id.secs03); eTime03.setText(timeSerie);
        TextView eTime04 = findViewById(R.id.secs04); eTime04.setText(timeSerie);
        TextView eTime05 = findViewById(R.id.secs05); eTime05.setText(timeSerie);
        TextView eTime06 = findViewById(R.id.secs06); eTime06.setText(timeSerie);
        TextView eTime07 = findViewById(R.id.secs07); eTime07.setText(timeSerie);
        TextView eTime08 = findViewById(R.id.secs08); eTime08.setText(timeSerie);
        TextView eTime09 = findViewById(R.id.secs09); eTime09.setText(timeSerie);
        TextView eTime10 = findViewById(R.id.secs10); eTime10.setText(timeSerie);
        TextView eTime11 = findViewById(R.id.secs11); eTime11.setText(timeSerie);
        TextView eTime12 = findViewById(R.id.secs12); eTime12.setText(timeSerie);
        TextView eTime13 = findViewById(R.id.secs13); eTime13.setText(timeSerie);
        TextView eTime14 = findViewById(R.id.secs14); eTime14.setText(timeSerie);
        TextView eTime15 = findViewById(R.id.secs15); eTime15.setText(timeSerie);

        //region onClick
        LinearLayout buttonEjer01 = findViewById(R.id.layoutEjer01);
        // The whole LinearLayout of each row is the click target, not just its name or image.
        LinearLayout buttonEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttonEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttonEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttonEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttonEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout buttonEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttonEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttonEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttonEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout buttonEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout buttonEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout buttonEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout buttonEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout buttonEjer15 = findViewById(R.id.layoutEjer15);

        // Every row listener does the same thing for its own index. It raises both flags, so a
        // running countdown cancels itself at its next tick with timeRemaining kept. It then opens
        // DetailActCls with that entry's four values.
        buttonEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set because the countdown would otherwise keep ticking behind the
                // detail screen and could open the routine when it reached zero.
                isPaused = true;
                isCanceled = true;
                // Extras travel under the fixed keys "titulo", "desc", "gif" and "video"; any
                // change to these names has to be made on the reading side too.
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio01);
                startIntent.putExtra("desc", desc01);
                startIntent.putExtra("gif", gif01);
                startIntent.putExtra("video", video01);
                startActivity(startIntent);
            }
        });

        buttonEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio02);
                startIntent.putExtra("desc", desc02);
                startIntent.putExtra("gif", gif02);
                startIntent.putExtra("video", video02);
                startActivity(startIntent);
            }
        });

        buttonEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio03);
                startIntent.putExtra("desc", desc03);
                startIntent.putExtra("gif", gif03);
                startIntent.putExtra("video", video03);
                startActivity(startIntent);
            }
        });

        buttonEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio04);
                startIntent.putExtra("desc", desc04);
                startIntent.putExtra("gif", gif04);
                startIntent.putExtra("video", video04);
                startActivity(startIntent);
            }
        });

        buttonEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio05);
                startIntent.putExtra("desc", desc05);
                startIntent.putExtra("gif", gif05);
                startIntent.putExtra("video", video05);
                startActivity(startIntent);
            }
        });

        buttonEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio06);
                startIntent.putExtra("desc", desc06);
                startIntent.putExtra("gif", gif06);
                startIntent.putExtra("video", video06);
                startActivity(startIntent);
            }
        });

        buttonEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio07);
                startIntent.putExtra("desc", desc07);
                startIntent.putExtra("gif", gif07);
                startIntent.putExtra("video", video07);
                startActivity(startIntent);
            }
        });

        buttonEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio08);
                startIntent.putExtra("desc", desc08);
                startIntent.putExtra("gif", gif08);
                startIntent.putExtra("video", video08);
                startActivity(startIntent);
            }
        });

        buttonEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio09);
                startIntent.putExtra("desc", desc09);
                startIntent.putExtra("gif", gif09);
                startIntent.putExtra("video", video09);
                startActivity(startIntent);
            }
        });

        buttonEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio10);
                startIntent.putExtra("desc", desc10);
                startIntent.putExtra("gif", gif10);
                startIntent.putExtra("video", video10);
                startActivity(startIntent);
            }
        });

        buttonEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio11);
                startIntent.putExtra("desc", desc11);
                startIntent.putExtra("gif", gif11);
                startIntent.putExtra("video", video11);
                startActivity(startIntent);
            }
        });

        buttonEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio12);
                startIntent.putExtra("desc", desc12);
                startIntent.putExtra("gif", gif12);
                startIntent.putExtra("video", video12);
                startActivity(startIntent);
            }
        });

        buttonEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio13);
                startIntent.putExtra("desc", desc13);
                startIntent.putExtra("gif", gif13);
                startIntent.putExtra("video", video13);
                startActivity(startIntent);
            }
        });

        buttonEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio14);
                startIntent.putExtra("desc", desc14);
                startIntent.putExtra("gif", gif14);
                startIntent.putExtra("video", video14);
                startActivity(startIntent);
            }
        });

        // Same as the other rows, using the fifteenth entry, whose values match the first.
        buttonEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio15);
                startIntent.putExtra("desc", desc15);
                startIntent.putExtra("gif", gif15);
                startIntent.putExtra("video", video15);
                startActivity(startIntent);
            }
        });
        //endregion

        progressBar = findViewById(R.id.progressBar);
        // The bar is turned upside down, so it fills and drains from the opposite end to the
        // default.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick of the countdown replaces it with an empty
        // string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init takes this activity as its context, so spoken cues are tied to this screen.
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Goes through onBackPressed, so the close icon also cancels the countdown and
                // returns to Plan1Est rather than only finishing.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu dialog is built and shown by its constructor; no reference is kept, and
                // the countdown is left running.
                new DialogMenu(Dia04.this);
            }
        });

        ImageView buttonWidget = findViewById(R.id.buttonEditar);
        buttonWidget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only isPaused is set. When the settings screen covers this one, onPause sees
                // isPaused true and leaves resumeCountdown false. The countdown therefore stays
                // stopped at the saved timeRemaining until continue is tapped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners that read it are created. That works because those
        // listeners only run after onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // The countdown stops at its next tick while the dialog is open; closing the
                // dialog does not restart it, so continue is needed.
                new DialogInfo(Dia04.this);
            }
        });

        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts or resumes the countdown from timeRemaining; tapping it again while
                // running just restarts the timer object with the same remaining time.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The spoken "pause" cue is queued before the flag is set; the countdown itself
                // stops at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // inherited handler runs.
        onNewIntent(getIntent());

    }



    /**
     * Clears both flags and replaces any previous timer, then counts down from timeRemaining with
     * a tick requested every 100 ms. The "start" cue is queued after the timer is created. Because
     * timeRemaining carries over, calling this after a stop resumes rather than restarts; for
     * example, a stop at 4,200 ms left resumes with 4,200.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancelling the old timer first means that repeated taps on continue never leave two
        // timers updating the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is how every pause path takes effect. Nothing cancels the timer directly;
                // the next tick sees a flag and cancels. So up to one tick interval can pass after
                // a pause is requested.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: at 7,350 ms the label shows 7 and the
                    // bar gets 73 from the next line.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved after the views update; a later stop keeps this value for the next
                    // start().
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // A finish after a stop request is ignored, so a cancelled countdown never opens
                // the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the name of the first exercise as the routine begins.
                    ttsManager.initQueue(ejercicio01);}
                progressBar.setProgress(0);
                // Opens the routine with no transition animation. finishAffinity then closes this
                // activity and any below it in the task, so back from the routine will not return
                // here.
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued right after the timer starts, so the cue plays while the first seconds count
        // down.
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));}
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Uses the same flag path as the pause button: the timer stops itself at its next tick,
        // keeping timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that one onPause leads to at most one automatic
        // restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Cancels the countdown so it cannot fire onFinish later. It then ends this screen and opens
     * Plan1Est. startActivity still works after finish() because finish only schedules the close.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent intent = new Intent(Dia04.this, Plan1Est.class);
        startActivity(intent);
    }


    /**
     * Inner class, so it needs a Dia04 instance; it reads the static fields that onCreate filled
     * in. Building one shows the dialog at once; the caller keeps no reference.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features have to be requested before setContentView on the next lines, or the
            // dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and margins show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, animated and pinned to the bottom edge, so the dialog
            // acts as a bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Lookups run after setContentView, so they search the dialog layout; a missing id
            // there would make the following setText throw.
            TextView eTextDia = dialog.findViewById(R.id.textDia);
            eTextDia.setText(nDia);

            TextView eTextPlanes = dialog.findViewById(R.id.textPlanes);
            eTextPlanes.setText(textPlanes);

            TextView eTextRutina = dialog.findViewById(R.id.textRutina);
            eTextRutina.setText(textRutina);

            TextView eTextDesc = dialog.findViewById(R.id.textDesc);
            eTextDesc.setText(textDesc);

            // Exercise and rest lengths are shown as the raw strings "30" and "15", with no unit
            // added here.
            TextView eTextTimeEx = dialog.findViewById(R.id.textTimeEx);
            eTextTimeEx.setText(timeSerie);

            TextView eTextTimeRest = dialog.findViewById(R.id.textTimeRest);
            eTextTimeRest.setText(timePause);

            TextView eTextCoach = dialog.findViewById(R.id.textCoach);
            eTextCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; setCancelable(true) also lets back or a tap outside close it.
            // Neither restarts the countdown that the info button stopped.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
