/*
 * Shows day 8 of a stretching plan. It fills public static fields with fifteen exercises (name,
 * description, GIF asset name and video value) and the series and rest times, binds them into the
 * list layout, and runs a ten-second countdown before the routine. Tapping an exercise row opens
 * DetailActCls with that row's four values. The continue button calls start(), and when the
 * countdown ends the activity opens ActivityFrags and closes its task stack. Pausing and leaving
 * work through the shared flags isPaused and isCanceled, which the timer checks on each tick,
 * while onPause and onResume use resumeCountdown to halt and restart a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia08 extends AppCompatActivity {

    /**
     * Day number, shown as text in the header and in the info dialog. Being static, it keeps its
     * value after this activity is gone, until the next assignment.
     */
    public static String nDia;

    /**
     * Per-exercise data, indexed 01 to 15 and filled in onCreate. The same index across desc,
     * video, ejercicio and gif describes one list row, and those four are sent together to
     * DetailActCls.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Series and rest lengths in seconds, kept as strings because they are only set as TextView
     * text; the countdown never parses them.
     */
    public static String timeSerie, timePause;

    /**
     * Resource ids (strings and one drawable) for the header and the info dialog, assigned in
     * onCreate before any view reads them.
     */
    public static int imagenFondo, textCoach, textDesc, textRutina, textDia, textPlanes;

    /**
     * Default shared preferences. The keys "voz" and "pito" switch the voice prompts and the
     * whistle, and both are on when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * textView shows the whole seconds left. textView2 shows the start label until the first
     * running tick clears it.
     */
    private TextView textView, textView2;

    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by actions that halt the countdown while staying on this flow: the pause button,
     * settings, info, and onPause. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the screen is left for an exercise detail or closed with back. Either flag stops
     * the timer on its next tick and makes onFinish return early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count. It starts at 10000 for a ten-second lead-in and is updated on
     * each running tick, so start() after a pause resumes from where the count stopped rather than
     * from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is kept; start() cancels the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that halted a running countdown and the onResume that restarts
     * it.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        nDia = "8";

        textDia = R.string.dia8;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imagenfondo = findViewById(R.id.image);
        imagenfondo.setImageResource(imagenFondo);

        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Both values are display text only; the countdown length comes from timeRemaining, not
        // from these.
        timeSerie = "30";
        timePause = "15";

        // Each block of four assignments defines one row. The localized name and description come
        // from resources, the GIF is an asset file name opened further down, and the video value
        // is taken from Videos.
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

        // Rows 10 to 15 repeat the exercises of rows 1 to 6 (est_10, est_11, est_19, est_20,
        // est_30, est_39), so those six moves appear twice in the list.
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

        // Row labels text01 to text15 take the exercise names in the same order as the data above.
        // If an id were absent from activity_clase_est_planes, findViewById would return null and
        // setText would throw.
        TextView textoEjer01 = findViewById(R.id.text01);
        textoEjer01.setText(ejercicio01);
        TextView textoEjer02 = findViewById(R.id.text02);
        textoEjer02.setText(ejercicio02);
        TextView textoEjer03 = findViewById(R.id.text03);
        textoEjer03.setText(ejercicio03);
        TextView textoEjer04 = findViewById(R.id.text04);
        textoEjer04.setText(ejercicio04);
        TextView textoEjer05 = findViewById(R.id.text05);
        textoEjer05.setText(ejercicio05);
        TextView textoEjer06 = findViewById(R.id.text06);
        textoEjer06.setText(ejercicio06);
        TextView textoEjer07 = findViewById(R.id.text07);
        textoEjer07.setText(ejercicio07);
        TextView textoEjer08 = findViewById(R.id.text08);
        textoEjer08.setText(ejercicio08);
        TextView textoEjer09 = findViewById(R.id.text09);
        textoEjer09.setText(ejercicio09);
        TextView textoEjer10 = findViewById(R.id.text10);
        textoEjer10.setText(ejercicio10);
        TextView textoEjer11 = findViewById(R.id.text11);
        textoEjer11.setText(ejercicio11);
        TextView textoEjer12 = findViewById(R.id.text12);
        textoEjer12.setText(ejercicio12);
        TextView textoEjer13 = findViewById(R.id.text13);
        textoEjer13.setText(ejercicio13);
        TextView textoEjer14 = findViewById(R.id.text14);
        textoEjer14.setText(ejercicio14);
        TextView textoEjer15 = findViewById(R.id.text15);
        textoEjer15.setText(ejercicio15);

        // Each GIF is read whole from the assets into a byte array and handed to GifImageView
        // before its animation starts. An IOException, such as a missing asset, is swallowed: that
        // row's image stays empty while the rest of the screen still loads.
        GifImageView gif01View = findViewById(R.id.gif01);
        try {
            gif01View.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gif01View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif02View = findViewById(R.id.gif02);
        try {
            gif02View.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gif02View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif03View = findViewById(R.id.gif03);
        try {
            gif03View.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gif03View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif04View = findViewById(R.id.gif04);
        try {
            gif04View.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gif04View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif05View = findViewById(R.id.gif05);
        try {
            gif05View.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gif05View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif06View = findViewById(R.id.gif06);
        try {
            gif06View.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gif06View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif07View = findViewById(R.id.gif07);
        try {
            gif07View.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gif07View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif08View = findViewById(R.id.gif08);
        try {
            gif08View.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gif08View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif09View = findViewById(R.id.gif09);
        try {
            gif09View.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gif09View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif10View = findViewById(R.id.gif10);
        try {
            gif10View.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gif10View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif11View = findViewById(R.id.gif11);
        try {
            gif11View.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gif11View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif12View = findViewById(R.id.gif12);
        try {
            gif12View.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gif12View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif13View = findViewById(R.id.gif13);
        try {
            gif13View.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gif13View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif14View = findViewById(R.id.gif14);
        try {
            gif14View.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gif14View.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif15View = findViewById(R.id.gif15);
        try {
            gif15View.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gif15View.startAnimation();
        } catch (IOException e) {
        }

        // Every row shows the same series length, timeSerie, as its seconds label.
        TextView serie01View = findViewById(R.id.secs01);
        serie01View.setText(timeSerie);
        TextView serie02View = findViewById(R.id.secs02);
        serie02View.setText(timeSerie);
        TextView serie03View = findViewById(R.id.secs03);
        serie03View.setText(timeSerie);
        TextView serie04View = findViewById(R.id.secs04);
        serie04View.setText(timeSerie);
        TextView serie05View = findViewById(R.id.secs05);
        serie05View.setText(timeSerie);
        TextView serie06View = findViewById(R.id.secs06);
        serie06View.setText(timeSerie);
        TextView serie07View = findViewById(R.id.secs07);
        serie07View.setText(timeSerie);
        TextView serie08View = findViewById(R.id.secs08);
        serie08View.setText(timeSerie);
        TextView serie09View = findViewById(R.id.secs09);
        serie09View.setText(timeSerie);
        TextView serie10View = findViewById(R.id.secs10);
        serie10View.setText(timeSerie);
        TextView serie11View = findViewById(R.id.secs11);
        serie11View.setText(timeSerie);
        TextView serie12View = findViewById(R.id.secs12);
        serie12View.setText(timeSerie);
        TextView serie13View = findViewById(R.id.secs13);
        serie13View.setText(timeSerie);
        TextView serie14View = findViewById(R.id.secs14);
        serie14View.setText(timeSerie);
        TextView serie15View = findViewById(R.id.secs15);
        serie15View.setText(timeSerie);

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

        // Each row listener sets both flags before leaving. A running countdown then stops on its
        // next tick instead of opening the routine while the detail screen is shown. Because
        // isCanceled is set, onPause does not arrange a restart either. The extras use the keys
        // titulo, desc, gif and video.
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

        // Rotated 180 degrees so the bar fills from the opposite end. onTick feeds it
        // millisUntilFinished / 100, which shrinks as time runs out.
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.setRotation(180);
        this.textView = findViewById(R.id.timer);
        this.textView2 = findViewById(R.id.timer2);
        // The start label stays until the first running tick replaces it with an empty string.
        this.textView2.setText(R.string.start);

        // The TTS helper is created once per activity instance, and every voice prompt below is
        // queued through initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView botonBack = findViewById(R.id.buttonClose);
        botonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close icon through onBackPressed, so it cancels the countdown and
                // returns to Plan2Est exactly as the system back key does.
                onBackPressed();
            }
        });

        ImageView buttonReloj = findViewById(R.id.buttonMenu);
        buttonReloj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a DialogMenu for this activity. The instance is not kept, and the
                // countdown flags are left as they are.
                new DialogMenu(Dia08.this);
            }
        });

        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the timer stops on its next tick. Because isPaused is
                // already true when onPause runs, coming back from settings does not restart it;
                // the user taps continue, and start() resumes from timeRemaining.
                isPaused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Fetched before the pause listener or the timer can read it; both only run after onCreate
        // returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps the count from finishing and opening the routine behind the
                // dialog.
                isPaused = true;

                new Dia08.DialogInfo(Dia08.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or resumes the countdown from timeRemaining. A tap while it is already
                // running cancels the timer and replaces it with one for the same time left.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause prompt is queued before the flag is set. The timer stops on its
                // next tick and keeps the last timeRemaining, for example 6300 ms, which the next
                // start() uses.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so only
        // the inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, runs a new countdown of timeRemaining milliseconds with 100 ms ticks,
     * then queues the spoken start prompt when voice is on. This is the only place the flags are
     * cleared, so every pause or cancel stays in force until the continue button or onResume calls
     * it.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Cancelling the old timer first keeps two countdowns from ticking at once, which would
        // have both of them writing timeRemaining and the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing and canceling don't stop the timer directly. The flags are checked
                // here, so the countdown stops on the next tick, up to 100 ms after the tap.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors to whole seconds: with 9950 ms left the label reads
                    // 9, and it reads 0 during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is the time left in tenths of a second. For example, 7450 ms gives
                    // 74, and the initial 10000 ms gives at most 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on running ticks, so after a pause the value is the last time
                    // shown, not the moment of the tap.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Guards against a finish that arrives after the user paused or left; without it
                // the routine would open anyway.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 01, the first row of the list.
                    ttsManager.initQueue(ejercicio01);
                }

                // Empties the bar before leaving, since the last tick can stop short of zero.
                progressBar.setProgress(0);

                // Opens the routine screen. overridePendingTransition(0, 0) drops the switch
                // animation, and finishAffinity finishes this activity together with those below
                // it in the task that share its affinity, so back from the routine does not land
                // here.
                Intent myIntent = new Intent(Dia08.this, ActivityFrags.class);
                Dia08.this.startActivity(myIntent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        // The start prompt is queued after the timer starts, so it plays while the first seconds
        // count down.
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
        // Example: if the count is at 4 s when the user switches apps, resumeCountdown and
        // isPaused both become true. After a tap on pause or on a row, one flag is already set, so
        // resumeCountdown stays false and nothing restarts.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from timeRemaining, so time spent away from the screen is not counted. The flag
        // is cleared first, so a later resume without a new halt does not restart again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();

        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Builds and shows, from its constructor, a dialog with the day's details. As an inner class
     * it reads the static day fields, which onCreate sets before the info button can open it. No
     * reference is kept, so the dialog lives until it is dismissed.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, placed at the bottom, with the DialogAnimation style
            // for its enter and exit.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = dialog.findViewById(R.id.textDia);
            textViewDia.setText(nDia);

            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(textPlanes);

            TextView textViewRutina = dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            // Series and rest times are the same text strings the list uses, "30" and "15".
            TextView textViewTimeEj = dialog.findViewById(R.id.textTimeEx);
            textViewTimeEj.setText(timeSerie);

            TextView textViewTimeRest = dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);

            TextView textViewDescircion = dialog.findViewById(R.id.textCoach);
            textViewDescircion.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses the dialog. The countdown paused by the info button stays
                    // paused until continue is tapped.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
