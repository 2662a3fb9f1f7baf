/*
 * Shows one muscle group's stretching exercises as a two-column grid and opens a detail screen for
 * the one tapped. onCreate fills in the header and wires the close, share and menu buttons. It
 * then attaches the adapter and fills the exercise list. When the adapter reports a tap at a
 * position, itemClicked copies that exercise's fields into the "spWords" preferences and starts
 * WordActivity. That activity is given no intent extras, so the stored preferences are the only
 * hand-off. Every entry in this screen uses the musculo_5 string and the "Est_4_" key prefix.
 */
package stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.adapter.RecyclerAdapter;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class M4ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener{

    /**
     * Package-private, unlike the other fields. It is built in onCreate and registered with this
     * activity as its click listener.
     */
    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Built empty in onCreate and filled once by prepareWordsList. itemClicked indexes it by the
     * tapped position, so the order of additions decides which exercise each position maps to.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on every tap instead of being kept open between taps.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // This is requested after the layout is set. If the device is in landscape, the activity
        // may be recreated in portrait, which runs onCreate again and rebuilds the list from
        // scratch.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ImageView)this.findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo5);
        ((TextView)this.findViewById(R.id.titulo)).setText(R.string.musculo_5);
        ((ImageView)this.findViewById(R.id.image)).setImageResource(R.drawable.est_warm_05);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen is closed; the activity that started it comes back from the
                // back stack.
                M4ActivityEst.this.finish();
            }
        });

        ((ImageView)findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // A plain-text send carries only the url_App string as its body.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, M4ActivityEst.this.getResources().getString(R.string.url_App));
                // The chooser title is a hard-coded English literal, while every other text here
                // comes from resources.
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the constructor is called here. The reference is kept in a local variable
                // and never used again.
                DialogMenu menu = new DialogMenu(M4ActivityEst.this);
            }
        });

        // itemClicked writes to this same "spWords" file, so the file name here and the keys there
        // go together.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);
        // The list is handed to the adapter while still empty and is filled only at the end of
        // onCreate.
        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // changes in the adapter need not re-measure the view.
        mRecyclerView.setHasFixedSize(true);
        // Routes adapter taps to itemClicked below.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: the 17 entries added by prepareWordsList fill 9 rows, and the last row
        // holds one cell.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs last, after the adapter and layout manager are attached but still inside onCreate,
        // so the list is complete before onCreate returns.
        prepareWordsList();
    }

    @Override
    public void itemClicked(View view, int position) {
        // position must lie between 0 and 16, the indexes of the 17 entries. Any other value makes
        // get throw an IndexOutOfBoundsException before anything is stored.
        Word word = wordsList.get(position);

        int valorTitulo = word.getWord();
        int valorPos = word.getPartOfSpeech();
        String valorGif = word.getGif();
        int valorTexto = word.getTexto();
        String valorVideo = word.getVideo();
        String valorNotas = word.getNotas();
        String valorReps = word.getReps();
        String valorSeries = word.getSeries();
        String valorPeso = word.getPeso();

        // All nine keys are rewritten on each tap, so the file holds only the most recent
        // selection. Tapping est_12 (position 2) replaces every value left from an earlier tap.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", valorTitulo);
        mEditor.putInt("pos", valorPos);
        mEditor.putString("gif", valorGif);
        mEditor.putInt("texto", valorTexto);
        mEditor.putString("video", valorVideo);
        mEditor.putString("notas", valorNotas);
        mEditor.putString("reps", valorReps);
        mEditor.putString("series", valorSeries);
        mEditor.putString("peso", valorPeso);
        // commit writes synchronously on the calling thread and blocks until the write finishes,
        // so the values are stored before WordActivity is launched. Its boolean result is not
        // checked.
        mEditor.commit();

        // The intent carries no extras. The selected exercise reaches the next screen only through
        // the values just committed.
        Intent myIntent = new Intent(getApplicationContext(), WordActivity.class);
        this.startActivity(myIntent);
    }

    /**
     * Adds 17 exercises, and their order becomes the grid order: est_01 is position 0, est_12 is
     * position 2 and est_78 is position 16. Each entry passes musculo_5 and four strings built
     * from "Est_4_", a field name and its own exercise number, such as "Est_4_Reps_12" for est_12.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_5, "est_01.gif", R.string.Desc_est_01,"Est_4_Notas_01","Est_4_Reps_01","Est_4_Series_01", "Est_4_Peso_01");
        wordsList.add(word);
        word = new Word(Videos.est_02, R.string.est_02, R.string.musculo_5, "est_02.gif", R.string.Desc_est_02,"Est_4_Notas_02","Est_4_Reps_02", "Est_4_Series_02","Est_4_Peso_02");
        wordsList.add(word);
        word = new Word(Videos.est_12, R.string.est_12, R.string.musculo_5, "est_12.gif", R.string.Desc_est_12,"Est_4_Notas_12","Est_4_Reps_12", "Est_4_Series_12","Est_4_Peso_12");
        wordsList.add(word);
        word = new Word(Videos.est_13, R.string.est_13, R.string.musculo_5, "est_13.gif", R.string.Desc_est_13,"Est_4_Notas_13","Est_4_Reps_13", "Est_4_Series_13","Est_4_Peso_13");
        wordsList.add(word);
        word = new Word(Videos.est_15, R.string.est_15, R.string.musculo_5, "est_15.gif", R.string.Desc_est_15,"Est_4_Notas_15","Est_4_Reps_15", "Est_4_Series_15","Est_4_Peso_15");
        wordsList.add(word);
        word = new Word(Videos.est_16, R.string.est_16, R.string.musculo_5, "est_16.gif", R.string.Desc_est_16,"Est_4_Notas_16","Est_4_Reps_16", "Est_4_Series_16","Est_4_Peso_16");
        wordsList.add(word);
        word = new Word(Videos.est_22, R.string.est_22, R.string.musculo_5, "est_22.gif", R.string.Desc_est_22,"Est_4_Notas_22","Est_4_Reps_22", "Est_4_Series_22","Est_4_Peso_22");
        wordsList.add(word);
        word = new Word(Videos.est_24, R.string.est_24, R.string.musculo_5, "est_24.gif", R.string.Desc_est_24,"Est_4_Notas_24","Est_4_Reps_24", "Est_4_Series_24","Est_4_Peso_24");
        wordsList.add(word);
        word = new Word(Videos.est_25, R.string.est_25, R.string.musculo_5, "est_25.gif", R.string.Desc_est_25,"Est_4_Notas_25","Est_4_Reps_25", "Est_4_Series_25","Est_4_Peso_25");
        wordsList.add(word);
        word = new Word(Videos.est_60, R.string.est_60, R.string.musculo_5, "est_60.gif", R.string.Desc_est_60,"Est_4_Notas_60","Est_4_Reps_60", "Est_4_Series_60","Est_4_Peso_60");
        wordsList.add(word);
        word = new Word(Videos.est_62, R.string.est_62, R.string.musculo_5, "est_62.gif", R.string.Desc_est_62,"Est_4_Notas_62","Est_4_Reps_62", "Est_4_Series_62","Est_4_Peso_62");
        wordsList.add(word);
        word = new Word(Videos.est_65, R.string.est_65, R.string.musculo_5, "est_65.gif", R.string.Desc_est_65,"Est_4_Notas_65","Est_4_Reps_65", "Est_4_Series_65","Est_4_Peso_65");
        wordsList.add(word);
        word = new Word(Videos.est_66, R.string.est_66, R.string.musculo_5, "est_66.gif", R.string.Desc_est_66,"Est_4_Notas_66","Est_4_Reps_66", "Est_4_Series_66","Est_4_Peso_66");
        wordsList.add(word);
        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_5, "est_75.gif", R.string.Desc_est_75,"Est_4_Notas_75","Est_4_Reps_75", "Est_4_Series_75","Est_4_Peso_75");
        wordsList.add(word);
        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_5, "est_76.gif", R.string.Desc_est_76,"Est_4_Notas_76","Est_4_Reps_76", "Est_4_Series_76","Est_4_Peso_76");
        wordsList.add(word);
        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_5, "est_77.gif", R.string.Desc_est_77,"Est_4_Notas_77","Est_4_Reps_77", "Est_4_Series_77","Est_4_Peso_77");
        wordsList.add(word);
        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_5, "est_78.gif", R.string.Desc_est_78,"Est_4_Notas_78","Est_4_Reps_78", "Est_4_Series_78","Est_4_Peso_78");
        wordsList.add(word);
    }
}
