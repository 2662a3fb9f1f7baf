/*
 * Shows a two-column grid of stretching exercises for one muscle group, and hands the tapped
 * exercise to the detail screen. onCreate fills in the header image, title and three header
 * buttons, then attaches a RecyclerAdapter over the empty wordsList with this activity as its
 * click listener, and finally fills the list through prepareWordsList. When an item is tapped,
 * itemClicked reads the Word at that position, writes each of its fields under fixed keys into the
 * "spWords" preferences file, and starts WordActivity. The preferences file is the only channel
 * between the two screens, because the Intent carries no extras.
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

/**
 * Implements RecyclerAdapter.ClickListener so that the adapter can call itemClicked; the link is
 * made by setListener(this) in onCreate.
 */
public class M3ActivityEst extends  AppCompatActivity implements RecyclerAdapter.ClickListener{

    /**
     * Built in onCreate over the same wordsList object that itemClicked indexes, so grid positions
     * and list indexes refer to the same entries.
     */
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Starts empty and is filled only by prepareWordsList; the order of its add calls decides
     * which exercise each grid position opens.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Obtained in onCreate before any click can happen; itemClicked dereferences it without a null
     * check.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every click rather than kept across clicks.
     */
    private SharedPreferences.Editor mEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Locks the screen to portrait, so rotating the device does not recreate the activity
        // through an orientation change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView muscle = findViewById(R.id.muscle_image);
        muscle.setImageResource(R.drawable.musculo3);

        TextView mtitle = findViewById(R.id.titulo);
        // The same R.string.musculo_12 resource is passed as the third argument of every Word
        // built in prepareWordsList, so the title and the list entries name the same group.
        mtitle.setText(R.string.musculo_12);

        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.est_plans_02);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen and returns to whatever activity is below it on the back
                // stack.
                finish();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares plain text, namely the R.string.url_App value, through the system
                // chooser; the chooser title "Share with" is a literal and is not taken from
                // resources.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap constructs a new DialogMenu bound to this activity, and this class
                // keeps no reference to it.
                new DialogMenu(M3ActivityEst.this);
            }
        });

        // **************** RECYCLER-VIEW ********************

        mSharedPreferences = getApplicationContext().getSharedPreferences(
                "spWords",
                MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.recicladort);
        // The adapter receives the application context rather than the activity.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);

        // Tells RecyclerView that changes to its items do not change the view's own size, so it
        // can skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

        mRecyclerView.setItemAnimator(itemAnimator);

        // A span count of 2 lays out the 41 entries from prepareWordsList as 21 rows, with a
        // single cell in the last row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),2);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter and makes no notify call on the adapter, so the list is populated
        // while onCreate is still running.
        prepareWordsList();
    }




    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter; a value outside 0 to 40 would make get throw
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int id_word = word.getWord();
        int id_pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int descrip = word.getTexto();
        String url = word.getVideo();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each click overwrites the same keys, so the file holds only the most recently tapped
        // exercise.
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", id_word);

        mEditor.putInt("pos", id_pos);

        // The "gif" key takes getGif() and the "video" key takes getVideo().
        mEditor.putString("gif", gif);

        // The description is stored as an int resource id under "texto", in the same way as "word"
        // and "pos", while the remaining fields are strings.
        mEditor.putInt("texto", descrip);

        mEditor.putString("video", url);

        mEditor.putString("notas", notas);

        mEditor.putString("reps", reps);

        mEditor.putString("series", series);

        mEditor.putString("peso", peso);

        // commit writes synchronously on the main thread, so the values are saved before
        // WordActivity is started on the next line.
        mEditor.commit();

        // No extras are attached, so WordActivity can learn which exercise was chosen only from
        // the "spWords" keys written above.
        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);

    }

    /**
     * Appends 41 fixed entries in ascending exercise-number order and never clears the list first,
     * so a second call would duplicate every entry. Each entry follows one pattern for its number
     * NN: Videos.est_NN, R.string.est_NN, R.string.musculo_12, the file name "est_NN.gif",
     * R.string.Desc_est_NN, and four strings of the form "Est_3_<Field>_NN" for Notas, Reps,
     * Series and Peso.
     */
    private void prepareWordsList() {
        // Position 0 is est_01 and position 1 is est_02. The numbers then skip, so position 2 is
        // est_08, and a grid position is not the exercise number minus one.
        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12, "est_01.gif", R.string.Desc_est_01, "Est_3_Notas_01", "Est_3_Reps_01", "Est_3_Series_01", "Est_3_Peso_01" );
        wordsList.add(word);
        word = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12, "est_02.gif", R.string.Desc_est_02, "Est_3_Notas_02", "Est_3_Reps_02", "Est_3_Series_02", "Est_3_Peso_02" );
        wordsList.add(word);
        word = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12, "est_08.gif", R.string.Desc_est_08, "Est_3_Notas_08", "Est_3_Reps_08", "Est_3_Series_08", "Est_3_Peso_08" );
        wordsList.add(word);
        word = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12, "est_09.gif", R.string.Desc_est_09, "Est_3_Notas_09", "Est_3_Reps_09", "Est_3_Series_09", "Est_3_Peso_09" );
        wordsList.add(word);
        word = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12, "est_12.gif", R.string.Desc_est_12, "Est_3_Notas_12", "Est_3_Reps_12", "Est_3_Series_12", "Est_3_Peso_12" );
        wordsList.add(word);
        word = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12, "est_13.gif", R.string.Desc_est_13, "Est_3_Notas_13", "Est_3_Reps_13", "Est_3_Series_13", "Est_3_Peso_13" );
        wordsList.add(word);
        word = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12, "est_15.gif", R.string.Desc_est_15, "Est_3_Notas_15", "Est_3_Reps_15", "Est_3_Series_15", "Est_3_Peso_15" );
        wordsList.add(word);
        word = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12, "est_16.gif", R.string.Desc_est_16, "Est_3_Notas_16", "Est_3_Reps_16", "Est_3_Series_16", "Est_3_Peso_16" );
        wordsList.add(word);
        word = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12, "est_17.gif", R.string.Desc_est_17, "Est_3_Notas_17", "Est_3_Reps_17", "Est_3_Series_17", "Est_3_Peso_17" );
        wordsList.add(word);
        word = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12, "est_18.gif", R.string.Desc_est_18, "Est_3_Notas_18", "Est_3_Reps_18", "Est_3_Series_18", "Est_3_Peso_18" );
        wordsList.add(word);
        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12, "est_19.gif", R.string.Desc_est_19, "Est_3_Notas_19", "Est_3_Reps_19", "Est_3_Series_19", "Est_3_Peso_19" );
        wordsList.add(word);
        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12, "est_20.gif", R.string.Desc_est_20, "Est_3_Notas_20", "Est_3_Reps_20", "Est_3_Series_20", "Est_3_Peso_20" );
        wordsList.add(word);
        word = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12, "est_21.gif", R.string.Desc_est_21, "Est_3_Notas_21", "Est_3_Reps_21", "Est_3_Series_21", "Est_3_Peso_21" );
        wordsList.add(word);
        word = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12, "est_22.gif", R.string.Desc_est_22, "Est_3_Notas_22", "Est_3_Reps_22", "Est_3_Series_22", "Est_3_Peso_22" );
        wordsList.add(word);
        word = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12, "est_23.gif", R.string.Desc_est_23, "Est_3_Notas_23", "Est_3_Reps_23", "Est_3_Series_23", "Est_3_Peso_23" );
        wordsList.add(word);
        word = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12, "est_24.gif", R.string.Desc_est_24, "Est_3_Notas_24", "Est_3_Reps_24", "Est_3_Series_24", "Est_3_Peso_24" );
        wordsList.add(word);
        word = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12, "est_25.gif", R.string.Desc_est_25, "Est_3_Notas_25", "Est_3_Reps_25", "Est_3_Series_25", "Est_3_Peso_25" );
        wordsList.add(word);
        // est_41 directly follows est_25, so it sits at position 17 even though the numbering
        // jumps from 25 to 41.
        word = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12, "est_41.gif", R.string.Desc_est_41, "Est_3_Notas_41", "Est_3_Reps_41", "Est_3_Series_41", "Est_3_Peso_41" );
        wordsList.add(word);
        word = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12, "est_42.gif", R.string.Desc_est_42, "Est_3_Notas_42", "Est_3_Reps_42", "Est_3_Series_42", "Est_3_Peso_42" );
        wordsList.add(word);
        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12, "est_43.gif", R.string.Desc_est_43, "Est_3_Notas_43", "Est_3_Reps_43", "Est_3_Series_43", "Est_3_Peso_43" );
        wordsList.add(word);
        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12, "est_44.gif", R.string.Desc_est_44, "Est_3_Notas_44", "Est_3_Reps_44", "Est_3_Series_44", "Est_3_Peso_44" );
        wordsList.add(word);
        word = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12, "est_47.gif", R.string.Desc_est_47, "Est_3_Notas_47", "Est_3_Reps_47", "Est_3_Series_47", "Est_3_Peso_47" );
        wordsList.add(word);
        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12, "est_48.gif", R.string.Desc_est_48, "Est_3_Notas_48", "Est_3_Reps_48", "Est_3_Series_48", "Est_3_Peso_48" );
        wordsList.add(word);
        word = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12, "est_49.gif", R.string.Desc_est_49, "Est_3_Notas_49", "Est_3_Reps_49", "Est_3_Series_49", "Est_3_Peso_49" );
        wordsList.add(word);
        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12, "est_52.gif", R.string.Desc_est_52, "Est_3_Notas_52", "Est_3_Reps_52", "Est_3_Series_52", "Est_3_Peso_52" );
        wordsList.add(word);
        word = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12, "est_53.gif", R.string.Desc_est_53, "Est_3_Notas_53", "Est_3_Reps_53", "Est_3_Series_53", "Est_3_Peso_53" );
        wordsList.add(word);
        word = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12, "est_54.gif", R.string.Desc_est_54, "Est_3_Notas_54", "Est_3_Reps_54", "Est_3_Series_54", "Est_3_Peso_54" );
        wordsList.add(word);
        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12, "est_58.gif", R.string.Desc_est_58, "Est_3_Notas_58", "Est_3_Reps_58", "Est_3_Series_58", "Est_3_Peso_58" );
        wordsList.add(word);
        // The numbering runs without gaps from est_58 to est_62 (positions 28 to 32), then skips
        // est_63.
        word = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12, "est_59.gif", R.string.Desc_est_59, "Est_3_Notas_59", "Est_3_Reps_59", "Est_3_Series_59", "Est_3_Peso_59" );
        wordsList.add(word);
        word = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12, "est_60.gif", R.string.Desc_est_60, "Est_3_Notas_60", "Est_3_Reps_60", "Est_3_Series_60", "Est_3_Peso_60" );
        wordsList.add(word);
        word = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12, "est_61.gif", R.string.Desc_est_61, "Est_3_Notas_61", "Est_3_Reps_61", "Est_3_Series_61", "Est_3_Peso_61" );
        wordsList.add(word);
        word = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12, "est_62.gif", R.string.Desc_est_62, "Est_3_Notas_62", "Est_3_Reps_62", "Est_3_Series_62", "Est_3_Peso_62" );
        wordsList.add(word);
        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12, "est_64.gif", R.string.Desc_est_64, "Est_3_Notas_64", "Est_3_Reps_64", "Est_3_Series_64", "Est_3_Peso_64" );
        wordsList.add(word);
        word = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12, "est_65.gif", R.string.Desc_est_65, "Est_3_Notas_65", "Est_3_Reps_65", "Est_3_Series_65", "Est_3_Peso_65" );
        wordsList.add(word);
        word = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12, "est_66.gif", R.string.Desc_est_66, "Est_3_Notas_66", "Est_3_Reps_66", "Est_3_Series_66", "Est_3_Peso_66" );
        wordsList.add(word);
        // est_69 stands alone between est_66 and est_75, at position 35.
        word = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12, "est_69.gif", R.string.Desc_est_69, "Est_3_Notas_69", "Est_3_Reps_69", "Est_3_Series_69", "Est_3_Peso_69" );
        wordsList.add(word);
        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12, "est_75.gif", R.string.Desc_est_75, "Est_3_Notas_75", "Est_3_Reps_75", "Est_3_Series_75", "Est_3_Peso_75" );
        wordsList.add(word);
        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12, "est_76.gif", R.string.Desc_est_76, "Est_3_Notas_76", "Est_3_Reps_76", "Est_3_Series_76", "Est_3_Peso_76" );
        wordsList.add(word);
        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12, "est_77.gif", R.string.Desc_est_77, "Est_3_Notas_77", "Est_3_Reps_77", "Est_3_Series_77", "Est_3_Peso_77" );
        wordsList.add(word);
        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12, "est_78.gif", R.string.Desc_est_78, "Est_3_Notas_78", "Est_3_Reps_78", "Est_3_Series_78", "Est_3_Peso_78" );
        wordsList.add(word);
        // The last entry, est_79, lands at position 40; it fills the single cell of row 21 in the
        // two-column grid.
        word = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12, "est_79.gif", R.string.Desc_est_79, "Est_3_Notas_79", "Est_3_Reps_79", "Est_3_Series_79", "Est_3_Peso_79" );
        wordsList.add(word);

    }
}
