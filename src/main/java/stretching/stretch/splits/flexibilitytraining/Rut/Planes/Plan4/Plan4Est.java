/*
 * Builds the plan 4 day list from two parallel arrays: string resources for the visible row titles
 * and the activity class each row starts. The ArrayAdapter shows the titles in array order, so a
 * tapped row's position indexes straight into the class array. Back does not return through the
 * task stack: it finishes this activity and starts MainActivity explicitly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.Dia28;

/**
 * Day list of plan 4, the screen every day's back button returns to. Each entry opens that day's
 * info activity; back goes to MainActivity.
 */
public class Plan4Est extends AppCompatActivity {

    /**
     * Activity opened for each row, in row order. Entry i must match TITULOS[i], because the click
     * handler uses the list position as the index into this array.
     */
    private static final Class<?>[] DIAS = {Dia01.class, Dia02.class, Dia03.class, Dia04.class,
            Dia05.class, Dia06.class, Dia07.class, Dia08.class, Dia09.class, Dia10.class,
            Dia11.class, Dia12.class, Dia13.class, Dia14.class, Dia15.class, Dia16.class,
            Dia17.class, Dia18.class, Dia19.class, Dia20.class, Dia21.class, Dia22.class,
            Dia23.class, Dia24.class, Dia25.class, Dia26.class, Dia27.class, Dia28.class};

    /**
     * String resource ids of the row titles. The length of this array sets how many rows appear,
     * so it must not be longer than DIAS, or tapping an extra row would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITULOS = {R.string.dia1, R.string.dia2, R.string.dia3,
            R.string.dia4, R.string.dia5, R.string.dia6, R.string.dia7, R.string.dia8,
            R.string.dia9, R.string.dia10, R.string.dia11, R.string.dia12, R.string.dia13,
            R.string.dia14, R.string.dia15, R.string.dia16, R.string.dia17, R.string.dia18,
            R.string.dia19, R.string.dia20, R.string.dia21, R.string.dia22, R.string.dia23,
            R.string.dia24, R.string.dia25, R.string.dia26, R.string.dia27, R.string.dia28};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);

        ((TextView) findViewById(R.id.titulo)).setText(R.string.est_plans_04);

        // Resource ids are resolved to text once, because the ArrayAdapter needs the strings
        // themselves; 28 ids yield 28 rows.
        String[] titles = new String[TITULOS.length];
        for (int i = 0; i < TITULOS.length; i++) {
            titles[i] = getString(TITULOS[i]);
        }

        ListView lista = findViewById(R.id.lista);
        // simple_list_item_1 is the platform's one-line text row, so each title shows as a single
        // TextView.
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row's index in the adapter. For example, the third row gives 2
                // and opens Dia03.
                startActivity(new Intent(Plan4Est.this, DIAS[position]));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish runs first so this list leaves the back stack; MainActivity then starts as a new
        // activity, so back from it does not reach this instance.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
