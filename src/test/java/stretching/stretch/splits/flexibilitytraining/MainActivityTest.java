/*
 * Checks the home screen's navigation. The launcher intent must resolve to MainActivity, each
 * button listed in MainActivity.PARTS must start its paired activity, and the DialogMenu must list
 * one entry per part plus two more.
 */
package stretching.stretch.splits.flexibilitytraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsTheHomeScreenWhoseButtonsOpenEachPart() {
        String pkg = ApplicationProvider.getApplicationContext().getPackageName();
        Intent launch = ApplicationProvider.getApplicationContext().getPackageManager().getLaunchIntentForPackage(pkg);
        // Fails if the manifest's launcher entry stops pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Every part pairs a button id with the activity class it should open, so adding a part to
        // PARTS extends this test automatically.
        for (MainActivity.Part part : MainActivity.PARTS) {
            activity.findViewById(part.button).performClick();
            // Each click records one started intent, and getNextStartedActivity consumes it, so
            // every iteration checks only its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(part.activity.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void menuEntriesOpenHomeAndSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building a DialogMenu is enough to show its dialog, which is then fetched as the latest
        // one.
        new DialogMenu(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        // The menu holds every part plus two other entries. The last entry opens settings.
        assertEquals(MainActivity.PARTS.length + 2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        assertEquals(UserSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A new menu is opened for the second tap, and the latest dialog is fetched again.
        new DialogMenu(activity);
        ListView list2 = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index 1 opens PARTS[0], so exactly one entry comes before the parts.
        shadowOf(list2).performItemClick(1);
        assertEquals(MainActivity.PARTS[0].activity.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
