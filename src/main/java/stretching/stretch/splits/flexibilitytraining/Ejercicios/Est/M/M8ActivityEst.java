/*
 * Presents a muscle group's exercise grid and forwards the tapped one to WordActivity through the
 * shared "spWords" preferences. onCreate sets this screen's images and title, connects the close,
 * share and menu buttons, and attaches a two-column RecyclerAdapter over wordsList before
 * prepareWordsList fills it. On a tap, itemClicked reads the entry at the reported position,
 * writes its fields under fixed keys, commits, and then starts WordActivity. The Intent carries no
 * extras, so the commit has to come first.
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

public class M8ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    /**
     * Backing list shared with the adapter. Its index order is both the grid order and the lookup
     * order used by itemClicked.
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
        // Must run first, because every findViewById below looks inside this layout.
        setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView muscle = findViewById(R.id.muscle_image);
        muscle.setImageResource(R.drawable.musculo9);        //Cambiar aqui el musculo

        TextView t = findViewById(R.id.titulo);
        t.setText(R.string.musculo_9);                               //Cambiar aqui el musculo

        // The header picture differs per M screen, while the layout resource stays the same.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.clases_06);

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
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu dialogMenu = new DialogMenu(M8ActivityEst.this);
            }
        });

        // Every screen here uses the "spWords" file name, so a tap on any of them replaces what the
        // previous tap stored.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recicladort);
        // The adapter gets the application context and the still-empty list, which
        // prepareWordsList fills at the end of onCreate.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(),wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(M8ActivityEst.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 2 places the nine entries in five rows, with one cell on the last row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // No notify call follows; the grid picks up the entries at its first layout pass after
        // onCreate, if the adapter reads this list.
        prepareWordsList();
    }

    @Override
    public void itemClicked(View view, int position) {
        // Only positions 0 to 8 are valid; any other index throws IndexOutOfBoundsException from
        // get.
        Word word = wordsList.get(position);

        final int w = word.getWord();
        // Goes into the "pos" key, so that key holds the entry's getPartOfSpeech value rather than
        // the grid index.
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
        mEditor.commit();

        // Started with an empty Intent; the exercise data reaches WordActivity only through the
        // values just committed.
        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);
    }

    /**
     * Adds the same nine exercises as M7ActivityEst, in the same order, so position 4 is est_30 on
     * both screens. The four trailing strings use the Est_8 prefix instead, so those strings
     * differ between the two screens.
     */
    private void prepareWordsList() {
                                                                        //Cambiar aqui los ejercicios
        Word word0 = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "Est_8_Notas_10", "Est_8_Reps_10","Est_8_Series_10","Est_8_Peso_10");
        wordsList.add(word0);

        Word word1 = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "Est_8_Notas_11", "Est_8_Reps_11","Est_8_Series_11","Est_8_Peso_11");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "Est_8_Notas_19", "Est_8_Reps_19","Est_8_Series_19","Est_8_Peso_19");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "Est_8_Notas_20", "Est_8_Reps_20","Est_8_Series_20","Est_8_Peso_20");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "Est_8_Notas_30", "Est_8_Reps_30","Est_8_Series_30","Est_8_Peso_30");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "Est_8_Notas_39", "Est_8_Reps_39","Est_8_Series_39","Est_8_Peso_39");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "Est_8_Notas_40", "Est_8_Reps_40","Est_8_Series_40", "Est_8_Peso_40");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "Est_8_Notas_67", "Est_8_Reps_67","Est_8_Series_67", "Est_8_Peso_67");
        wordsList.add(word7);

        // Index 8, the last cell. Inserting an entry earlier in this method shifts every later
        // position by one, which changes what a given cell tap stores.
        Word word8 = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "Est_8_Notas_68", "Est_8_Reps_68","Est_8_Series_68", "Est_8_Peso_68");
        wordsList.add(word8);
    }

}
