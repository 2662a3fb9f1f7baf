/*
 * Fills the title, muscle group and description from the string ids in "spWords", plays the GIF
 * asset, and opens the video link on tap. The four strings passed on by the list are never shown;
 * they serve as preference keys. onCreate reads the user's earlier entries under those keys, and
 * onPause writes the edit fields back under the same keys, so two exercises with the same key
 * share one entry. Every value comes from the preferences the list has just written, so this
 * screen shows whichever exercise was tapped last.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Detail of the exercise last tapped in a list. The lists hand it over in the "spWords"
 * preferences, with no extras: "word", "pos" and "texto" (name, muscle group and description
 * string ids), "gif" (asset file), "video" (link), and "notas", "reps", "series", "peso": the keys
 * under which this screen keeps what the user enters for that exercise.
 */
public class WordActivity extends AppCompatActivity {

    private SharedPreferences mSharedPreferences;
    private String notas, reps, series, peso;
    private EditText editNotas, editReps, editSeries, editPeso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_mirutina);

        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        TextView titulo = findViewById(R.id.txtView_Word);
        // setText(int) looks the value up as a string resource id, so these keys must hold
        // resource ids, not text.
        titulo.setText(mSharedPreferences.getInt("word", 0));
        TextView musculo = findViewById(R.id.txtView_PartOfSpeech);
        musculo.setText(mSharedPreferences.getInt("pos", 0));
        TextView desc = findViewById(R.id.desc);
        desc.setText(mSharedPreferences.getInt("texto", 0));

        GifImageView gif = findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened, the screen still opens, only without the animation.
            gif.setBytes(IOUtils.toByteArray(getAssets().open(mSharedPreferences.getString("gif", ""))));
            gif.startAnimation();
        } catch (IOException e) {
        }

        // Read once here; the listener opens it with ACTION_VIEW, so the system picks the app that
        // handles the link.
        final String video = mSharedPreferences.getString("video", "");
        findViewById(R.id.buttonVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
            }
        });

        // These are keys, not values; the text stored under them is looked up just below.
        notas = mSharedPreferences.getString("notas", "");
        reps = mSharedPreferences.getString("reps", "");
        series = mSharedPreferences.getString("series", "");
        peso = mSharedPreferences.getString("peso", "");

        editNotas = findViewById(R.id.editNotas);
        editReps = findViewById(R.id.editReps);
        editSeries = findViewById(R.id.editSeries);
        editPeso = findViewById(R.id.editPeso);
        editNotas.setText(mSharedPreferences.getString(notas, ""));
        editReps.setText(mSharedPreferences.getString(reps, ""));
        editSeries.setText(mSharedPreferences.getString(series, ""));
        editPeso.setText(mSharedPreferences.getString(peso, ""));
    }

    /**
     * Keeps what the user entered under this exercise's own keys, so it is there the next time the
     * exercise is opened from the same list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // apply writes in the background, but the in-memory values change at once, so reopening
        // the screen straight away still reads them.
        mSharedPreferences.edit()
                .putString(notas, editNotas.getText().toString())
                .putString(reps, editReps.getText().toString())
                .putString(series, editSeries.getText().toString())
                .putString(peso, editPeso.getText().toString())
                .apply();
    }
}
