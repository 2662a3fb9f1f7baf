/*
 * Presents a routine of fifteen stretches and, once the user presses continue, runs a ten second
 * countdown that ends by opening ActivityFrags and clearing this task. onCreate writes the
 * routine's resource IDs, exercise names, descriptions, asset names, videos and seconds into
 * public static fields, fills the list from them and wires every button; DialogInfo reads those
 * statics back. The countdown is a CountDownTimer stopped through flags. Pause, settings, info, an
 * exercise row, close or back set isPaused or isCanceled, the next tick cancels the timer, and
 * start builds a fresh timer from timeRemaining. onPause and onResume stop and restart a running
 * countdown, so it cannot finish while the screen is hidden.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Shows the routine overview with fifteen stretches, a countdown before the first one, and buttons
 * for settings, info and the menu. When the countdown finishes it hands over to the exercise
 * screen.
 */
public class EstMusc03 extends AppCompatActivity {

    /**
     * These hold resource IDs, not text. They are reassigned on every onCreate, and DialogInfo
     * reads them from there.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * textCoach is shown only inside DialogInfo, not on the main screen.
     */
    public static int textCoach;
    /**
     * These are public static fields rewritten in onCreate. Slot NN of each group belongs
     * together: text, description, asset file and video for exercise NN. timeSerie and timePause
     * hold seconds as text and are shown as they are.
     */
    public static String timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13,
            video14, video15;

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first
     * running tick empties it.
     */
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the running timer cancel on its next tick and keeps onFinish from
     * launching the exercise screen. start is the only place that clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * This is the countdown length in milliseconds, 10 seconds before the first exercise. It is
     * overwritten on every running tick and kept across pauses, so it always holds what is left.
     */
    private long timeRemaining = 10000;
    /**
     * Null until continue is first pressed. Each call to start cancels the previous timer and
     * stores the new one here.
     */
    private CountDownTimer countDownTimer;
    /**
     * onPause sets this only when a countdown was actually running. onResume then restarts it,
     * while a pause or cancel the user chose stays in place.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every ID looked up below must exist in this layout, because each result is used at once
        // without a null check.
        setContentView(R.layout.activity_clase);

        /**CONTENIDO*/
        imagenFondo = R.drawable.est_musc_03;
        // Assigned on every onCreate before any listener exists, since DialogInfo reads these
        // statics rather than taking arguments.
        textTitulo = R.string.est_musc_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        /**IMG*/
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        /**CONTENIDO2*/
        timeSerie = "30";
        // In the code shown, the pause time appears only in the info dialog.
        timePause = "15";

        // The exercise slots map one to one to the views text01 to text15, gif01 to gif15, secs01
        // to secs15 and layoutEjer01 to layoutEjer15.
        ejercicio01= getResources().getString(R.string.est_06);
        // Each slot gets its name, description, asset and video from resources that share the
        // stretch's suffix, here est_06. The four values of a slot must describe the same stretch.
        desc01 = getResources().getString(R.string.Desc_est_06);
        // Asset names are paths relative to the assets root, opened with getAssets().open below.
        gif01 = "est_06.gif";
        // The Videos value is passed on unchanged as the "video" extra when the row is tapped.
        video01 = Videos.est_06;

        // The remaining slots repeat the same four assignments. Reordering them changes both the
        // list order and which exercise the countdown announces at its end.
        ejercicio02= getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = "est_07.gif";
        video02 = Videos.est_07;

        ejercicio03= getResources().getString(R.string.est_10);
        desc03 = getResources().getString(R.string.Desc_est_10);
        gif03 = "est_10.gif";
        video03 = Videos.est_10;

        ejercicio04= getResources().getString(R.string.est_11);
        desc04 = getResources().getString(R.string.Desc_est_11);
        gif04 = "est_11.gif";
        video04 = Videos.est_11;

        ejercicio05= getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = "est_14.gif";
        video05 = Videos.est_14;

        ejercicio06= getResources().getString(R.string.est_26);
        desc06 = getResources().getString(R.string.Desc_est_26);
        gif06 = "est_26.gif";
        video06 = Videos.est_26;

        ejercicio07= getResources().getString(R.string.est_27);
        desc07 = getResources().getString(R.string.Desc_est_27);
        gif07 = "est_27.gif";
        video07 = Videos.est_27;

        ejercicio08= getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09= getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        ejercicio10= getResources().getString(R.string.est_35);
        desc10 = getResources().getString(R.string.Desc_est_35);
        gif10 = "est_35.gif";
        video10 = Videos.est_35;

        ejercicio11= getResources().getString(R.string.est_36);
        desc11 = getResources().getString(R.string.Desc_est_36);
        gif11 = "est_36.gif";
        video11 = Videos.est_36;

        ejercicio12= getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gif12 = "est_37.gif";
        video12 = Videos.est_37;

        ejercicio13= getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gif13 = "est_38.gif";
        video13 = Videos.est_38;

        ejercicio14= getResources().getString(R.string.est_39);
        desc14 = getResources().getString(R.string.Desc_est_39);
        gif14 = "est_39.gif";
        video14 = Videos.est_39;

        ejercicio15= getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = "est_40.gif";
        video15 = Videos.est_40;

        /**EJERCICIOS*/
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        /**GIFS*/
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // The GIF asset is read whole into memory. A missing or unreadable file only leaves this
        // view blank and does not abort onCreate. Only IOException is swallowed; any other failure
        // still propagates. The fourteen blocks below behave the same way.
        try {
            // open throws IOException when the asset name has no matching file, and the empty
            // catch below then handles it.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        /**SECS*/
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        /**LAYOUT*/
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
        // All fifteen rows are found before any listener is attached. Each listener reads its
        // slot's static fields when clicked, not when it is attached.
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that a running countdown stops before the detail screen
                // opens. timeRemaining keeps its last value, so pressing continue later resumes
                // from there. All fifteen listeners below follow the same pattern with the same
                // four extra keys; change the keys together.
                isPaused = true;
                isCanceled = true;
                // Each row sends its slot's name, description, asset and video to DetailActCls.
                // Only the flags distinguish this from the info panel in M8 and M9, which sends
                // the same four keys.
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

        /**PROGRESSBAR VIEW*/
        progressBar = findViewById(R.id.progressBar);
        // The bar is drawn turned half way round, so as the progress drops the fill shrinks from
        // the opposite end.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first running tick clears it.
        textView2.setText(R.string.start);
        // One TTS manager serves the pause button, the start announcement and the announcement at
        // the end.
        ttsManager = new TTSManager();
        // The TTS manager is bound to this activity as its context. The pause, start and end
        // announcements all go through this one instance.
        ttsManager.init(this);

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves exactly like the back key, including setting isCanceled so that a
                // running countdown cannot open the exercise screen afterwards.
                onBackPressed();
            }
        });

        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instance is not kept; it is created only for what its constructor does.
                DialogMenu dialogMenu = new DialogMenu(EstMusc03.this);
            }
        });

        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the pause flag is set here, but that is enough to stop the countdown,
                // because its tick checks both flags.
                isPaused = true;
                // Because isPaused is already true, onPause records no running countdown. After
                // returning from settings the countdown stays stopped until continue is pressed.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This must be set before start() or the pause handler can run. Clicks cannot arrive until
        // onCreate returns, so assigning it here is enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not pause the activity, so this flag is what stops the countdown
                // while the info is shown. Dismissing the dialog does not clear it.
                isPaused = true;
                // Opening the info dialog also stops a running countdown on its next tick.
                DialogInfo dialogInfo = new DialogInfo(EstMusc03.this);
            }
        });

        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue always calls start, whether the countdown has never run, is paused or
                // is running. start cancels any old timer first, and each press queues the start
                // announcement again.
                start();
            }
        });

        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Speech defaults to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pause does not touch the timer object. The flag alone stops it within one tick,
                // and timeRemaining keeps the resume point.
                isPaused = true;
            }
        });

        // This runs last, so that every view, preference and listener set up above already exists
        // when the launching intent is handled.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining, ticking every 100 ms. The flags must be
     * cleared before the timer is created, or its first tick would cancel it again. Each call
     * creates a new timer.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancelling the old timer first keeps two timers from running at once, where both would
        // write timeRemaining and both could reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The first call runs from the 10000 ms initial value; later calls run from the last saved
        // remainder, for example 6400 ms after a pause at 6.4 seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A pause or a cancel does not stop the countdown at once. The next tick, at most
                // 100 ms later, sees either flag and calls cancel() instead of updating the views.
                // Because onTick checks both flags, setting either one is enough to stop it.
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so 9950 ms left shows "9" and the last second
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // The progress value is one step per 100 ms. For example, 7350 ms left gives
                    // progress 73 and a full 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on every running tick is what lets start() resume
                    // from where the countdown stopped rather than from 10 seconds. Any time
                    // between the last running tick and the pause, at most one 100 ms interval, is
                    // counted again after resuming.
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // A timer that has been flagged but not yet cancelled by a tick can still reach
                // its end. This check keeps it from launching the exercise screen.
                if (isPaused || isCanceled) return;
                // The whistle defaults to on when "pito" has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces exercise 01 because the countdown leads into the first
                    // exercise.
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is reset to empty, because the last tick before finishing can leave it
                // slightly above zero.
                int progress = 0;
                progressBar.setProgress(progress);
                // No extras are attached to this intent.
                Intent intent = new Intent(EstMusc03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches the transition off for the screen just
                // started.
                overridePendingTransition(0, 0);
                // This clears this activity and the ones below it in the task, so going back from
                // the exercise screen does not return here. Launching first and then clearing
                // keeps the task from being left empty.
                finishAffinity();

            }
        }.start();
        // The start announcement is queued only after the timer has been started.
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
        // Setting the flag makes the running timer cancel on its next tick while timeRemaining is
        // kept, and onResume resumes from that point.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user pause, a cancel or a countdown that never started leaves this false, so returning
        // to the screen starts nothing.
        if (resumeCountdown) {
            // Reset before start, so the next onPause works the value out again from the current
            // flags.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting this flag makes a running countdown cancel itself on its next tick, so it does
        // not reach onFinish and open the exercise screen after the user has left.
        isCanceled = true;
        // This activity finishes and the main screen is started in its place, instead of going
        // back to whatever was below it.
        finish();
        // finish only marks the activity for closing, so starting the main screen after it still
        // works from this method.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Builds and shows a bottom sheet style dialog with the routine's title, description, exercise
     * and rest seconds and coach text, all read from the static fields set in onCreate. It must
     * not be created before onCreate has set them.
     */
    public class DialogInfo {
        /**
         * Everything happens in the constructor, so callers only create an instance and do not
         * keep it.
         */
        DialogInfo(Context context) {

            // A new dialog is built on each tap of the info button, tied to the context passed in.
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, or the call fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background show instead
            // of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The lookups below expect textRutina, textDesc, textTimeEx, textTimeRest, textCoach
            // and buttonOk in this layout.
            dialog.setContentView(R.layout.dialog_info);
            // Width and gravity are set after setContentView so they apply to the final window:
            // full width, pinned to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The enter and exit animations come from the DialogAnimation style, set on the window
            // attributes before the dialog is shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only closes the dialog. The countdown that the info button paused waits for
            // continue.
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown last, after its texts and the OK listener are in place.
            dialog.show();

        }
    }

}
