package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/*
Clase que muestra una rutina con sus ejercicios y la ejecución de la misma

Al pulsar un ejercicio de la lista se abre la clase DetailActCls, donde está el ejercicio explicado un poco más en detalle.
Al pulsar play se inicia una cuenta atrás y, al terminar, se pasa a ActivityFrags.
*/


public class M02Act extends AppCompatActivity {
    /**
     * These fields are static and are written in every onCreate, so any reader sees the values of
     * the last routine opened. Before the first onCreate the Strings are null and the ints are 0.
     * The int fields hold resource ids and are passed to setText(int), so they must stay valid
     * string or drawable ids.
     */
    public static int imagenFondo; //Imagen de fondo
    //Título, descripción e indicaciones de entrenador
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    //Nombres de ejercicios. Se muestran en la lista de la rutina
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    //Información mini descriptiva de los ejercicios
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;
    //Información del tiempo de ejercicio y pausas. Esta información sale en dialog de información
    public static String timeSerie, timePause;
    //Nombres de los gif de cada ejercicio en assets
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15;
    //Videos referencia al contenido que indica en clase Videos
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;

    private boolean isPaused = false; //True, cuando se a pulsado botón pausa
    private boolean isCanceled = false;//True, cuando se desea cancelar y abandonar actividad.

    private TTSManager ttsManager = null; // Especifico TTSManager porque uso una clase aparte que gestiona todo el text to speech en la app
    private SharedPreferences sharedPref; //Especifico SharedPreferences porque uso este tipo en las preferencias de usuario

    private ProgressBar progressBar; //Especifico que la barra de la cuenta es un ProgressBar
    /**
     * This is the countdown length in milliseconds before the routine starts. It is shared across
     * presses of play within one instance of this activity.
     */
    private long timeRemaining = 10 * 1000; // 10 seconds
    private CountDownTimer timerServe;
    private boolean resumeCountdown = false;
    private TextView timerText, timerText2; //Especifico que el texto en este caso será TextView

    //Inicializa la pantalla de la rutina
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before setContentView so that the layout is built only once in
        // that orientation.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Bloquea la orientación en vertical
        setContentView(R.layout.activity_clase); //Recurso de diseño de actividad
        //Con estas variables se inyecta la información de los archivos donde se especifica que se quiere mostrar a los elementos de diseño en la app
        imagenFondo= R.drawable.hiit_04;

        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        //Esto es la imagen de fondo y el texto del titulo
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo); //Imagen de fondo

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo); //Título de la rutina que se muestra en el diseño "activity_clase"

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc); //Descripción que se muestra en el diseño "activity_clase"

        //Tiempos de ejercicios
        timeSerie = "30"; //Tiempo en segundos de ejercicios
        // The times are kept as Strings because they go straight into setText. They are shown as
        // given, with no unit added.
        timePause = "15"; //Tiempo en segundos de pause

        //Nombre, descripción, gif y video de cada ejercicio; se pasan a DetailActCls.java al pulsar el ejercicio en la lista

        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = "est_03.gif";
        video01 = Videos.est_03;

        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = "est_04.gif";
        video02 = Videos.est_04;

        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = "est_05.gif";
        video03 = Videos.est_05;

        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = "est_07.gif";
        video04 = Videos.est_07;

        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = "est_14.gif";
        video05 = Videos.est_14;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = "est_28.gif";
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = "est_29.gif";
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = "est_33.gif";
        video09 = Videos.est_33;

        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = "est_34.gif";
        video10 = Videos.est_34;

        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = "est_35.gif";
        video11 = Videos.est_35;

        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = "est_36.gif";
        video12 = Videos.est_36;

        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = "est_37.gif";
        video13 = Videos.est_37;

        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = "est_38.gif";
        video14 = Videos.est_38;

        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = "est_40.gif";
        video15 = Videos.est_40;

        //Nombres de los ejercicios en la lista del diseño "activity_clase"

        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14= (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15= (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //Diseño de gif de cada ejercicio, en primer lugar llama al layout para conectar con GifImageView y extrae el gif de assets

        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // If the asset cannot be opened or read, the IOException is swallowed. That view stays
        // without an animation and the rest of the list still loads.
        try {
            // The local GifImageView named gif01 hides the static field gif01 in this scope. The
            // class prefix is what reaches the asset file name. The same applies to every gifNN
            // block below and to the click listeners that capture these locals.
            gif01.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif01))); //Llama al gif que está en assets
            gif01.startAnimation(); //Animación
        } catch (IOException e) {
        }

        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gif02.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif02)));
            gif02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gif03.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif03)));
            gif03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gif04.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif04)));
            gif04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gif05.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif05)));
            gif05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gif06.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif06)));
            gif06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gif07.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif07)));
            gif07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gif08.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif08)));
            gif08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gif09.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif09)));
            gif09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gif10.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif10)));
            gif10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gif11.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif11)));
            gif11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gif12.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif12)));
            gif12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gif13.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif13)));
            gif13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gif14.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif14)));
            gif14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gif15.setBytes(IOUtils.toByteArray(getAssets().open(M02Act.gif15)));
            gif15.startAnimation();
        } catch (IOException e) {
        }

        //El tiempo de cada ejercicio, se muestra en la lista "activity_clase"
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same exercise time. Changing timeSerie changes all fifteen rows and
        // the info dialog together.
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14= (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15= (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //Con esto asignamos el layout de cada ejercicio en la lista.
        //Cuando lo pulsamos el usuario, va a la clase DetailActCls.java. Esta llama a su diseño y los datos se los pasa Intent. en el listener
        LinearLayout ejerLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        //Con esto pasamos los datos a DetailActCls desde el layout pulsado y lanza la activity. Se le pasan los datos completos
        //También antes de pasarlos los detiene en el código (isPaused=true, isCanceled=true)
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown stop on its next tick. Its
                // onFinish then cannot open ActivityFrags while the detail screen is showing. The
                // user must press play again on return.
                isPaused=true;
                isCanceled=true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class );
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // The M02Act prefix is needed because the local GifImageView gif01 is in scope
                // here and would otherwise be passed instead of the file name.
                intent.putExtra("gif", M02Act.gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", M02Act.gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", M02Act.gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", M02Act.gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", M02Act.gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class );
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", M02Act.gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class  );
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", M02Act.gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", M02Act.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", M02Act.gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class  );
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", M02Act.gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class  );
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", M02Act.gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class  );
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", M02Act.gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class  );
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", M02Act.gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class  );
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", M02Act.gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class  );
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", M02Act.gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        //Añado barra y la roto para que vaya para la izquierda
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar fill from the right. As the value drops toward 0, the
        // filled part shrinks toward the left edge.
        progressBar.setRotation(180f);

        timerText = (TextView) findViewById(R.id.timer);
        timerText2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first tick clears it.
        timerText2.setText(R.string.start);

        //Añado la clase TTSManager.java
        ttsManager = new TTSManager();
        // init must run before any initQueue call. Every initQueue call here is reached only from
        // a click or the countdown, after onCreate returns.
        ttsManager.init(this);

        //Cuando pulsamos el botón cerrar cerramos y nos vamos a la actividad principal cerrando la actual clase
        ImageView close = (ImageView) findViewById(R.id.buttonClose); //Buscamos con ImageView el botón y lo especificamos
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The close button goes through onBackPressed, so it cancels the countdown and
                // opens MainActivity in the same way as the system back key.
                onBackPressed();
            }
        });

        //Menú desplegable con DialogMenu
        ImageView menu = (ImageView) findViewById(R.id.buttonMenu); //Buscamos con ImageView el botón y lo especificamos
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu button does not touch isPaused or isCanceled, so a running countdown
                // keeps going while the menu is open.
                new DialogMenu(M02Act.this); //menú desplegable
            }
        });

        //Editar las perferencias del usuario y se accede con UserSettingsActivity.java
        ImageView preferences = (ImageView) findViewById(R.id.buttonEditar); //Buscamos con ImageView el botón y lo especificamos
        preferences.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only isPaused is set here, so the countdown stops on its next tick. start()
                // clears the flag when play is pressed again.
                isPaused=true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class); //Se lanza intent y se especifica que se lanze UserSettingsActivity
                startActivity(intent);
            }
        });

        // sharedPref is assigned after the listeners are registered. The listeners that read it
        // only run on a click, which comes after onCreate returns.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(this);

        //Dialog de información bajo la pantalla con DialogInfo y su diseño dialog_info
        ImageView info = (ImageView) findViewById(R.id.buttonInfo); //Buscamos con ImageView el botón y lo especificamos
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog pauses the countdown in the same way as the pause
                // button. Dismissing the dialog does not resume it.
                isPaused=true;
                new DialogInfo(M02Act.this); //dialo info desplegable
            }
        });

        //Llama al botón play
        ImageView next = (ImageView) findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
             start();
          }
        });

        //Botón pausa con códido para TTS y lanzamiento del mensaje "pause"
        ImageView pause = (ImageView) findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The "voz" preference defaults to true when it has never been saved, so speech is
                // on for a new install.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The flag is set after the spoken text is queued. The timer sees it on its next
                // tick and cancels itself.
                isPaused = true;
            }
        });

        //Procesa el intent con el que se abrió la actividad
        Intent intent = getIntent();
        // The launching intent is passed through onNewIntent, so the first intent and later ones
        // go through the same handler.
        onNewIntent(intent);
    }

    //Cuenta atrás antes de empezar la rutina; muestra el tiempo restante y la barra de progreso
    private void start(){
        // Both flags are cleared before the timer is built. Otherwise a pause or a tap on an
        // exercise made earlier would stop the new countdown on its first tick.
        isPaused = false;
        isCanceled = false;
        // A new timer is created on every press of play. It ticks every 100 ms from the remaining
        // time.
        if (timerServe != null) {
            timerServe.cancel();
        }
        timerServe = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read once per tick, so a pause or cancel takes effect within one
                // 100 ms interval. The on-screen values keep their last state.
                if(isPaused || isCanceled){cancel();//si se ha pausado o cancelado, se detiene la cuenta atrás
                } else {
                    // Integer division rounds down, so 9999 ms shows 9 and the last 999 ms show 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); //Convierte los mileisegundo a segundos muestra en la variable timerText
                    timerText2.setText("");

                    // The bar value is tenths of a second. At 10000 ms it is 100, and at 4500 ms
                    // it is 45. It reaches 0 only in onFinish.
                    int progress = (int) (millisUntilFinished / 100); //Rellena la barra en décimas de segundo
                    progressBar.setProgress(progress);

                    // timeRemaining is only written here, so pressing play again after a pause or
                    // cancel starts a new countdown from the saved value rather than from 10 s.
                    // For example, stopped at 6300 ms, the next start() counts down from 6300 ms.
                    timeRemaining = millisUntilFinished; //Guarda el tiempo que falta, para seguir por donde se había quedado al retomar desde pausa
                }
            }

            @Override
            public void onFinish() {//Cuando caduca la cuenta atrás se lanza esto
                if (isPaused || isCanceled) return;

                // The whistle plays unless the "pito" preference has been saved as false.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());  //Silbato
                }

                //Mensaje por voz con el nombre del primer ejercicio
                if(sharedPref.getBoolean("voz",true)){
                    // The first exercise name is announced as the routine starts, because
                    // ActivityFrags opens on the first exercise.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0); //Barra a 0%

                // This runs only when no tick saw isPaused or isCanceled set before the time ran
                // out.
                Intent intent = new Intent(M02Act.this, ActivityFrags.class); //Se lanza intent de ActivityFrags
                startActivity(intent); //Lanza el intent
                overridePendingTransition(0, 0); //Sin animación de transición
                // finishAffinity also closes the activities below this one in the task, so going
                // back from ActivityFrags does not return to this list. The static fields keep
                // their values after this activity finishes because they belong to the class, not
                // to this instance.
                finishAffinity(); //Cierra esta actividad y las anteriores de la tarea
            }
        };
        // The start phrase is queued after the timer starts, so speech and countdown run together.
        timerServe.start(); //Inicia la cuenta atrás
        //Mensaje de voz de inicio
        if(sharedPref.getBoolean("voz",true)){

            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    //Esto ajusta el botón hacia atrás para que cancele y cierre este archivo

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = timerServe != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag makes a countdown still running cancel itself on its next tick, instead of
        // opening ActivityFrags after this screen is gone.
        isCanceled=true; //El ejercicio se ha cancelado

        // super.onBackPressed() is never called. Back always leads to MainActivity, whatever
        // activity lies below in the task.
        finish();
        Intent intent = new Intent(this, MainActivity.class); //Se cierra esta actividad y se lanza la actividad principal ver MainActivity.java
        startActivity(intent);
    }

    //Dialogo de información de la rutina
    public class DialogInfo {

        /**
         * This is an inner class, so it can read the static fields of M02Act. It shows the dialog
         * as soon as it is constructed, and the returned object is not used.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, or Android rejects the
            // request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can also be closed with back or by touching outside it, as well as with
            // OK.
            dialog.setCancelable(true);
            // A transparent window background lets the shape of dialog_info show at the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The size and gravity are set after setContentView. The dialog spans the full width,
            // takes the height of its content and sits at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window attributes before show(),
            // which is when it takes effect.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Especifico las variables del dialog
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina); //El nombre de la rutina

            // textTitulo is a resource id, so setText(int) loads the string in the current locale.
            textRutina.setText(textTitulo); // se especifica que el nombre de la rutina muestre su título en idioma seleccionado.

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc); //La descripción de la rutina
            // The local TextView textDesc hides the static field of the same name. The class
            // prefix selects the resource id.
            textDesc.setText(M02Act.textDesc); // se especifica la descripción de la rutina en idioma seleccionado.

            TextView mins = (TextView) dialog.findViewById(R.id.textTimeEx); //Cantidad tiempo de ejercicios
            // timeSerie is a String, so setText shows it as given, for example "30".
            mins.setText(timeSerie); // se especifica los datos salen como Strings

            TextView mins2 = (TextView) dialog.findViewById(R.id.textTimeRest); //Cantidad tiempo de pausas
            mins2.setText(timePause);// se especifica los datos salen como Strings

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            // As above, the local textCoach hides the static field, so the prefix is needed to get
            // the resource id.
            textCoach.setText(M02Act.textCoach); // indicaciones del entrenador en idioma seleccionado

            //Pongo el botón OK, que es importante porque al pulsar se cierra el dialog
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk); // El botón Ok
            buttonOk.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    dialog.dismiss(); // Si se pulsa se cierra este dialog
                }
            });

            dialog.show(); //Muestro el diologo
        }
    }
}
