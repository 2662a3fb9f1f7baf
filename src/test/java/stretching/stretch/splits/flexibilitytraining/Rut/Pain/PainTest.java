/*
 * Drives the Pain routines end to end under Robolectric. openList follows the home screen's button
 * to the routine list. startWorkout opens one routine's info screen and lets its start countdown
 * run out, then builds the workout activity it started. assertStep checks the fragment in
 * content_main against the class step() expects and against the info class's exercise name.
 * startWorkout stores the info activity in a field that assertStep reads, so it must run first.
 * Each workout runs fifteen exercises, with a pause before each one but the first, and ends by
 * going back to the info screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.PainEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.ActivityFrags;

@RunWith(RobolectricTestRunner.class)
public class PainTest {
    /**
     * Prefix for every step and info class name the test builds.
     */
    private static final String PKG = "stretching.stretch.splits.flexibilitytraining.Rut.Pain.";

    /** Steps whose class is not EntNN.w.M<k> (exercise) or EntNN.p.P<k> (pause). */
    private static final Map<String, String> OTHER = new HashMap<>();

    static {
        // Each row is routine, default step suffix, actual suffix. For example "Ent03.w.M1" is
        // keyed to "Ent03.exercise.M1", both relative to PKG.
        String[][] other = {
                {"Ent03", "w.M1", "exercise.M1"}, {"Ent03", "p.P2", "pause.P2"}, {"Ent03", "p.P3", "pause.P3"},
                {"Ent04", "w.M1", "exercises.M1"}, {"Ent06", "w.M1", "exercise.ExerciseFragment"}
        };
        for (String[] o : other) {
            // Both key and value get the routine prefix, so step() can put PKG in front of either
            // one.
            OTHER.put(o[0] + "." + o[1], o[0] + "." + o[2]);
        }
    }

    private static String step(String rutina, String kind, int k) {
        String name = rutina + "." + kind + k;
        // For ("Ent03", "p.P", 2) the name "Ent03.p.P2" is overridden to PKG + "Ent03.pause.P2".
        // For ("Ent02", "w.M", 5) no entry matches, and the result is PKG + "Ent02.w.M5".
        return PKG + (OTHER.containsKey(name) ? OTHER.get(name) : name);
    }

    /**
     * Set by openList; startWorkout takes the intent the list started from it.
     */
    private PainAct list;
    /**
     * Info screen of the routine last opened by startWorkout. assertStep and the tests read its
     * static ejercicioNN, timeSerie and timePause fields by reflection.
     */
    private Activity info;

    /** MainActivity -> its button -> the routine list. */
    private ListView openList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPain).performClick();
        // The click only queues an intent; the list activity is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(PainAct.class, intent).setup().get();
        return list.findViewById(R.id.lista);
    }

    /** Opens routine n from the list, presses continuar and lets the 10 s start countdown run out. */
    private FragmentActivity startWorkout(ListView lista, int n) throws Exception {
        String rutina = String.format("Ent%02d", n);
        // List positions are zero-based, so routine n is item n - 1.
        shadowOf(lista).performItemClick(n - 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Routine n's info screen is PainEntNN in the EntNN package, for example PainEnt04 in
        // Ent04.
        assertEquals(PKG + rutina + "." + String.format("PainEnt%02d", n), intent.getComponent().getClassName());
        info = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        info.findViewById(R.id.continuar).performClick();
        // Eleven seconds outlasts the ten-second countdown with a second to spare, after which the
        // info screen has queued the workout's intent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        intent = shadowOf(info).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
    }

    private static Fragment shown(FragmentActivity workout) {
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The step in content_main is the expected class and shows exercise k's name. */
    private void assertStep(FragmentActivity workout, String rutina, String kind, int k) throws Exception {
        Fragment f = shown(workout);
        assertEquals(step(rutina, kind, k), f.getClass().getName());
        // The field is static, hence get(null); k = 7 reads ejercicio07.
        String name = (String) info.getClass().getField(String.format("ejercicio%02d", k)).get(null);
        assertEquals(rutina + " " + kind + k, name, ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void everyRoutineRunsFromTheListThroughItsFifteenExercisesToTheEnd() throws Exception {
        ListView lista = openList();
        assertEquals(6, lista.getAdapter().getCount());
        for (int n = 1; n <= 6; n++) {
            String rutina = String.format("Ent%02d", n);
            FragmentActivity workout = startWorkout(lista, n);
            // Times are stored as strings of whole seconds.
            long serie = Long.parseLong((String) info.getClass().getField("timeSerie").get(null));
            long pause = Long.parseLong((String) info.getClass().getField("timePause").get(null));
            for (int k = 1; k <= 15; k++) {
                // Exercise 1 has no pause before it; every later exercise k is preceded by pause
                // k.
                if (k > 1) {
                    assertStep(workout, rutina, "p.P", k);
                    // Half a second past the pause time lets its last tick fire and the next
                    // fragment replace it; timePause "10" idles 10500 ms.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(pause * 1000 + 500));
                }
                assertStep(workout, rutina, "w.M", k);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(serie * 1000 + 500));
            }
            // After exercise 15's time the workout finishes and starts the routine's info screen
            // again.
            assertTrue(rutina, workout.isFinishing());
            assertEquals(info.getClass().getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leftInAPauseGoesBackToThePreviousExercise() throws Exception {
        String rutina = String.format("Ent%02d", 6);
        FragmentActivity workout = startWorkout(openList(), 6);
        // From exercise 1, right skips to pause 2, and left in that pause returns to exercise 1.
        // idle() runs the posted fragment change before each check.
        shown(workout).getView().findViewById(R.id.right).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, rutina, "p.P", 2);
        shown(workout).getView().findViewById(R.id.left).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, rutina, "w.M", 1);
        // Five rights walk M1, P2, M2, P3, M3 and reach P4. Left from there must land on M3, the
        // exercise just before the pause.
        for (int i = 0; i < 5; i++) {
            shown(workout).getView().findViewById(R.id.right).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertStep(workout, rutina, "p.P", 4);
        shown(workout).getView().findViewById(R.id.left).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, rutina, "w.M", 3);
    }

    @Test
    public void pauseStopsTheStartCountdownUntilContinue() {
        shadowOf(openList()).performItemClick(0);
        Activity routine = Robolectric.buildActivity(PainEnt01.class, shadowOf(list).getNextStartedActivity()).setup().get();
        routine.findViewById(R.id.continuar).performClick();
        // The countdown is three seconds in when pausa is pressed. The next eleven seconds would
        // have finished it had it kept running, yet nothing is started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        routine.findViewById(R.id.pausa).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(routine).getNextStartedActivity());
        routine.findViewById(R.id.continuar).performClick();
        // After continuar, another eleven seconds let the info screen start the workout activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(ActivityFrags.class.getName(), shadowOf(routine).getNextStartedActivity().getComponent().getClassName());
    }
}
