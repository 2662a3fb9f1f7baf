/*
 * Builds a portrait screen for a second muscle group: a header image, a title, a banner image,
 * close, share and menu buttons, and a two-column grid of thirty-two stretch entries. onCreate
 * wires the buttons, opens the "spWords" preferences, attaches a RecyclerAdapter over wordsList
 * and then fills that list with prepareWordsList. A tap arrives through the adapter's
 * ClickListener at itemClicked, which looks up the entry by position, commits its nine fields
 * under fixed keys and then starts WordActivity. That Intent carries no extras, so the next screen
 * can learn which entry was chosen only from the stored values.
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
 * Implements the adapter's ClickListener so that, after setListener in onCreate, taps on grid
 * cells are delivered to itemClicked here.
 */
public class M2ActivityEst extends AppCompatActivity implements  RecyclerAdapter.ClickListener{

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared by the adapter and itemClicked; it starts empty on each onCreate and holds the
     * thirty-two entries once prepareWordsList has run.
     */
    private List<Word> wordsList;

    private SharedPreferences mSharedPreferences;
    /**
     * Re-created on every tap by itemClicked; no state is kept in it between taps.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView muscle  = findViewById(R.id.muscle_image);
        muscle.setImageResource(R.drawable.musculo2);

        TextView title = findViewById(R.id.titulo);
        title.setText(R.string.musculo_2);

        ImageView image  = findViewById(R.id.image);
        // The banner uses est_pain_06, whereas M1ActivityEst shows hiit_06; the layout and all
        // view ids are otherwise the same.
        image.setImageResource(R.drawable.est_pain_06);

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
                // Sends the url_App string as plain text; createChooser shows the app picker each
                // time under the title "Share with".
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
                // The new instance is not kept; this constructor call is its only use here.
                new DialogMenu(M2ActivityEst.this);
            }
        });

        // The file and keys are shared with M1ActivityEst, so a tap on either screen overwrites the
        // other's last values. They persist across launches until the next tap.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // Declares that content changes do not alter the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(M2ActivityEst.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, so the thirty-two entries fill sixteen full rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after the adapter is set.
        prepareWordsList();
    }
    @Override
    public void itemClicked(View view, int position) {
        // position indexes wordsList directly, so it must be in 0..31; any other value makes get
        // throw IndexOutOfBoundsException. For example, position 1 returns the est_04 entry, the
        // second one added.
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
        // The editor stages all nine puts, and the commit below writes them as one batch.
        mEditor = mSharedPreferences.edit();

        // The key names are identical to those in M1ActivityEst, so whichever screen is tapped
        // last decides what WordActivity finds.
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("video", video);
        mEditor.putString("notas", notas);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit is synchronous, so the values are stored before startActivity runs on the next
        // lines.
        mEditor.commit();
        Intent i = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(i);
    }
    /**
     * Each add fixes an entry's index; reordering, inserting or removing calls here changes which
     * exercise a given grid position selects in itemClicked.
     */
    private void prepareWordsList(){
        // Every entry passes R.string.musculo_2, matching this screen's title, and its last four
        // strings use the Est_2_ prefix followed by the exercise number.
        Word word = new Word(Videos.est_03,R.string.est_03, R.string.musculo_2,"est_03.gif", R.string.Desc_est_03,"Est_2_Notas_03","Est_2_Reps_03","Est_2_Series_03","Est_2_Peso_03");
        wordsList.add(word);

        // est_04, est_05, est_30 and est_40 also appear in M1ActivityEst, but there the four
        // strings use Est_1_, so the same exercise yields different notas, reps, series and peso
        // values depending on which screen it was tapped from.
        Word word2 = new Word(Videos.est_04,R.string.est_04, R.string.musculo_2,"est_04.gif",R.string.Desc_est_04,"Est_2_Notas_04","Est_2_Reps_04","Est_2_Series_04","Est_2_Peso_04");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_05,R.string.est_05, R.string.musculo_2,"est_05.gif",R.string.Desc_est_05,"Est_2_Notas_05","Est_2_Reps_05","Est_2_Series_05","Est_2_Peso_05");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_07,R.string.est_07, R.string.musculo_2,"est_07.gif",R.string.Desc_est_07,"Est_2_Notas_07","Est_2_Reps_07","Est_2_Series_07","Est_2_Peso_07");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_14,R.string.est_14, R.string.musculo_2,"est_14.gif",R.string.Desc_est_14,"Est_2_Notas_14","Est_2_Reps_14","Est_2_Series_14","Est_2_Peso_14");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_28,R.string.est_28, R.string.musculo_2,"est_28.gif",R.string.Desc_est_28,"Est_2_Notas_28","Est_2_Reps_28","Est_2_Series_28","Est_2_Peso_28");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_29,R.string.est_29, R.string.musculo_2,"est_29.gif",R.string.Desc_est_29,"Est_2_Notas_29","Est_2_Reps_29","Est_2_Series_29","Est_2_Peso_29");
        wordsList.add(word7);

        // Entries are added in ascending exercise number, so grid order follows that numbering:
        // est_30 sits at index 7.
        Word word8 = new Word(Videos.est_30,R.string.est_30, R.string.musculo_2,"est_30.gif",R.string.Desc_est_30,"Est_2_Notas_30","Est_2_Reps_30","Est_2_Series_30","Est_2_Peso_30");
        wordsList.add(word8);

        Word word9 = new Word(Videos.est_33,R.string.est_33, R.string.musculo_2,"est_33.gif",R.string.Desc_est_33,"Est_2_Notas_33","Est_2_Reps_33","Est_2_Series_33","Est_2_Peso_33");
        wordsList.add(word9);

        Word word10 = new Word(Videos.est_34,R.string.est_34, R.string.musculo_2,"est_34.gif",R.string.Desc_est_34,"Est_2_Notas_34","Est_2_Reps_34","Est_2_Series_34","Est_2_Peso_34");
        wordsList.add(word10);

        Word word11 = new Word(Videos.est_35,R.string.est_35, R.string.musculo_2,"est_35.gif",R.string.Desc_est_35,"Est_2_Notas_35","Est_2_Reps_35","Est_2_Series_35","Est_2_Peso_35");
        wordsList.add(word11);

        Word word12 = new Word(Videos.est_36,R.string.est_36, R.string.musculo_2,"est_36.gif",R.string.Desc_est_36,"Est_2_Notas_36","Est_2_Reps_36","Est_2_Series_36","Est_2_Peso_36");
        wordsList.add(word12);

        Word word13 = new Word(Videos.est_37,R.string.est_37, R.string.musculo_2,"est_37.gif",R.string.Desc_est_37,"Est_2_Notas_37","Est_2_Reps_37","Est_2_Series_37","Est_2_Peso_37");
        wordsList.add(word13);

        Word word14 = new Word(Videos.est_38,R.string.est_38, R.string.musculo_2,"est_38.gif",R.string.Desc_est_38,"Est_2_Notas_38","Est_2_Reps_38","Est_2_Series_38","Est_2_Peso_38");
        wordsList.add(word14);

        Word word15 = new Word(Videos.est_40,R.string.est_40, R.string.musculo_2,"est_40.gif",R.string.Desc_est_40,"Est_2_Notas_40","Est_2_Reps_40","Est_2_Series_40","Est_2_Peso_40");
        wordsList.add(word15);

        Word word16 = new Word(Videos.est_45,R.string.est_45, R.string.musculo_2,"est_45.gif",R.string.Desc_est_45,"Est_2_Notas_45","Est_2_Reps_45","Est_2_Series_45","Est_2_Peso_45");
        wordsList.add(word16);

        Word word17 = new Word(Videos.est_46,R.string.est_46, R.string.musculo_2,"est_46.gif",R.string.Desc_est_46,"Est_2_Notas_46","Est_2_Reps_46","Est_2_Series_46","Est_2_Peso_46");
        wordsList.add(word17);

        Word word18 = new Word(Videos.est_48,R.string.est_48, R.string.musculo_2,"est_48.gif",R.string.Desc_est_48,"Est_2_Notas_48","Est_2_Reps_48","Est_2_Series_48","Est_2_Peso_48");
        wordsList.add(word18);

        // This is the nineteenth add, so est_52 sits at index 18.
        Word word10_ = new Word(Videos.est_52,R.string.est_52, R.string.musculo_2,"est_52.gif",R.string.Desc_est_52,"Est_2_Notas_52","Est_2_Reps_52","Est_2_Series_52","Est_2_Peso_52");
        wordsList.add(word10_);

        Word word20 = new Word(Videos.est_55,R.string.est_55, R.string.musculo_2,"est_55.gif",R.string.Desc_est_55,"Est_2_Notas_55","Est_2_Reps_55","Est_2_Series_55","Est_2_Peso_55");
        wordsList.add(word20);

        Word word21 = new Word(Videos.est_58,R.string.est_58, R.string.musculo_2,"est_58.gif",R.string.Desc_est_58,"Est_2_Notas_58","Est_2_Reps_58","Est_2_Series_58","Est_2_Peso_58");
        wordsList.add(word21);

        Word word22 = new Word(Videos.est_63,R.string.est_63, R.string.musculo_2,"est_63.gif",R.string.Desc_est_63,"Est_2_Notas_63","Est_2_Reps_63","Est_2_Series_63","Est_2_Peso_63");
        wordsList.add(word22);

        Word word23 = new Word(Videos.est_64,R.string.est_64, R.string.musculo_2,"est_64.gif",R.string.Desc_est_64,"Est_2_Notas_64","Est_2_Reps_64","Est_2_Series_64","Est_2_Peso_64");
        wordsList.add(word23);

        Word word24 = new Word(Videos.est_70,R.string.est_70, R.string.musculo_2,"est_70.gif",R.string.Desc_est_70,"Est_2_Notas_70","Est_2_Reps_70","Est_2_Series_70","Est_2_Peso_70");
        wordsList.add(word24);

        // est_71 is the twenty-fifth add, at index 24.
        Word word25 = new Word(Videos.est_71,R.string.est_71, R.string.musculo_2,"est_71.gif",R.string.Desc_est_71,"Est_2_Notas_71","Est_2_Reps_71","Est_2_Series_71","Est_2_Peso_71");
        wordsList.add(word25);

        Word word26 = new Word(Videos.est_72,R.string.est_72, R.string.musculo_2,"est_72.gif",R.string.Desc_est_72,"Est_2_Notas_72","Est_2_Reps_72","Est_2_Series_72","Est_2_Peso_72");
        wordsList.add(word26);

        Word word27 = new Word(Videos.est_73,R.string.est_73, R.string.musculo_2,"est_73.gif",R.string.Desc_est_73,"Est_2_Notas_73","Est_2_Reps_73","Est_2_Series_73","Est_2_Peso_73");
        wordsList.add(word27);

        Word word28 = new Word(Videos.est_74,R.string.est_74, R.string.musculo_2,"est_74.gif",R.string.Desc_est_74,"Est_2_Notas_74","Est_2_Reps_74","Est_2_Series_74","Est_2_Peso_74");
        wordsList.add(word28);

        Word word29 = new Word(Videos.est_75,R.string.est_75, R.string.musculo_2,"est_75.gif",R.string.Desc_est_75,"Est_2_Notas_75","Est_2_Reps_75","Est_2_Series_75","Est_2_Peso_75");
        wordsList.add(word29);

        Word word30 = new Word(Videos.est_76,R.string.est_76, R.string.musculo_2,"est_76.gif",R.string.Desc_est_76,"Est_2_Notas_76","Est_2_Reps_76","Est_2_Series_76","Est_2_Peso_76");
        wordsList.add(word30);

        Word word31 = new Word(Videos.est_77,R.string.est_77, R.string.musculo_2,"est_77.gif",R.string.Desc_est_77,"Est_2_Notas_77","Est_2_Reps_77","Est_2_Series_77","Est_2_Peso_77");
        wordsList.add(word31);

        // The thirty-second and last add: est_78 takes index 31, the highest position itemClicked
        // can accept.
        Word word32 = new Word(Videos.est_78,R.string.est_78, R.string.musculo_2,"est_78.gif",R.string.Desc_est_78,"Est_2_Notas_78","Est_2_Reps_78","Est_2_Series_78","Est_2_Peso_78");
        wordsList.add(word32);
    }
}
