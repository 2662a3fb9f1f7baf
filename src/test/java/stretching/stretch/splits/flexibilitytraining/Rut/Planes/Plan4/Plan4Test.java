/*
 * Drives plan 4 through its real screens under Robolectric: MainActivity's plan button, the day
 * list, a day's activity, its start countdown and then the workout activity. At each workout step
 * the test checks which fragment class fills content_main and which title it shows. Robolectric
 * records started intents without launching them, so each helper reads the next started intent and
 * builds that activity itself. openDayList fills list and startWorkout fills day, and the helpers
 * after them read those fields, so the two must run first. Time passes only when a test advances
 * the main looper.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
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

@RunWith(RobolectricTestRunner.class)
public class Plan4Test {
    /**
     * Ends in a dot so that appending a day-relative name such as "Dia05.Dia05" gives a full class
     * name.
     */
    private static final String PKG = "stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.";

    /** Steps whose class is not DiaNN.w.M<k> (exercise) or DiaNN.p.P<k> (pause). */
    private static final Map<String, String> OTHER = new HashMap<>();

    static {
        // Each row holds a day, the default step suffix and the class that really serves that
        // step, relative to the day's package. For example, {"Dia05", "w.M1",
        // "exercise.ExerciseFragment"} says Dia05's first exercise is
        // Dia05.exercise.ExerciseFragment.
        String[][] other = {
                {"Dia05", "w.M1", "exercise.ExerciseFragment"}, {"Dia05", "p.P2", "pause.Exercise2PauseFragment"},
                {"Dia05", "w.M2", "exercise.Exercise2Fragment"}, {"Dia05", "p.P3", "pause.Exercise3PauseFragment"},
                {"Dia05", "w.M3", "exercise.Exercise3Fragment"},
                {"Dia06", "w.M1", "fragments.ExerciseFragment"}, {"Dia07", "w.M1", "exercise.ExerciseFragment"},
                {"Dia08", "w.M1", "fragments.ExerciseFragment"}, {"Dia08", "p.P2", "pause.ExercisePauseFragment2"},
                {"Dia08", "w.M2", "fragments.ExerciseFragment2"}, {"Dia08", "p.P3", "pause.ExercisePauseFragment3"},
                {"Dia08", "w.M3", "fragments.ExerciseFragment3"},
                {"Dia10", "p.P2", "pause.Exercise2PauseFragment"}, {"Dia10", "w.M2", "exercise.Exercise2Fragment"},
                {"Dia10", "p.P3", "pause.Exercise3PauseFragment"}, {"Dia10", "w.M3", "exercise.Exercise3Fragment"},
                {"Dia11", "w.M1", "exercise.ExerciseFragment"}, {"Dia12", "w.M1", "fragments.ExerciseScreenOne"},
                {"Dia15", "w.M1", "exercise.M1"}, {"Dia17", "w.M1", "fragments.M1"},
                {"Dia18", "w.M1", "exercise.M1"}, {"Dia19", "w.M1", "w.ExerciseFragment"},
                {"Dia20", "w.M1", "exercise.ExerciseFragment"}, {"Dia22", "w.M1", "session.M1"},
                {"Dia26", "w.M1", "exercise.M1"}, {"Dia27", "w.M1", "fragments.M1"},
                {"Dia28", "w.M1", "exercise.M1"}};
        for (String[] o : other) {
            // The day is prefixed to both key and value so the key has the same form step builds
            // for its lookup.
            OTHER.put(o[0] + "." + o[1], o[0] + "." + o[2]);
        }
    }

    /**
     * Builds the expected class name of a step. step("Dia05", "p.P", 2) forms "Dia05.p.P2", finds
     * it in OTHER and returns PKG + "Dia05.pause.Exercise2PauseFragment". step("Dia01", "w.M", 3)
     * is not in OTHER and returns PKG + "Dia01.w.M3".
     */
    private static String step(String dia, String kind, int k) {
        String name = dia + "." + kind + k;
        return PKG + (OTHER.containsKey(name) ? OTHER.get(name) : name);
    }

    /**
     * Set by openDayList; startWorkout reads the intents this activity starts.
     */
    private Plan4Est list;
    /**
     * Set by startWorkout and read later for the day class's static fields, so it always refers to
     * the most recently opened day.
     */
    private Activity day;

    /** MainActivity -> plan 4 button -> day list. */
    private ListView openDayList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPlan4).performClick();
        // The click only records the intent; the list activity is then built from it so it
        // receives the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(Plan4Est.class, intent).setup().get();
        return list.findViewById(R.id.lista);
    }

    /** Opens day d from the list, presses continuar and lets the 10 s start countdown run out. */
    private FragmentActivity startWorkout(ListView lista, int d) throws Exception {
        // %02d pads to two digits, so d = 5 gives "Dia05" and d = 28 gives "Dia28".
        String dia = String.format("Dia%02d", d);
        // List positions start at zero, so day 1 is row 0.
        shadowOf(lista).performItemClick(d - 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Each day's activity is expected to be a class named after its own package, such as
        // Dia05.Dia05.
        assertEquals(PKG + dia + "." + dia, intent.getComponent().getClassName());
        day = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        day.findViewById(R.id.continuar).performClick();
        // One second past the 10 s countdown, so a finish callback due at exactly ten seconds has
        // surely run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        intent = shadowOf(day).getNextStartedActivity();
        // The workout class is taken from the intent and not named here. asSubclass throws
        // ClassCastException if that class is not a FragmentActivity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
    }

    private static Fragment shown(FragmentActivity workout) {
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The step in content_main is the expected class and shows exercise k's name. */
    private void assertStep(FragmentActivity workout, String dia, String kind, int k) throws Exception {
        Fragment f = shown(workout);
        // Compares the shown fragment's class against the name step derives, including any OTHER
        // override.
        assertEquals(step(dia, kind, k), f.getClass().getName());
        // Reads a public static String on the day class, such as ejercicio03 for k = 3; get(null)
        // works because the field is static. A pause step k is checked against exercise k's name,
        // the exercise it leads into.
        String name = (String) day.getClass().getField(String.format("ejercicio%02d", k)).get(null);
        // The first argument is only the failure message, such as "Dia05 p.P4".
        assertEquals(dia + " " + kind + k, name, ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void everyDayRunsFromTheDayListThroughItsFifteenExercisesToTheEnd() throws Exception {
        ListView lista = openDayList();
        assertEquals(28, lista.getAdapter().getCount());
        for (int d = 1; d <= 28; d++) {
            String dia = String.format("Dia%02d", d);
            FragmentActivity workout = startWorkout(lista, d);
            // Both times are stored as Strings of whole seconds. Long.parseLong throws
            // NumberFormatException if one is not numeric.
            long serie = Long.parseLong((String) day.getClass().getField("timeSerie").get(null));
            long pause = Long.parseLong((String) day.getClass().getField("timePause").get(null));
            // The expected order is M1, P2, M2, P3 … P15, M15: 15 exercises and 14 pauses, with no
            // pause before the first exercise.
            for (int k = 1; k <= 15; k++) {
                if (k > 1) {
                    assertStep(workout, dia, "p.P", k);
                    // Half a second beyond the pause time lets the finishing tick run. For
                    // example, a pause of "10" advances 10500 ms.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(pause * 1000 + 500));
                }
                assertStep(workout, dia, "w.M", k);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(serie * 1000 + 500));
            }
            // Once M15's time runs out, the workout must be finishing and must have started the
            // day's activity class again.
            assertTrue(dia, workout.isFinishing());
            assertEquals(day.getClass().getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leftInAPauseGoesBackToThePreviousExercise() throws Exception {
        // Day 5 is used because several of its steps have classes overridden in OTHER.
        FragmentActivity workout = startWorkout(openDayList(), 5);
        // Each right click advances one step, so five clicks from M1 pass P2, M2, P3 and M3 and
        // stop on P4.
        for (int i = 0; i < 5; i++) {
            shown(workout).getView().findViewById(R.id.right).performClick();
            // idle runs the fragment transaction the click posted without advancing the clock, so
            // no countdown fires between clicks.
            shadowOf(getMainLooper()).idle();
        }
        assertStep(workout, "Dia05", "p.P", 4);
        // From P4, left is expected to return to exercise M3 and not to pause P3.
        shown(workout).getView().findViewById(R.id.left).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, "Dia05", "w.M", 3);
    }
}
