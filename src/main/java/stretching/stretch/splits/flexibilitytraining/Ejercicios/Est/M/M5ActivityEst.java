/*
 * Lists the exercises for a second muscle group in a two-column grid and, on a tap, hands the
 * chosen exercise to WordActivity. onCreate sets the musculo_6 header, the close, share and menu
 * buttons, and the adapter. It then fills the list. itemClicked looks up the entry at the tapped
 * position and writes its nine fields into the shared "spWords" preferences file. It then starts
 * WordActivity with an intent that has no extras. Entries here use the musculo_6 string and the
 * "Est_5_" key prefix.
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

public class M5ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener{
    /**
     * Package-level field. setListener(this) in onCreate makes this activity receive its item
     * taps.
     */
    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Holds the 14 entries from prepareWordsList. Its index order must match the positions the
     * adapter reports to itemClicked.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * A new editor is taken from mSharedPreferences on every tap.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Locking to portrait after setContentView may force one recreation on a landscape device,
        // and onCreate then builds a new, separate list.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ImageView)this.findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo6);
        ((TextView)this.findViewById(R.id.titulo)).setText(R.string.musculo_6);
        ((ImageView)this.findViewById(R.id.image)).setImageResource(R.drawable.clases_17);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity, so the previous screen in the task becomes visible
                // again.
                M5ActivityEst.this.finish();
            }
        });

        ((ImageView)findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // The share payload is only the url_App resource text, sent as plain text.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, M5ActivityEst.this.getResources().getString(R.string.url_App));
                // Unlike the rest of the screen's text, the chooser title "Share with" is not
                // taken from resources.
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the constructor is called. Nothing else in this class refers to the menu
                // object afterwards.
                DialogMenu menu = new DialogMenu(M5ActivityEst.this);
            }
        });

        // Opens the same "spWords" file that M4ActivityEst writes. Both screens use the same nine
        // keys, so a tap in either one overwrites what the other stored.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);
        // The adapter receives this list while it is still empty, and prepareWordsList fills it at
        // the end of onCreate.
        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: 14 entries make 7 full rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Called after setAdapter, so the entries are added after the adapter and layout manager
        // are attached, but before onCreate returns.
        prepareWordsList();
    }

    @Override
    public void itemClicked(View view, int position) {
        // Valid positions are 0 to 13. Anything outside that range throws from get, and then
        // nothing is written and no screen is opened.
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

        // Each tap overwrites all nine keys, so only the latest choice remains. Tapping est_34
        // (position 4) replaces whatever an earlier tap in either screen left there.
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
        // The synchronous commit blocks until the values are written and only then lets
        // startActivity run. Its success flag is ignored.
        mEditor.commit();

        // No extras are attached. The committed preferences are the only route for the selection
        // to reach WordActivity.
        Intent myIntent = new Intent(getApplicationContext(), WordActivity.class);
        this.startActivity(myIntent);

    }

    /**
     * Builds 14 entries in grid order, from est_07 at position 0 to est_63 at position 13. Each
     * entry gets musculo_6 and four strings formed from "Est_5_", a field name and its exercise
     * number, for example "Est_5_Peso_43" for est_43.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, "est_07.gif", R.string.Desc_est_07,"Est_5_Notas_07","Est_5_Reps_07","Est_5_Series_07", "Est_5_Peso_07");
        wordsList.add(word);
        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, "est_28.gif", R.string.Desc_est_28,"Est_5_Notas_28","Est_5_Reps_28", "Est_5_Series_28","Est_5_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, "est_29.gif", R.string.Desc_est_29,"Est_5_Notas_29","Est_5_Reps_29", "Est_5_Series_29","Est_5_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, "est_33.gif", R.string.Desc_est_33,"Est_5_Notas_33","Est_5_Reps_33", "Est_5_Series_33","Est_5_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, "est_34.gif", R.string.Desc_est_34,"Est_5_Notas_34","Est_5_Reps_34", "Est_5_Series_34","Est_5_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, "est_35.gif", R.string.Desc_est_35,"Est_5_Notas_35","Est_5_Reps_35", "Est_5_Series_35","Est_5_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, "est_36.gif", R.string.Desc_est_36,"Est_5_Notas_36","Est_5_Reps_36", "Est_5_Series_36","Est_5_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, "est_37.gif", R.string.Desc_est_37,"Est_5_Notas_37","Est_5_Reps_37", "Est_5_Series_37","Est_5_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, "est_38.gif", R.string.Desc_est_38,"Est_5_Notas_38","Est_5_Reps_38", "Est_5_Series_38","Est_5_Peso_38");
        wordsList.add(word);
        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, "est_43.gif", R.string.Desc_est_43,"Est_5_Notas_43","Est_5_Reps_43", "Est_5_Series_43","Est_5_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, "est_44.gif", R.string.Desc_est_44,"Est_5_Notas_44","Est_5_Reps_44", "Est_5_Series_44","Est_5_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, "est_56.gif", R.string.Desc_est_56,"Est_5_Notas_56","Est_5_Reps_56", "Est_5_Series_56","Est_5_Peso_56");
        wordsList.add(word);
        word = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, "est_57.gif", R.string.Desc_est_57,"Est_5_Notas_57","Est_5_Reps_57", "Est_5_Series_57","Est_5_Peso_57");
        wordsList.add(word);
        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, "est_63.gif", R.string.Desc_est_63,"Est_5_Notas_63","Est_5_Reps_63", "Est_5_Series_63","Est_5_Peso_63");
        wordsList.add(word);
    }
}
