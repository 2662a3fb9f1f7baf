/*
 * Resolves each TITULOS string resource into a plain string array for a simple list adapter. A
 * tapped row's position then indexes RUTINAS directly to pick the activity to start. Back closes
 * the list and opens MainActivity explicitly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.PainEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.PainEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.PainEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;

/**
 * List of the pain-relief routines: one entry per routine, each opening that routine's info activity.
 */
public class PainAct extends AppCompatActivity {

    /**
     * Must keep the same order and length as TITULOS, because a row's position indexes this array
     * directly. A shorter array throws on the extra rows.
     */
    private static final Class<?>[] RUTINAS = {
            PainEnt01.class,
            PainEnt02.class,
            PainEnt03.class,
            PainEnt04.class,
            PainEnt05.class,
            PainEnt06.class,
    };
    private static final int[] TITULOS = {
            R.string.est_pain_01,
            R.string.est_pain_02,
            R.string.est_pain_03,
            R.string.est_pain_04,
            R.string.est_pain_05,
            R.string.est_pain_06,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.est_reliefPain);
        // Resolved once when the list is created, using the resources in effect at that moment.
        String[] titulos = new String[TITULOS.length];
        for (int i = 0; i < TITULOS.length; i++) {
            titulos[i] = getString(TITULOS[i]);
        }
        ListView lista = findViewById(R.id.lista);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titulos));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(PainAct.this, RUTINAS[position]));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then starting MainActivity replaces the normal back behavior, so
        // back always lands on MainActivity, whatever opened this list.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
