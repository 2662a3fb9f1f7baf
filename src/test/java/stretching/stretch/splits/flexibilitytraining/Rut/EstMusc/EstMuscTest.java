/*
 * Runs the three routines opened directly from MainActivity buttons. Each button opens an info
 * activity, its continuar countdown launches the workout activity, and that activity's
 * content_main container cycles exercise and pause fragments. startWorkout stores the info
 * activity, whose static title and timing fields assertStep and the tests read by reflection, so
 * it must be called first. The main looper is idled by hand to step the timers.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;

/** The three EstMusc routines (EstMusc01..EstMusc03), each opened from its MainActivity button. */
@RunWith(RobolectricTestRunner.class)
public class EstMuscTest {
    /**
     * Prefix of expected class names; the routine package EntNN and the class are appended to it.
     */
    private static final String PKG = "stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.";
    /**
     * Index r is routine Ent(r + 1), so index 2 is Ent03.
     */
    private static final int[] BUTTONS = {R.id.buttonEstMusc01, R.id.buttonEstMusc02, R.id.buttonEstMusc03};

    /** Steps whose class is not EntNN.w.M<k> (exercise) or EntNN.p.P<k> (pause). */
    private static final Map<String, String> OTHER = new HashMap<>();

    static {
        // Each row maps a routine and default suffix to the actual suffix; {"Ent01", "p.P2",
        // "pause.P2"} maps "Ent01.p.P2" to "Ent01.pause.P2".
        String[][] other = {
                {"Ent01", "w.M1", "fragments.M1"}, {"Ent01", "p.P2", "pause.P2"}, {"Ent01", "p.P3", "pause.P3"},
                {"Ent02", "w.M1", "screens.M1"}};
        for (String[] o : other) {
            OTHER.put(o[0] + "." + o[1], o[0] + "." + o[2]);
        }
    }

    /**
     * Default name EntNN.kind+k unless OTHER overrides it. step("Ent02", "w.M", 1) gives PKG +
     * "Ent02.screens.M1", and step("Ent03", "w.M", 1) gives PKG + "Ent03.w.M1".
     */
    private static String step(String ent, String kind, int k) {
        String name = ent + "." + kind + k;
        return PKG + (OTHER.containsKey(name) ? OTHER.get(name) : name);
    }

    /**
     * Set by startWorkout and read by reflection for titles and timings.
     */
    private Activity info;

    /** MainActivity -> routine button -> info activity -> continuar, and the 10 s start countdown runs out. */
    private FragmentActivity startWorkout(int r) throws Exception {
        String ent = String.format("Ent%02d", r + 1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(BUTTONS[r]).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // substring(3) takes "01" from "Ent01", so button 0 must open PKG + "Ent01.EstMusc01".
        assertEquals(PKG + ent + ".EstMusc" + ent.substring(3), intent.getComponent().getClassName());
        info = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        info.findViewById(R.id.continuar).performClick();
        // 11 s outlasts the 10 s countdown, so the workout intent is already queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        intent = shadowOf(info).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
    }

    private static Fragment shown(FragmentActivity workout) {
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The step in content_main is the expected class and shows exercise k's name. */
    private void assertStep(FragmentActivity workout, String ent, String kind, int k) throws Exception {
        Fragment f = shown(workout);
        assertEquals(step(ent, kind, k), f.getClass().getName());
        // ejercicioNN is static, hence get(null); a missing field throws and fails the test.
        String name = (String) info.getClass().getField(String.format("ejercicio%02d", k)).get(null);
        assertEquals(ent + " " + kind + k, name, ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void everyRoutineRunsFromMainActivityThroughItsFifteenExercisesToTheEnd() throws Exception {
        for (int r = 0; r < BUTTONS.length; r++) {
            String ent = String.format("Ent%02d", r + 1);
            FragmentActivity workout = startWorkout(r);
            long serie = Long.parseLong((String) info.getClass().getField("timeSerie").get(null));
            long pause = Long.parseLong((String) info.getClass().getField("timePause").get(null));
            // Expected order is M1, P2, M2, ... P15, M15, with no pause before M1.
            for (int k = 1; k <= 15; k++) {
                if (k > 1) {
                    assertStep(workout, ent, "p.P", k);
                    // Pause seconds become milliseconds plus a 500 ms margin; "20" idles 20500 ms.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(pause * 1000 + 500));
                }
                assertStep(workout, ent, "w.M", k);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(serie * 1000 + 500));
            }
            // After M15, the workout must finish and start the info activity again.
            assertTrue(ent, workout.isFinishing());
            assertEquals(info.getClass().getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leftInTheFirstPauseGoesBackToTheFirstExercise() throws Exception {
        for (int r = 0; r < BUTTONS.length; r++) {
            String ent = String.format("Ent%02d", r + 1);
            FragmentActivity workout = startWorkout(r);
            // Right from M1 must show P2, and left from P2 must return to M1, in each routine.
            shown(workout).getView().findViewById(R.id.right).performClick();
            shadowOf(getMainLooper()).idle();
            assertStep(workout, ent, "p.P", 2);
            shown(workout).getView().findViewById(R.id.left).performClick();
            shadowOf(getMainLooper()).idle();
            assertStep(workout, ent, "w.M", 1);
        }
    }
}
