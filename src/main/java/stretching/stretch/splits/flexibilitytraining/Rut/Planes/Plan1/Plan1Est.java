/*
 * Shows Plan 1 as a list of 28 days. Each row's text comes from TITULOS, and tapping a row opens
 * the activity class at the same index in DIAS. The two arrays are matched by position alone, so
 * they must keep the same length and order. The list is built from TITULOS, so a row beyond the
 * end of DIAS would throw when tapped. Back closes this screen and opens MainActivity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;

/**
 * Plan 1's day list: one entry a day, titled with the routine title its info activity shows.
 */
public class Plan1Est extends AppCompatActivity {

    /**
     * Day activities in list order, with index 0 as day one. The click position is used directly
     * as the index.
     */
    private static final Class<?>[] DIAS = {Dia01.class, Dia02.class, Dia03.class, Dia04.class,
            Dia05.class, Dia06.class, Dia07.class, Dia08.class, Dia09.class, Dia10.class,
            Dia11.class, Dia12.class, Dia13.class, Dia14.class, Dia15.class, Dia16.class,
            Dia17.class, Dia18.class, Dia19.class, Dia20.class, Dia21.class, Dia22.class,
            Dia23.class, Dia24.class, Dia25.class, Dia26.class, Dia27.class, Dia28.class};

    // textRutina of each day's info activity
    private static final int[] TITULOS = {R.string.est_musc_01, R.string.est_flex_02,
            R.string.est_warm_02, R.string.musculo_1, R.string.musculo_2, R.string.musculo_12,
            R.string.musculo_6, R.string.musculo_7, R.string.musculo_13, R.string.est_flex_01,
            R.string.est_flex_02, R.string.est_warm_02, R.string.musculo_1, R.string.musculo_2,
            R.string.musculo_12, R.string.musculo_6, R.string.musculo_7, R.string.musculo_13,
            R.string.musculo_13, R.string.est_musc_01, R.string.est_musc_01, R.string.est_flex_02,
            R.string.est_warm_02, R.string.musculo_1, R.string.musculo_2, R.string.musculo_12,
            R.string.musculo_6, R.string.musculo_7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_lista must contain both R.id.titulo and R.id.lista. Otherwise findViewById
        // returns null and the calls below throw.
        setContentView(R.layout.activity_lista);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.est_plans_01);

        // Resolves every string id in the current locale before the adapter is built. For example,
        // TITULOS[3] is musculo_1, so the fourth row shows that string and opens Dia04.
        String[] titulos = new String[TITULOS.length];
        for (int i = 0; i < TITULOS.length; i++) {
            titulos[i] = getString(TITULOS[i]);
        }
        ListView lista = findViewById(R.id.lista);
        // simple_list_item_1 shows each string in one TextView. Repeated titles, such as
        // musculo_13 on days 18 and 19, still appear as separate rows and open different days.
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titulos));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the array index because the list has no header rows. Each
                // tap starts a new activity, and this list stays beneath it.
                startActivity(new Intent(Plan1Est.this, DIAS[position]));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called. This activity finishes itself and a new
        // MainActivity is started in its place.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
