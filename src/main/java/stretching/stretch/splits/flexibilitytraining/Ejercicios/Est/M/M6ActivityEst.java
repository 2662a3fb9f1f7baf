/*
 * Shows one muscle group's stretching exercises as a two-column grid, and hands the tapped
 * exercise to WordActivity through shared preferences. onCreate inflates the exercise layout, sets
 * this screen's muscle image, title and header picture, and wires the close, share and menu
 * buttons. It then attaches a RecyclerAdapter over wordsList and fills that list. When the adapter
 * reports a tap through itemClicked, the entry at that position is copied field by field into
 * "spWords" and committed before WordActivity is started, because the Intent itself carries no
 * data.
 */
package stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M;

import android.annotation.SuppressLint;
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

public class M6ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    /**
     * Entries in grid order. The same list object is given to the adapter, and itemClicked indexes
     * it directly with the adapter's position, so the order here decides what each cell stores.
     */
    private List<Word> wordsList;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; before it, they return null
        // and the first setter would fail.
        setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView muscle = findViewById(R.id.muscle_image);
        muscle.setImageResource(R.drawable.musculo7);

        TextView t = findViewById(R.id.titulo);
        t.setText(R.string.musculo_7);

        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.est_pain_05);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser appears on every tap, even when a default share target exists. Its
                // title is a fixed string rather than a resource.
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu dialogMenu = new DialogMenu(M6ActivityEst.this);
            }
        });

        // Every screen here opens the same "spWords" file, so each tap overwrites the keys the
        // previous tap wrote, whichever screen it came from.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        // Built with the application context rather than this activity, and handed the list that
        // prepareWordsList fills further down.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(),wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(M6ActivityEst.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, so the ten entries below fill five full rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter with no notify call. If the adapter reads this same list, the
        // entries still appear, because the first layout pass happens after onCreate returns.
        prepareWordsList();
    }

    @Override
    public void itemClicked(View view, int position) {
        Word word = wordsList.get(position);

        final int w = word.getWord();
        // Stored below under the "pos" key. It is the entry's getPartOfSpeech value, not the
        // tapped grid position.
        final int p = word.getPartOfSpeech();
        String g = word.getGif();
        final int texto = word.getTexto();
        String v = word.getVideo();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", w);
        mEditor.putInt("pos", p);
        mEditor.putString("gif", g);
        mEditor.putInt("texto", texto);
        mEditor.putString("video", v);
        mEditor.putString("notas", notas);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso", peso);
        // commit writes synchronously before it returns, so every key above is in place before
        // WordActivity is started two lines down.
        mEditor.commit();

        // No extras are attached; everything about the chosen exercise travels through the
        // "spWords" values written above.
        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);
    }

    /**
     * Adds the ten entries in display order, so list index equals grid position. For example, the
     * first row holds est_06 and est_26, and tapping the third cell (position 2) stores est_27's
     * fields.
     */
    private void prepareWordsList() {

        // Every per-exercise argument carries the same number: Videos.est_06, R.string.est_06,
        // "est_06.gif", R.string.Desc_est_06, and four strings shaped Est_6_<field>_06. Only
        // R.string.musculo_7 is shared by all ten entries.
        Word word0 = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, "est_06.gif", R.string.Desc_est_06, "Est_6_Notas_06", "Est_6_Reps_06","Est_6_Series_06","Est_6_Peso_06");
        wordsList.add(word0);

        Word word1 = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, "est_26.gif", R.string.Desc_est_26, "Est_6_Notas_26", "Est_6_Reps_26","Est_6_Series_26","Est_6_Peso_26");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, "est_27.gif", R.string.Desc_est_27, "Est_6_Notas_27", "Est_6_Reps_27","Est_6_Series_27","Est_6_Peso_27");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, "est_31.gif", R.string.Desc_est_31, "Est_6_Notas_31", "Est_6_Reps_31","Est_6_Series_31","Est_6_Peso_31");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, "est_32.gif", R.string.Desc_est_32, "Est_6_Notas_32", "Est_6_Reps_32","Est_6_Series_32","Est_6_Peso_32");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, "est_39.gif", R.string.Desc_est_39, "Est_6_Notas_39", "Est_6_Reps_39","Est_6_Series_39","Est_6_Peso_39");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, "est_45.gif", R.string.Desc_est_45, "Est_6_Notas_45", "Est_6_Reps_45","Est_6_Series_45", "Est_6_Peso_45");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, "est_46.gif", R.string.Desc_est_46, "Est_6_Notas_46", "Est_6_Reps_46","Est_6_Series_46", "Est_6_Peso_46");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, "est_58.gif", R.string.Desc_est_58, "Est_6_Notas_58", "Est_6_Reps_58","Est_6_Series_58", "Est_6_Peso_58");
        wordsList.add(word8);

        Word word9 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, "est_64.gif", R.string.Desc_est_64, "Est_6_Notas_64", "Est_6_Reps_64","Est_6_Series_64", "Est_6_Peso_64");
        wordsList.add(word9);
    }

}
