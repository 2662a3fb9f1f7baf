/*
 * Binds two switches to boolean keys in the default shared preferences. Each switch starts from
 * the stored value, or true when the key is absent, and every toggle is written back at once. The
 * timer fragments read the same keys with the same default, so voice and whistle are on until the
 * user turns them off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.AConfig;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Settings of the routines: voice cues ("voz") and the whistle ("pito"), both on unless turned off,
 * kept in the default shared preferences that the routine screens read.
 */
public class UserSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        bind(sharedPref, R.id.switchVoz, "voz");
        bind(sharedPref, R.id.switchPito, "pito");
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shared by both switches; the key is captured as final, so each listener writes only its own
     * preference.
     */
    private void bind(final SharedPreferences sharedPref, int id, final String key) {
        SwitchCompat switchView = findViewById(id);
        switchView.setChecked(sharedPref.getBoolean(key, true));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply saves without blocking the UI thread.
                sharedPref.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
