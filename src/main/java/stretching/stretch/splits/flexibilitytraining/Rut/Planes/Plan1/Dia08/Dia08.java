/*
 * Shows day 8 of a stretching plan. onCreate fills class-level fields with fifteen exercise names,
 * descriptions, GIF asset names and video values, writes them into the layout's rows, and loads
 * each GIF from the app's assets. Tapping a row opens a detail screen for that exercise. The start
 * button runs a countdown that, unless it is paused or cancelled, whistles and speaks according to
 * the saved settings and then opens ActivityFrags, closing this screen. The flags isPaused and
 * isCanceled are shared between the buttons, the lifecycle callbacks and the running timer, which
 * checks them on every 100 ms tick, while timeRemaining carries the time left from one start() to
 * the next.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia08 extends AppCompatActivity {

    /**
     * The bar and the two texts are looked up at the end of onCreate and updated only from the
     * countdown's onTick and onFinish. textView shows whole seconds left, and textView2 shows the
     * start label until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Class-level fields, so each onCreate overwrites them and their values belong to the class
     * rather than to one instance of the screen. The numbered groups of four are name,
     * description, GIF asset file name and video for exercises 1 to 15.
     */
    public static String
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15,

            timeSerie, timePause, nDia;
    /**
     * These hold resource ids, not text, so setText resolves them to strings and setImageResource
     * resolves imagenFondo to a drawable.
     */
    public static int imagenFondo, textPlanes, textRutina, textDesc, textCoach, textDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the day number as text, shown both in the header and in the info dialog.
        nDia = "8";
        //Datos rutina:
        textDia = R.string.dia8;
        textRutina = R.string.musculo_7;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView numeroDia = findViewById(R.id.textDia);
        numeroDia.setText(nDia);
        //Tiempos:
        timeSerie = "30";
        // timeSerie and timePause are only displayed, in each row's seconds label and in the info
        // dialog. The countdown started by start() runs on timeRemaining and does not read them.
        timePause = "15";
        //Datos ejercicios:
        //Ejercicio 1:
        ejercicio01 = getResources().getString(R.string.est_06);
        // Each exercise takes its title and description from string resources, and its GIF from an
        // asset file name that is opened with getAssets() further down.
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;
        //Ejercicio 2:
        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;
        //Ejercicio 3:
        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = "est_27.gif";
        video03 = Videos.est_27;
        //Ejercicio 4:
        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = "est_31.gif";
        video04 = Videos.est_31;
        //Ejercicio 5:
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;
        //Ejercicio 6:
        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;
        //Ejercicio 7:
        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = "est_45.gif";
        video07 = Videos.est_45;
        //Ejercicio 8:
        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = "est_46.gif";
        video08 = Videos.est_46;
        //Ejercicio 9:
        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = "est_58.gif";
        video09 = Videos.est_58;
        //Ejercicio 10:
        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = "est_64.gif";
        video10 = Videos.est_64;
        //Ejercicio 11:
        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = "est_06.gif";
        video11 = Videos.est_06;
        //Ejercicio 12:
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;
        //Ejercicio 13:
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;
        //Ejercicio 14:
        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = "est_31.gif";
        video14 = Videos.est_31;
        //Ejercicio 15:
        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = "est_32.gif";
        video15 = Videos.est_32;


        //TextView
        TextView textEjer01 = findViewById(R.id.text01);
        // Row n of the layout (text01…text15) shows exercise n's name. The ids and the fields must
        // stay paired by number.
        textEjer01.setText(ejercicio01);
        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);
        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);
        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);
        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);
        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);
        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);
        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);
        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);
        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);
        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);
        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);
        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);
        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);
        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);

        //GIF
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Every GIF has its own try block, so an asset that fails to open or read only leaves that
        // one view without an animation. The remaining GIFs still load, because the IOException is
        // swallowed and onCreate carries on.
        try {
            // IOUtils.toByteArray reads the whole asset into memory, and the GifImageView decodes
            // from those bytes. startAnimation runs only if the read succeeded.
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

        //Secuencias:
        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same per-exercise seconds value, timeSerie, which is "30"
        // here.
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //Detalle ejercicios:
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for opening its exercise's detail screen. The
        // listeners below read the static fields when the tap happens, not when they are set up.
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


        // When any row is tapped, a running countdown stops at its next tick (within about 100 ms)
        // because both flags are set. With isCanceled set, onPause does not mark the countdown for
        // restart, so after returning the user presses start again, and it continues from the
        // saved timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the exercise through the extras "titulo", "desc", "gif"
                // and "video". The gif extra is the asset file name, not the image bytes.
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
        //Progress:
        progressBar = findViewById(R.id.progressBar);
        // Turns the bar half a turn, so its filled part is anchored at the opposite end from the
        // default while the progress value falls during the countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label stays until the first onTick replaces it with an empty string.
        textView2.setText(R.string.start);

        //TTS:
        ttsManager = new TTSManager();
        // The TTS manager is created and initialised here, before any button can be pressed,
        // because the pause button and the timer queue speech through it.
        ttsManager.init(this);

        //BUTTONS

        //Close
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon runs the same path as the hardware back button: it cancels the countdown
        // and returns to Plan1Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog is built only from this activity as context, and no flags are
                // changed, so a running countdown keeps going behind it.
                new DialogMenu(Dia08.this);
            }
        });

        //Editar
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        // Only isPaused is set here, so a running countdown stops at its next tick and is not
        // restarted by onResume. Settings changed there, such as "voz" or "pito", take effect on
        // the next read, because the preferences are read at the moment of each use rather than
        // cached.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //SharedPreferences:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        //Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // sharedPref, assigned just above, is read only inside click handlers and timer callbacks.
        // These run after onCreate returns, so it is set before any of them reads it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Pausing before the dialog opens stops the countdown, because a dialog in the
                // same activity does not trigger onPause. The user must press start again to
                // continue.
                DialogInfo dialogInfo = new DialogInfo(Dia08.this);
            }
        });

        //Start:
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        //Pause
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getBoolean defaults to true, so voice prompts are on until the "voz" preference
                // is stored as false. The countdown itself stops at its next tick through
                // isPaused, not through this speech.
                if (sharedPref.getBoolean("voz", true)) {
                    String selectedText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(selectedText);
                }
                isPaused = true;
            }
        });

        // Hands the launch intent to the inherited onNewIntent, which this class does not
        // override.
        onNewIntent(getIntent());
    }

    //Timer:

    private SharedPreferences sharedPref;
    /**
     * Created in onCreate before any button listener can use it. It stays null only before that
     * point.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused is set by the pause, edit and info buttons and by onPause. isCanceled is set by row
     * taps and back navigation. Either one makes the next onTick cancel the timer and makes
     * onFinish do nothing, and start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown. It starts at 10 s and is updated on every live tick, so
     * start() after a pause resumes from where it stopped instead of from 10 s again.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was actually running, so that onResume restarts just
     * that case.
     */
    private boolean resumeCountdown = false;

    /**
     * Clears both flags, cancels any earlier timer and starts a new one from timeRemaining.
     * Cancelling first means a second press of start cannot leave two countdowns both updating the
     * views and both opening the next screen.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms over timeRemaining milliseconds, with the same two callbacks as
        // Android's CountDownTimer: onTick while time remains and onFinish at the end.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here, so a pause or cancel takes effect within one
                // 100 ms tick. cancel() stops this timer object from inside its own callback.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates to whole seconds. For example, 9,950 ms left
                    // shows "9", and the bar gets 9,950 / 100 = 99, so from the 10 s start the
                    // progress runs from about 100 down toward 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saving the remaining time only on live ticks means a paused countdown
                    // resumes from its last displayed tick, losing at most about 100 ms.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a finish that arrives after a pause or cancel, so the next screen
                // is never opened from a stopped countdown.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is stored as false. The spoken text is always
                // exercise 1's name, announcing the first exercise of the sequence.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // No transition animation is used, and finishAffinity closes this activity
                // together with the activities below it in the same task, so back from
                // ActivityFrags does not return here.
                Intent intent = new Intent(Dia08.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        if (sharedPref.getBoolean("voz", true)) {
            // "Start" speech is queued after the timer is already running, and it is also spoken
            // when start() is called again from onResume.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Stops a running countdown while the screen is hidden. Without this, onFinish could open
     * ActivityFrags and call finishAffinity while the user is elsewhere. Because countDownTimer is
     * never set back to null, the flags are what tell a running countdown apart from a stopped
     * one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts only a countdown that onPause itself stopped. The flag is cleared first so that a
     * later resume does not restart it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //Al presionar boton back físico:
    @Override
    public void onBackPressed() {
        // Setting isCanceled before finishing makes a running timer cancel itself on its next tick
        // and makes its onFinish a no-op, so leaving cannot still open ActivityFrags. Plan1Est is
        // started explicitly instead of relying on the back stack.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    //Dialogs:
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog in one step, so callers only need to create
         * the object and keep no reference to it. The dialog is cancelable, so back or a tap
         * outside dismisses it just like the OK button.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The window is
            // sized to full width and content height, pinned to the bottom, and uses the
            // DialogAnimation style for entering and leaving.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Reads the class-level fields that onCreate set, so it must only be opened after
            // onCreate has run. The day number and the two times are plain strings, while the
            // plan, routine, description and coach are resource ids.
            TextView numeroDia = dialog.findViewById(R.id.textDia);
            numeroDia.setText(nDia);
            TextView dia = dialog.findViewById(R.id.textPlanes);
            dia.setText(textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView tiempoEx = dialog.findViewById(R.id.textTimeEx);
            tiempoEx.setText(timeSerie);
            TextView tiempoPause = dialog.findViewById(R.id.textTimeRest);
            tiempoPause.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button aceptarRut = dialog.findViewById(R.id.buttonOk);
            aceptarRut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
