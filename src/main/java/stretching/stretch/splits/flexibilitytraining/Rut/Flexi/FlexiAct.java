/*
 * Lists the three flexibility routines by title and opens the chosen routine's activity; Back goes
 * to MainActivity explicitly rather than through the back stack.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.FlexEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.FlexEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;

/**
 * List of the flexibility routines: one entry per routine, each opening that routine's info activity.
 */
public class FlexiAct extends AppCompatActivity {

    /**
     * Parallel to TITULOS: index i names the same routine in both arrays, so entries must be
     * added, removed and ordered in pairs.
     */
    private static final Class<?>[] RUTINAS = {
            FlexEnt01.class,
            FlexEnt02.class,
            FlexEnt03.class,
    };
    private static final int[] TITULOS = {
            R.string.est_flex_01,
            R.string.est_flex_02,
            R.string.est_flex_03,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.est_flexibility);
        // Resolves the string resources in order, so list row i shows TITULOS[i].
        String[] titulos = new String[TITULOS.length];
        for (int i = 0; i < TITULOS.length; i++) {
            titulos[i] = getString(TITULOS[i]);
        }
        ListView lista = findViewById(R.id.lista);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titulos));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes RUTINAS directly, which relies on the adapter holding exactly
                // one row per routine.
                startActivity(new Intent(FlexiAct.this, RUTINAS[position]));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes this list first, then starts MainActivity explicitly.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
