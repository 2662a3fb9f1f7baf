/*
 * Shows one training day's saved exercises, read through DBSQLiteHandler2, and puts one of six
 * Dia2 fragments in their place when a tab is tapped. onCreate wires the adapter and the tab
 * listeners, then opens tab 0. mostrarTab keeps the RecyclerView and the content_main container
 * from ever being visible together. cargarLista rereads the database on tab 0 and on every
 * onResume. Tapping a row copies that Word into the spWords preferences and opens WordActivity.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.adapter.RecyclerAdapter7;
import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.MiRutina1Frag1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.MiRutina1Frag2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.MiRutina1Frag3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.MiRutina1Frag4;
import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.MiRutina1Frag5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.MiRutina1Frag6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Day 2 of my routine. The first tab lists the exercises saved for the day; the other six tabs
 * show the day's muscle groups (MiRutina1Frag1 to MiRutina1Frag6), where exercises are added and
 * removed.
 */
public class FavouriteListActivity2 extends AppCompatActivity implements RecyclerAdapter7.ClickListener {

    /**
     * The index in this array is the tab number that mostrarTab receives: 0 is the list and 1 to 6
     * are the fragments. Every id must name a TextView, because mostrarTab casts each one to set
     * its typeface.
     */
    private static final int[] TABS = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6};

    RecyclerAdapter7 mRecyclerAdapter;
    DBSQLiteHandler2 dbHandler;
    private SharedPreferences mSharedPreferences;
    /**
     * Must stay the list the adapter last received, because itemClicked reads the adapter's
     * position from it; cargarLista updates both together.
     */
    private ArrayList<Word> wordsList;
    private RecyclerView mRecyclerView;
    private View mContenedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list_mirutina);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(R.string.mirutina_dia2);

        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        dbHandler = new DBSQLiteHandler2(this);
        wordsList = dbHandler.getWords();

        mRecyclerView = findViewById(R.id.lista);
        mContenedor = findViewById(R.id.content_main);
        mRecyclerAdapter = new RecyclerAdapter7(this, wordsList);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        for (int i = 0; i < TABS.length; i++) {
            // Each pass makes its own copy, since the anonymous listener can only capture an
            // effectively final local; that way each tab view keeps its own index.
            final int tab = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostrarTab(tab);
                }
            });
        }
        // Always opens on the list. If the activity is recreated and a restored fragment sits in
        // content_main, this call removes it.
        mostrarTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the database again each time the activity comes back to the foreground, so changes
        // made while another activity was in front are shown.
        cargarLista();
    }

    /**
     * Tab 0 shows the day's list, read again from the database; tab k (1 to 6) shows
     * MiRutina1Frag k in place of the list.
     */
    private void mostrarTab(int tab) {
        // For tab 3, index 3 turns bold and indexes 0 to 2 and 4 to 6 turn normal.
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setTypeface(null, i == tab ? Typeface.BOLD : Typeface.NORMAL);
        }
        Fragment actual = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (tab == 0) {
            if (actual != null) {
                // commit only schedules the removal, which runs later on the main thread after the
                // views below have been switched.
                getSupportFragmentManager().beginTransaction().remove(actual).commit();
            }
            mContenedor.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            cargarLista();
            return;
        }
        Fragment fragment;
        switch (tab) {
            case 1:
                fragment = new MiRutina1Frag1();
                break;
            case 2:
                fragment = new MiRutina1Frag2();
                break;
            case 3:
                fragment = new MiRutina1Frag3();
                break;
            case 4:
                fragment = new MiRutina1Frag4();
                break;
            case 5:
                fragment = new MiRutina1Frag5();
                break;
            // Catches tab 6 and also any value outside 0 to 6, since nothing else checks the
            // argument.
            default:
                fragment = new MiRutina1Frag6();
                break;
        }
        mRecyclerView.setVisibility(View.GONE);
        mContenedor.setVisibility(View.VISIBLE);
        // replace drops whatever content_main holds, so going from tab 2 to tab 5 leaves only
        // MiRutina1Frag5. A new instance is built on each visit, and with no back stack entry,
        // Back leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).commit();
    }

    private void cargarLista() {
        wordsList = dbHandler.getWords();
        mRecyclerAdapter.setFilter(wordsList);
    }

    @Override
    public void itemClicked(View view, int position) {
        Word word = wordsList.get(position);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("word", word.getWord());
        editor.putInt("pos", word.getPartOfSpeech());
        editor.putString("gif", word.getGif());
        editor.putInt("texto", word.getTexto());
        editor.putString("notas", word.getNotas());
        editor.putString("video", word.getVideo());
        editor.putString("reps", word.getReps());
        editor.putString("series", word.getSeries());
        editor.putString("peso", word.getPeso());
        // commit writes synchronously, so every key is stored before WordActivity starts; each tap
        // overwrites the previous exercise under the same keys.
        editor.commit();

        // The Intent carries no extras, so the chosen exercise reaches WordActivity only through
        // the spWords keys written above.
        startActivity(new Intent(this, WordActivity.class));
    }
}
