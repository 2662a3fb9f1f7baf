/*
 * Lists another muscle group's exercises in a two-column grid built on the same layout and adapter
 * as the other M screens. onCreate sets the images and title, wires the close, share and menu
 * buttons, attaches the adapter to wordsList, and only then fills the list. A tap arrives in
 * itemClicked, which copies that entry's nine fields into the "spWords" preferences, commits them,
 * and starts WordActivity with an empty Intent, so the preferences are the sole channel for the
 * selection.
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

public class M7ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    private List<Word> wordsList;

    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned on every tap from a fresh edit() call; no staged change survives from one tap to
     * the next.
     */
    private SharedPreferences.Editor mEditor;

    private RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Portrait is forced, so turning the device does not recreate this activity or rebuild its
        // list.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView muscle = findViewById(R.id.muscle_image);
        muscle.setImageResource(R.drawable.musculo8);        //Cambiar aqui el musculo

        TextView t = findViewById(R.id.titulo);
        t.setText(R.string.musculo_8);                               //Cambiar aqui el musculo

        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.clases_03);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Ends only this activity; the screen that opened it becomes visible again.
               finish();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The app's link is read from resources each time share is pressed and sent as
                // plain text.
                String shareBody = getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu dialogMenu = new DialogMenu(M7ActivityEst.this);
            }
        });

        // The file name matches the other screens in this package, so all of them write the same
        // keys and the latest tap wins.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(),wordsList);

        // Declares that item changes never alter the RecyclerView's own size, which lets it skip
        // relayout of its parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(M7ActivityEst.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns with nine entries gives five rows, and the last row holds a single cell
        // (position 8).
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills the list after the adapter is set, without a notify call. This relies on the first
        // layout pass, which comes after onCreate, reading the filled list.
        prepareWordsList();
    }

    /**
     * Invoked by RecyclerAdapter because this activity was registered with setListener in
     * onCreate. position indexes wordsList directly, so it must lie between 0 and 8, or get throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word word = wordsList.get(position);

        final int w = word.getWord();
        final int p = word.getPartOfSpeech();
        String g = word.getGif();
        final int texto = word.getTexto();
        String v = word.getVideo();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // The puts below are only staged in this editor. Readers of "spWords" see none of them
        // until commit runs.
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
        // Synchronous write, done before startActivity so the values are already stored when the
        // next screen opens.
        mEditor.commit();

        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);
    }

    /**
     * Builds nine entries whose order is the grid order. For example, position 0 is est_10 and
     * position 5 is est_39, so tapping the sixth cell stores est_39's fields.
     */
    private void prepareWordsList() {
                                                                        //Cambiar aqui los ejercicios
        Word word0 = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "Est_7_Notas_10", "Est_7_Reps_10","Est_7_Series_10","Est_7_Peso_10");
        wordsList.add(word0);

        // The four trailing strings follow Est_7_<field>_<exercise number>. The est_39 entry
        // therefore carries Est_7_Notas_39 here, while M6ActivityEst passes Est_6_Notas_39 for the
        // same exercise.
        Word word1 = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "Est_7_Notas_11", "Est_7_Reps_11","Est_7_Series_11","Est_7_Peso_11");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "Est_7_Notas_19", "Est_7_Reps_19","Est_7_Series_19","Est_7_Peso_19");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "Est_7_Notas_20", "Est_7_Reps_20","Est_7_Series_20","Est_7_Peso_20");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "Est_7_Notas_30", "Est_7_Reps_30","Est_7_Series_30","Est_7_Peso_30");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "Est_7_Notas_39", "Est_7_Reps_39","Est_7_Series_39","Est_7_Peso_39");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "Est_7_Notas_40", "Est_7_Reps_40","Est_7_Series_40", "Est_7_Peso_40");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "Est_7_Notas_67", "Est_7_Reps_67","Est_7_Series_67", "Est_7_Peso_67");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "Est_7_Notas_68", "Est_7_Reps_68","Est_7_Series_68", "Est_7_Peso_68");
        wordsList.add(word8);
    }

}
