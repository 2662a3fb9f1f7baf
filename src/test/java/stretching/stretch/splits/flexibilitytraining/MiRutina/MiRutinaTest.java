/*
 * Exercises the My Routine feature through its screens while reading the day-3 favourites store
 * directly. One test adds an exercise from a tab, sees it in the day list, removes it, re-adds it
 * and removes it again. The other checks that a day's done mark survives a freshly built home
 * screen.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.uniquestudio.library.CircleCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3.MiRutina1Frag2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler3;
import stretching.stretch.splits.flexibilitytraining.R;

@RunWith(RobolectricTestRunner.class)
public class MiRutinaTest {

    /**
     * Opens My Routine from a fresh MainActivity. The looper is run so that the fragment
     * transaction commits before the fragment is looked up in content_main.
     */
    private static MiRutinaHomeFragment openMyRoutine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonMiRutina).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MiRutinaHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static void tapFavourite(RecyclerView list, int position) {
        // Idling first lets the list bind its rows, so the holder at position exists before its
        // favourite button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgButton_Favourite).performClick();
    }

    @Test
    public void addFromATabSeeItInTheDayListThenRemoveIt() {
        MiRutinaHomeFragment home = openMyRoutine();
        home.getView().findViewById(R.id.button3).performClick();
        Intent intent = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(FavouriteListActivity3.class.getName(), intent.getComponent().getClassName());
        FavouriteListActivity3 day = Robolectric.buildActivity(FavouriteListActivity3.class, intent).setup().get();
        // A second handler on the same database lets the test read stored favourites without going
        // through the UI. It is closed at the end of the test.
        DBSQLiteHandler3 store = new DBSQLiteHandler3(day);

        day.findViewById(R.id.tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MiRutina1Frag2 tab = (MiRutina1Frag2) day.getSupportFragmentManager().findFragmentById(R.id.content_main);
        tapFavourite((RecyclerView) tab.getView().findViewById(R.id.reciclador), 0);
        // The store keeps the string resource id of the exercise, not its text, so the comparison
        // is against R.string.est_03 itself.
        assertEquals(R.string.est_03, store.getWords().get(0).getWord());

        day.findViewById(R.id.tab0).performClick();
        RecyclerView list = day.findViewById(R.id.lista);
        shadowOf(Looper.getMainLooper()).idle();
        // The day tab lists exactly the one favourite added from tab 2.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(day.getString(R.string.est_03), ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.txtView_Word)).getText().toString());

        // Remove, then the same button adds it back and removes it again.
        tapFavourite(list, 0);
        assertTrue(store.getWords().isEmpty());
        // The removed row is still shown until the tab is selected again, so position 0 still
        // exists and the same button toggles the favourite back on.
        tapFavourite(list, 0);
        assertEquals(1, store.getWords().size());
        tapFavourite(list, 0);
        assertTrue(store.getWords().isEmpty());

        day.findViewById(R.id.tab0).performClick();
        // Selecting the tab again reloads from the store, which is now empty.
        assertEquals(0, list.getAdapter().getItemCount());
        store.close();
    }

    @Test
    public void aDayTickedAsDoneStaysTicked() {
        MiRutinaHomeFragment home = openMyRoutine();
        ((CircleCheckBox) home.getView().findViewById(R.id.circle_check_box_02)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MiRutinaHomeFragment again = openMyRoutine();
        // A completely new MainActivity shows day 2 still ticked and day 1 not, so the state is
        // stored per day.
        assertTrue(((CircleCheckBox) again.getView().findViewById(R.id.circle_check_box_02)).isChecked());
        assertFalse(((CircleCheckBox) again.getView().findViewById(R.id.circle_check_box_01)).isChecked());
    }
}
