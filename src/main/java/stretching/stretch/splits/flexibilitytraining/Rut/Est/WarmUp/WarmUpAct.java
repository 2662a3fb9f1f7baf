/*
 * Shows the ten warm-up routines as a list and opens the activity of the routine that is tapped.
 * Row titles come from the TITULOS string resources and targets from RUTINAS, matched by index,
 * and back returns to MainActivity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.WaEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.WaEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.WaEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.WaEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.WaEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.WaEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.WaEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.WaEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.WaEnt10;

/**
 * List of the warm-up routines: one entry per routine, each opening that routine's info activity.
 */
public class WarmUpAct extends AppCompatActivity {

    /**
     * RUTINAS and TITULOS are parallel arrays. The row at position i shows TITULOS[i] and opens
     * RUTINAS[i], so both must keep the same order and length, or a tapped row opens the wrong
     * routine or indexes past the end of RUTINAS.
     */
    private static final Class<?>[] RUTINAS = {
            WaEnt01.class,
            WaEnt02.class,
            WaEnt03.class,
            WaEnt04.class,
            WaEnt05.class,
            WaEnt06.class,
            WaEnt07.class,
            WaEnt08.class,
            WaEnt09.class,
            WaEnt10.class,
    };
    private static final int[] TITULOS = {
            R.string.est_preWorkout_01,
            R.string.est_preWorkout_02,
            R.string.est_preWorkout_03,
            R.string.est_preWorkout_04,
            R.string.est_preWorkout_05,
            R.string.est_preWorkout_06,
            R.string.est_preWorkout_07,
            R.string.est_preWorkout_08,
            R.string.est_preWorkout_09,
            R.string.est_preWorkout_10,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.warm_up);
        // The resource ids are resolved to strings first, because the adapter is given a String
        // array.
        String[] titulos = new String[TITULOS.length];
        for (int i = 0; i < TITULOS.length; i++) {
            titulos[i] = getString(TITULOS[i]);
        }
        ListView lista = findViewById(R.id.lista);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titulos));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row's index. For example, tapping the third row starts
                // WaEnt03.
                startActivity(new Intent(WarmUpAct.this, RUTINAS[position]));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() removes this list before MainActivity is started, so pressing back from
        // MainActivity does not return here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
