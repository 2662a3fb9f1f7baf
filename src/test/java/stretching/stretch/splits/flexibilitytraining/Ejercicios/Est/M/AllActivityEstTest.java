/*
 * Walks the stretch catalogue from end to end. The home button should open AllActivityEst, its
 * grid should hold every exercise, and tapping a cell should open WordActivity showing that
 * exercise's title and description.
 */
package stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;

@RunWith(RobolectricTestRunner.class)
public class AllActivityEstTest {

    @Test
    public void browseTheCatalogueAndOpenAnExercise() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonAllEst).performClick();
        // Robolectric records the started intent instead of launching it, so each following screen
        // is built by hand from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AllActivityEst.class.getName(), intent.getComponent().getClassName());

        AllActivityEst all = Robolectric.buildActivity(AllActivityEst.class, intent).setup().get();
        // Running pending main-looper work lets the RecyclerView bind its cells. Without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = all.findViewById(R.id.recicladort);
        // The catalogue size is fixed here, so adding or removing an exercise means updating 79.
        assertEquals(79, grid.getAdapter().getItemCount());
        // Adapter position 3 is the fourth cell, whose title is est_04 (positions are zero-based
        // and the names are one-based).
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(3);
        assertEquals(all.getString(R.string.est_04),
                ((TextView) cell.itemView.findViewById(R.id.txtView_Word)).getText().toString());

        cell.itemView.performClick();
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), detail.getComponent().getClassName());
        WordActivity word = Robolectric.buildActivity(WordActivity.class, detail).setup().get();
        // The detail screen has to show the same entry, which means the click intent carries the
        // tapped position's data.
        assertEquals(all.getString(R.string.est_04),
                ((TextView) word.findViewById(R.id.txtView_Word)).getText().toString());
        assertEquals(all.getString(R.string.Desc_est_04),
                ((TextView) word.findViewById(R.id.desc)).getText().toString());
    }
}
