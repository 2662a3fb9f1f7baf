/*
 * Builds a portrait screen for one muscle group: a header image, a title, a banner image, close,
 * share and menu buttons, and a two-column grid of seven stretch entries. onCreate wires the
 * buttons, opens the "spWords" preferences, attaches a RecyclerAdapter over wordsList and then
 * fills that list with prepareWordsList. When the adapter reports a tap through the ClickListener
 * callback, itemClicked copies that entry's nine fields into the preferences under fixed keys,
 * commits them, and only then starts WordActivity. The Intent carries no extras, so the
 * preferences file is the only channel by which the tapped entry reaches the next screen.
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
 * Implements the adapter's ClickListener so that, once setListener is called in onCreate, the
 * adapter can call itemClicked on this Activity.
 */
public class M1ActivityEst extends AppCompatActivity implements  RecyclerAdapter.ClickListener{

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backs the grid and also serves as the lookup table for itemClicked; it starts empty on each
     * onCreate and is filled once by prepareWordsList.
     */
    private List<Word> wordsList;

    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every tap, so it carries nothing from one tap to the next.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImageView muscle  = findViewById(R.id.muscle_image);
        muscle.setImageResource(R.drawable.musculo_1);

        TextView title = findViewById(R.id.titulo);
        title.setText(R.string.musculo_1);

        ImageView image  = findViewById(R.id.image);
        image.setImageResource(R.drawable.hiit_06);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView share = findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text ACTION_SEND carrying the url_App string; createChooser shows the app
                // picker on every tap instead of reusing a default target.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody =    getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not stored; the constructor call is its only use here.
                new DialogMenu(M1ActivityEst.this);
            }
        });

        // M2ActivityEst opens the same "spWords" file and writes the same keys, so the values
        // always hold whichever item was tapped last.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(M1ActivityEst.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, so the seven entries fill four rows with a single cell in the last one.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs last, after the adapter is attached.
        prepareWordsList();
    }
    @Override
    public void itemClicked(View view, int position) {
        // position is used directly as an index into wordsList, so it must lie in 0..6 here; any
        // other value makes get throw IndexOutOfBoundsException. For example, position 2 selects
        // the est_30 entry, the third one added.
        Word m = wordsList.get(position);
        int word = m.getWord();
        int pos = m.getPartOfSpeech();
        String gif = m.getGif();
        int texto = m.getTexto();
        String video = m.getVideo();
        String notas = m.getNotas();
        String reps = m.getReps();
        String series = m.getSeries();
        String peso = m.getPeso();
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("video", video);
        mEditor.putString("notas", notas);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously and returns after the write, so the nine values are stored
        // before WordActivity is started on the next lines.
        mEditor.commit();
        Intent i = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(i);
    }
    /**
     * The order of the add calls sets each entry's index, and itemClicked relies on that index to
     * find the tapped entry.
     */
    private void prepareWordsList(){
        // The third argument, R.string.musculo_1, matches the title set in onCreate. The last four
        // strings all use the Est_1_ prefix plus the exercise number, so they differ from the
        // strings M2ActivityEst passes for the same exercise (there the prefix is Est_2_).
        Word word = new Word(Videos.est_04,R.string.est_04, R.string.musculo_1,"est_04.gif", R.string.Desc_est_04,"Est_1_Notas_04","Est_1_Reps_04","Est_1_Series_04","Est_1_Peso_04");
        wordsList.add(word);

        Word word2 = new Word(Videos.est_05,R.string.est_05, R.string.musculo_1,"est_05.gif",R.string.Desc_est_05,"Est_1_Notas_05","Est_1_Reps_05","Est_1_Series_05","Est_1_Peso_05");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_30,R.string.est_30, R.string.musculo_1,"est_30.gif",R.string.Desc_est_30,"Est_1_Notas_30","Est_1_Reps_30","Est_1_Series_30","Est_1_Peso_30");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_39,R.string.est_39, R.string.musculo_1,"est_39.gif",R.string.Desc_est_39,"Est_1_Notas_39","Est_1_Reps_39","Est_1_Series_39","Est_1_Peso_39");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_40,R.string.est_40, R.string.musculo_1,"est_40.gif",R.string.Desc_est_40,"Est_1_Notas_40","Est_1_Reps_40","Est_1_Series_40","Est_1_Peso_40");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_50,R.string.est_50, R.string.musculo_1,"est_50.gif",R.string.Desc_est_50,"Est_1_Notas_50","Est_1_Reps_50","Est_1_Series_50","Est_1_Peso_50");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_51,R.string.est_51, R.string.musculo_1,"est_51.gif",R.string.Desc_est_51,"Est_1_Notas_51","Est_1_Reps_51","Est_1_Series_51","Est_1_Peso_51");
        wordsList.add(word7);
    }
}
