/*
 * Shows one day of a stretching plan. onCreate fills static fields with the day's labels and
 * fifteen exercises (name, description, asset GIF, video value) and binds them to fifteen list
 * rows, each of which opens a detail screen. A ten-second countdown started by the continue button
 * runs through start(). The isPaused and isCanceled flags are shared by the countdown, the row
 * taps, the toolbar buttons and the lifecycle callbacks, and any of them raising a flag makes the
 * next tick cancel the timer. When the countdown ends untouched it whistles and speaks according
 * to preferences, then opens ActivityFrags and closes the task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 12. The public static fields stay set after the activity ends and hold whatever
 * onCreate last wrote, so another class reading them sees this day's routine only after this
 * screen has been created.
 */
public class Dia12 extends AppCompatActivity {

    // Main Variables
    private TTSManager ttsManager = null;

    /**
     * Seconds held as display text. timeSerie appears in every row, and both values appear in the
     * info dialog. Neither sets the countdown length, which comes from timeRemaining.
     */
    public static String timeSerie, timePause;
    /**
     * Day number as display text, written to the header and to the info dialog.
     */
    public static String nDia;
    /**
     * String resource ids, not text: textRutina is the title and the dialog's routine line,
     * textCoach the dialog's level line, textPlanes its plan line.
     */
    public static int textRutina, textCoach, textPlanes;
    /**
     * String resource id set in onCreate; the header does not display it.
     */
    public static int textDia;
    /**
     * Drawable id for the header image.
     */
    public static int imagenFondo;
    /**
     * Display names of the fifteen exercises in row order, read from string resources in onCreate.
     * ejercicio01 is also the text spoken when the countdown finishes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Description of each exercise, passed to the detail screen as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Asset file names, not resource ids. Each is opened with getAssets() for its row animation
     * and passed on as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * Values copied from the Videos class for each exercise and passed as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * String resource id of the long description, shown on screen and in the info dialog.
     */
    public static int    textDesc;

    // Timer Variables
    private boolean isPaused = false;
    /**
     * Raised by row taps and by back. Together with isPaused it makes the next tick cancel the
     * timer and makes onFinish return without navigating. start() is the only method that clears
     * either flag.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left. Each unpaused tick overwrites it, so a later start() continues from the
     * last tick rather than from the beginning; paused after a tick at 6,400, the next start
     * counts down 6,400 ms.
     */
    private long timeRemaining = 10000; // 10 segundos iniciales
    /**
     * Only the latest timer is kept; start() calls cancel on the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, so onResume restarts just that
     * case. A countdown the user paused stays paused when the screen returns.
     */
    private boolean resumeCountdown = false;
    /**
     * Rotated 180 degrees in onCreate; its progress is set to the tenths of a second left.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left.
     */
    private TextView textView;
    /**
     * Shows the start label until the first unpaused tick clears it.
     */
    private TextView textView2;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Set Values
        nDia = "12";
        textDia = R.string.dia12;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        // The header image, title, description and day number are filled from the values just
        // assigned.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView shadows the static field of the same name. The header therefore
        // shows nDia, and the static field keeps the resource id.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        timeSerie = "30";
        timePause = "15";

        //Inicializar
        ejercicio01 = getResources().getString(R.string.est_50); desc01 = getResources().getString(R.string.Desc_est_50); gif01 = "est_50.gif"; video01 = Videos.est_50;
        ejercicio02 = getResources().getString(R.string.est_51); desc02 = getResources().getString(R.string.Desc_est_51); gif02 = "est_51.gif"; video02 = Videos.est_51;
        ejercicio03 = getResources().getString(R.string.est_37); desc03 = getResources().getString(R.string.Desc_est_37); gif03 = "est_37.gif"; video03 = Videos.est_37;
        ejercicio04 = getResources().getString(R.string.est_38); desc04 = getResources().getString(R.string.Desc_est_38); gif04 = "est_38.gif"; video04 = Videos.est_38;
        ejercicio05 = getResources().getString(R.string.est_75); desc05 = getResources().getString(R.string.Desc_est_75); gif05 = "est_75.gif"; video05 = Videos.est_75;
        ejercicio06 = getResources().getString(R.string.est_76); desc06 = getResources().getString(R.string.Desc_est_76); gif06 = "est_76.gif"; video06 = Videos.est_76;
        ejercicio07 = getResources().getString(R.string.est_06); desc07 = getResources().getString(R.string.Desc_est_06); gif07 = "est_06.gif"; video07 = Videos.est_06;
        ejercicio08 = getResources().getString(R.string.est_07); desc08 = getResources().getString(R.string.Desc_est_07); gif08 = "est_07.gif"; video08 = Videos.est_07;
        ejercicio09 = getResources().getString(R.string.est_35); desc09 = getResources().getString(R.string.Desc_est_35); gif09 = "est_35.gif"; video09 = Videos.est_35;
        ejercicio10 = getResources().getString(R.string.est_36); desc10 = getResources().getString(R.string.Desc_est_36); gif10 = "est_36.gif"; video10 = Videos.est_36;
        ejercicio11 = getResources().getString(R.string.est_40); desc11 = getResources().getString(R.string.Desc_est_40); gif11 = "est_40.gif"; video11 = Videos.est_40;
        ejercicio12 = getResources().getString(R.string.est_63); desc12 = getResources().getString(R.string.Desc_est_63); gif12 = "est_63.gif"; video12 = Videos.est_63;
        ejercicio13 = getResources().getString(R.string.est_39); desc13 = getResources().getString(R.string.Desc_est_39); gif13 = "est_39.gif"; video13 = Videos.est_39;
        ejercicio14 = getResources().getString(R.string.est_14); desc14 = getResources().getString(R.string.Desc_est_14); gif14 = "est_14.gif"; video14 = Videos.est_14;
        ejercicio15 = getResources().getString(R.string.est_30); desc15 = getResources().getString(R.string.Desc_est_30); gif15 = "est_30.gif"; video15 = Videos.est_30;

        // Row labels; view ids text01 to text15 pair with ejercicio01 to ejercicio15.
        TextView text01 = findViewById(R.id.text01); text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02); text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03); text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04); text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05); text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06); text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07); text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08); text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09); text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10); text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11); text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12); text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13); text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14); text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15); text15.setText(ejercicio15);

        // Each GIF asset is read whole into a byte array and handed to its view, then the
        // animation starts. An IOException on one asset leaves that view without animation, and
        // setup continues with the next row.
        GifImageView gifView01 = findViewById(R.id.gif01); try { gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01))); gifView01.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView02 = findViewById(R.id.gif02); try { gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02))); gifView02.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView03 = findViewById(R.id.gif03); try { gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03))); gifView03.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView04 = findViewById(R.id.gif04); try { gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04))); gifView04.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView05 = findViewById(R.id.gif05); try { gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05))); gifView05.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView06 = findViewById(R.id.gif06); try { gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06))); gifView06.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView07 = findViewById(R.id.gif07); try { gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07))); gifView07.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView08 = findViewById(R.id.gif08); try { gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08))); gifView08.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView09 = findViewById(R.id.gif09); try { gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09))); gifView09.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView10 = findViewById(R.id.gif10); try { gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10))); gifView10.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView11 = findViewById(R.id.gif11); try { gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11))); gifView11.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView12 = findViewById(R.id.gif12); try { gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12))); gifView12.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView13 = findViewById(R.id.gif13); try { gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13))); gifView13.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView14 = findViewById(R.id.gif14); try { gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14))); gifView14.startAnimation();
        } catch (IOException e) {}
        GifImageView gifView15 = findViewById(R.id.gif15); try { gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15))); gifView15.startAnimation();
        } catch (IOException e) {}

        // Every row shows the same timeSerie value.
        TextView secs01 = findViewById(R.id.secs01); secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02); secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03); secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04); secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05); secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06); secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07); secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08); secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09); secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10); secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11); secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12); secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13); secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14); secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15); secs15.setText(timeSerie);

        // The whole row layout is the tap target for its exercise.
        LinearLayout button01 = findViewById(R.id.layoutEjer01);
        LinearLayout button02 = findViewById(R.id.layoutEjer02);
        LinearLayout button03 = findViewById(R.id.layoutEjer03);
        LinearLayout button04 = findViewById(R.id.layoutEjer04);
        LinearLayout button05 = findViewById(R.id.layoutEjer05);
        LinearLayout button06 = findViewById(R.id.layoutEjer06);
        LinearLayout button07 = findViewById(R.id.layoutEjer07);
        LinearLayout button08 = findViewById(R.id.layoutEjer08);
        LinearLayout button09 = findViewById(R.id.layoutEjer09);
        LinearLayout button10 = findViewById(R.id.layoutEjer10);
        LinearLayout button11 = findViewById(R.id.layoutEjer11);
        LinearLayout button12 = findViewById(R.id.layoutEjer12);
        LinearLayout button13 = findViewById(R.id.layoutEjer13);
        LinearLayout button14 = findViewById(R.id.layoutEjer14);
        LinearLayout button15 = findViewById(R.id.layoutEjer15);

        // Each row raises both flags before opening DetailActCls. A running countdown is cancelled
        // on its next tick, and because onPause then sees the flags raised it does not resume on
        // return; the user must press continue again. The extras carry the row's name,
        // description, asset name and video value under "titulo", "desc", "gif" and "video".
        button01.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button02.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button03.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button04.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button05.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button06.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button07.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button08.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button09.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button10.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button11.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button12.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button13.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        button14.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        // Last of the fifteen listeners; they differ only in the suffix of the four fields they
        // send.
        button15.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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

        // Timer
        progressBar = findViewById(R.id.progressBar);
        // With the bar rotated and progress set to the tenths of a second left, the bar shrinks
        // from the rotated side as time runs out.
        progressBar.setRotation(180); //Rotar
        textView = findViewById(R.id.timer); //timer
        textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);
        // TTS is initialised here. Every initQueue call sits in a listener or the countdown, which
        // run only after onCreate has passed this point.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Buttons
        ImageView buttonClose = findViewById(R.id.buttonClose); buttonClose.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onBackPressed(); } });
        // Builds a DialogMenu bound to this activity. Unlike the other toolbar buttons, it leaves
        // the countdown flags untouched.
        ImageView buttonMenu = findViewById(R.id.buttonMenu); buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final DialogMenu dialog = new DialogMenu(Dia12.this);
            }
        });
        // Pauses before opening settings. Because isPaused is already raised when onPause runs,
        // the countdown is not resumed on return, and the user restarts it with continue.
        ImageView buttonEditar = findViewById(R.id.buttonEditar); buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Must be assigned before any listener or start() reads it. All such reads happen after
        // onCreate returns, even though the field is declared at the end of the class.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Info pauses the countdown and shows the bottom dialog that DialogInfo builds in its
        // constructor.
        ImageView buttonInfo = findViewById(R.id.buttonInfo); buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                final DialogInfo dialogInfo = new DialogInfo(Dia12.this);
            } });

        // Continue starts or resumes the countdown from timeRemaining.
        ImageView buttonContinuar = findViewById(R.id.continuar); buttonContinuar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { start(); } });
        // Pause speaks the pause prompt first, then raises isPaused. The timer itself is stopped
        // by its own next tick, not here.
        ImageView buttonPausa = findViewById(R.id.pausa); buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) { String textPause = getResources().getString(R.string.sn_pause); ttsManager.initQueue(textPause); }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override onNewIntent, so
        // any handling comes from the superclass.
        onNewIntent(this.getIntent());
    }

    /**
     * Clears both flags and builds a fresh timer of timeRemaining ms with 100 ms ticks, cancelling
     * any earlier timer first. For example, the first press counts 10,000 ms; after a pause at
     * 4,200, the next press counts 4,200 ms.
     */
    private void start() { isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // An unpaused tick shows whole seconds and saves the time left: 7,350 ms gives "7" and
            // progress 73. A tick with a flag raised cancels this timer from inside, which is how
            // pause, row taps and back actually stop it.
            @Override public void onTick(long millisUntilFinished) { if (!isPaused && !isCanceled) { textView.setText(String.valueOf(millisUntilFinished / 1000)); textView2.setText(""); int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            } else { cancel(); } }

            // Returns early if a flag was raised after the last tick. Otherwise it whistles if
            // "pito" is on, speaks the first exercise's name if "voz" is on, empties the bar and
            // opens ActivityFrags with no transition animation. finishAffinity then finishes this
            // activity and those below it in the task with the same affinity.
            @Override public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia12.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();
        // The start prompt is queued after the timer begins, on every start() call, including
        // automatic resumes from onResume.
        if (sharedPref.getBoolean("voz", true)) { String text = getResources().getString(R.string.start2); ttsManager.initQueue(text); }
    }

    /**
     * Constructing it builds and shows the dialog at once; callers make no separate show call. The
     * dialog is full width, as tall as its content, anchored to the bottom, and uses the
     * DialogAnimation style on a transparent window background.
     */
    public class DialogInfo { DialogInfo(Context activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_info_planes_rutina);

        // Create Dialog Bottom
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Values come from the static fields written in onCreate. setText with an int is treated
        // as a string resource id, so textPlanes, textRutina, textDesc and textCoach must stay
        // resource ids.
        TextView textDia = dialog.findViewById(R.id.textDia); textDia.setText(nDia);
        TextView textPlan = dialog.findViewById(R.id.textPlanes); textPlan.setText(textPlanes);
        TextView textRutinas = dialog.findViewById(R.id.textRutina); textRutinas.setText(textRutina);
        TextView textDesclong = dialog.findViewById(R.id.textDesc); textDesclong.setText(textDesc);
        TextView textTimeEx = dialog.findViewById(R.id.textTimeEx); textTimeEx.setText(timeSerie);
        TextView textTimeRest = dialog.findViewById(R.id.textTimeRest); textTimeRest.setText(timePause);
        TextView textLevel = dialog.findViewById(R.id.textCoach); textLevel.setText(textCoach);

        // OK only dismisses; a countdown paused by the info button stays paused afterwards.
        final Button button = dialog.findViewById(R.id.buttonOk); button.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });

        dialog.show(); } } // Show Dialog

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Raising isPaused makes the next tick cancel the timer, and timeRemaining keeps the last
        // tick's value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when onPause recorded a running countdown. The flag is cleared first, so a
        // later resume without a new pause does not restart again. start() also repeats the spoken
        // start prompt.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override public void onBackPressed() {
        // isCanceled is raised before leaving, so a running countdown cannot reach onFinish and
        // open ActivityFrags afterwards. The superclass method is not called; this screen finishes
        // and opens Plan1Est instead.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Default shared preferences. The keys read are "voz" for speech and "pito" for the whistle,
     * both true when absent.
     */
    private SharedPreferences sharedPref;
}
