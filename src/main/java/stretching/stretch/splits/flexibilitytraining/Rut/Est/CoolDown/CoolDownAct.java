/*
 * Builds the list from two parallel arrays: TITULOS gives each row's text and RUTINAS gives the
 * activity opened for the same row. Titles are resolved from string resources at creation, so they
 * follow the device language. A tap maps its position straight into RUTINAS. Back finishes this
 * list and starts MainActivity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.CoolEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.CoolEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.CoolEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.CoolEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.CoolEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.CoolEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.CoolEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.CoolEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.CoolEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.CoolEnt10;

/**
 * List of the cool-down routines: one entry per routine, each opening that routine's info activity.
 */
public class CoolDownAct extends AppCompatActivity {

    /**
     * Indexed by list position, so its order must match TITULOS one to one; adding a routine means
     * adding to both arrays.
     */
    private static final Class<?>[] RUTINAS = {
            CoolEnt01.class,
            CoolEnt02.class,
            CoolEnt03.class,
            CoolEnt04.class,
            CoolEnt05.class,
            CoolEnt06.class,
            CoolEnt07.class,
            CoolEnt08.class,
            CoolEnt09.class,
            CoolEnt10.class,
    };
    /**
     * Row text for the entry at the same index in RUTINAS; the list has as many rows as this
     * array.
     */
    private static final int[] TITULOS = {
            R.string.est_posWorkout_01,
            R.string.est_posWorkout_02,
            R.string.est_posWorkout_03,
            R.string.est_posWorkout_04,
            R.string.est_posWorkout_05,
            R.string.est_posWorkout_06,
            R.string.est_posWorkout_07,
            R.string.est_posWorkout_08,
            R.string.est_posWorkout_09,
            R.string.est_posWorkout_10,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.cool_down);
        // ArrayAdapter needs the texts themselves, so each id is resolved here.
        String[] titulos = new String[TITULOS.length];
        for (int i = 0; i < TITULOS.length; i++) {
            titulos[i] = getString(TITULOS[i]);
        }
        ListView lista = findViewById(R.id.lista);
        // simple_list_item_1 is the platform's one-line text row.
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titulos));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens CoolEnt01 and position 9 opens CoolEnt10.
                startActivity(new Intent(CoolDownAct.this, RUTINAS[position]));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing first keeps this list from staying under the new screen; MainActivity is then
        // started by intent instead of the default back behaviour.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
