/*
 * Runs all 28 days of plan 1 under Robolectric. Each day goes from the home screen's plan 1 button
 * through the day list, the day's info screen and its continuar countdown into a workout activity
 * that swaps exercise and pause fragments in content_main. openDayList stores the list activity
 * and startWorkout stores the day activity in fields that assertStep and the tests read
 * afterwards. step derives each expected fragment class from a default name pattern unless the
 * parsed exception table overrides it. The main looper's virtual clock advances only inside the
 * tests, in 100 ms slices in runStep or in fixed spans elsewhere.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
public class Plan1Test {
    private static final String PKG = "stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.";

    /** Steps whose class is not DiaNN.w.M<k> (exercise) or DiaNN.p.P<k> (pause). */
    private static final String[] OTHER = {
            "Dia03 w.M1=exercise.M1 p.P4=pause.ExercisePauseFragment4 w.M4=exercise.ExerciseRestFragment4"
                    + " p.P5=pause.ExercisePauseFragment5 p.P12=pause.ExercisePauseFragment12"
                    + " w.M12=exercise.ExerciseFragment12 p.P13=pause.ExercisePauseFragment13",
            "Dia04 p.P14=pause.P14 p.P15=pause.P15",
            "Dia05 p.P10=pause.P10 p.P11=pause.P11",
            "Dia06 p.P6=pause.P6 p.P7=pause.P7",
            "Dia08 p.P8=pause.P8 p.P9=pause.P9 p.P10=pause.PausePageTen w.M10=workout.StretchPageTen"
                    + " p.P11=pause.PausePageEleven",
            "Dia09 w.M1=fragments.M1 p.P2=pause.P2 p.P3=pause.P3",
            "Dia10 p.P4=pause.P4 p.P5=pause.P5 p.P10=pause.P10 p.P11=pause.P11",
            "Dia11 w.M1=exercise.M1",
            "Dia13 w.M1=exercisefragments.M1 p.P12=pause.P12 p.P13=pause.P13 p.P14=pause.ExercisePause14"
                    + " w.M14=exercises.FollowingStretchFragment14 p.P15=pause.ExercisePause15"
                    + " w.M15=exercises.FollowingStretchFragment15",
            "Dia14 w.M1=exercise.M1 p.P6=pause.PauseExercise6Fragment w.M6=exercise.Exercise6Fragment"
                    + " p.P7=pause.PauseExercise7Fragment",
            "Dia15 p.P4=pause.P4 p.P5=pause.P5",
            "Dia17 p.P4=pause.P4 p.P5=pause.P5 p.P6=pause.P6 p.P7=pause.P7",
            "Dia18 p.P4=pause.P4 p.P5=pause.P5 p.P8=pause.P8 p.P9=pause.P9",
            "Dia21 w.M1=frags.M1 p.P6=pause.P6 p.P7=pause.P7 p.P8=pause.P8 p.P9=pause.P9 p.P14=pause.P14"
                    + " p.P15=pause.P15",
            "Dia22 w.M1=exercise.M1",
            "Dia23 p.P8=pause.P8 p.P9=pause.P9",
            "Dia24 p.P2=pause.P2 p.P3=pause.P3 p.P10=pause.P10 p.P11=pause.P11",
            "Dia25 p.P4=pause.P4 p.P5=pause.P5",
            "Dia27 w.M1=exercise.ExerciseFragment p.P2=pause.PauseFragment w.M2=exercise.ExerciseTwoFragment"
                    + " p.P3=pause.ExercisePauseThreeFragment p.P10=pause.P10 p.P11=pause.P11"};

    /**
     * Filled once from OTHER. Each entry starts with its day, followed by space-separated
     * key=value pairs, so "Dia04 p.P14=pause.P14" adds Dia04.p.P14 mapped to Dia04.pause.P14. Keys
     * and values may contain neither spaces nor '=', and a repeated key keeps its last value.
     */
    private static final Map<String, String> STEPS = new HashMap<>();

    static {
        for (String day : OTHER) {
            String[] parts = day.split(" ");
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=");
                STEPS.put(parts[0] + "." + kv[0], parts[0] + "." + kv[1]);
            }
        }
    }

    /**
     * With kind "w.M" or "p.P": ("Dia02", "w.M", 7) falls back to PKG + "Dia02.w.M7", while
     * ("Dia08", "w.M", 10) becomes PKG + "Dia08.workout.StretchPageTen".
     */
    private static String step(String dia, String kind, int k) {
        String name = dia + "." + kind + k;
        return PKG + (STEPS.containsKey(name) ? STEPS.get(name) : name);
    }

    /**
     * list is set by openDayList and read by startWorkout for the started intent; day is set by
     * startWorkout and supplies the static exercise names and step times.
     */
    private Plan1Est list;
    private Activity day;

    /** MainActivity -> plan 1 button -> day list. */
    private ListView openDayList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPlan1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(Plan1Est.class, intent).setup().get();
        return list.findViewById(R.id.lista);
    }

    /** Opens day d from the list, presses continuar and lets the 10 s start countdown run out. */
    private FragmentActivity startWorkout(ListView lista, int d) throws Exception {
        String dia = String.format("Dia%02d", d);
        // Rows are zero-based, so day d is row d-1, and the intent it starts must name the class
        // DiaNN.DiaNN in that day's subpackage.
        shadowOf(lista).performItemClick(d - 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PKG + dia + "." + dia, intent.getComponent().getClassName());
        day = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        day.findViewById(R.id.continuar).performClick();
        // Eleven seconds of virtual time fire every timer due by then, so the day screen has
        // queued the workout intent before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        intent = shadowOf(day).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
    }

    private static Fragment shown(FragmentActivity workout) {
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Runs the looper until the step shown changes, for at most the step's time and a second. */
    private static void runStep(FragmentActivity workout, long seconds) {
        Fragment current = shown(workout);
        // The change check compares fragment identity, so even a new instance of the same class
        // ends the wait. A 10 s step lets t run from 0 to 11000, which is at most 111 slices.
        // Stopping at the change keeps the next step's time from being used up, and a step that
        // never changes only ends the loop, leaving the failure to the next assertStep.
        for (long t = 0; t <= seconds * 1000 + 1000 && shown(workout) == current; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The step in content_main is the expected class and shows exercise k's name. */
    private void assertStep(FragmentActivity workout, String dia, String kind, int k) throws Exception {
        Fragment f = shown(workout);
        assertEquals(step(dia, kind, k), f.getClass().getName());
        // Names are public static String fields ejercicio01 to ejercicio15 on the day class, read
        // by reflection; a pause k is checked against the name of exercise k.
        String name = (String) day.getClass().getField(String.format("ejercicio%02d", k)).get(null);
        assertEquals(dia + " " + kind + k, name, ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void everyDayRunsFromTheDayListThroughItsFifteenExercisesToTheEnd() throws Exception {
        ListView lista = openDayList();
        // One list activity serves all 28 days; each item click queues one intent, which is read
        // in order.
        assertEquals(28, lista.getAdapter().getCount());
        for (int d = 1; d <= 28; d++) {
            String dia = String.format("Dia%02d", d);
            FragmentActivity workout = startWorkout(lista, d);
            // Both times are whole seconds stored as strings and become runStep's limit for
            // exercises and pauses respectively.
            long serie = Long.parseLong((String) day.getClass().getField("timeSerie").get(null));
            long pause = Long.parseLong((String) day.getClass().getField("timePause").get(null));
            for (int k = 1; k <= 15; k++) {
                // Exercise 1 follows the start countdown directly, and pause k sits before
                // exercise k for k from 2 to 15.
                if (k > 1) {
                    assertStep(workout, dia, "p.P", k);
                    runStep(workout, pause);
                }
                assertStep(workout, dia, "w.M", k);
                runStep(workout, serie);
            }
            // The last exercise must finish the workout and start the day screen again.
            assertTrue(dia, workout.isFinishing());
            assertEquals(day.getClass().getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leftInAPauseGoesBackToThePreviousExercise() throws Exception {
        FragmentActivity workout = startWorkout(openDayList(), 3);
        // From exercise 1, five right clicks land on P4, which for Dia03 is the class
        // pause.ExercisePauseFragment4; left must then return to exercise 3 under its default
        // name.
        for (int i = 0; i < 5; i++) {
            shown(workout).getView().findViewById(R.id.right).performClick();
            // idle commits pending fragment transactions without moving the clock, so no timer
            // advances between clicks.
            shadowOf(getMainLooper()).idle();
        }
        assertStep(workout, "Dia03", "p.P", 4);
        shown(workout).getView().findViewById(R.id.left).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, "Dia03", "w.M", 3);
    }

    @Test
    public void pauseAndContinueWithinOneTickLeavesOneCountdown() throws Exception {
        FragmentActivity workout = startWorkout(openDayList(), 1);
        // Moves 2050 ms into exercise 1; the two clicks below run synchronously with no looper
        // idle between them, so they fall within one tick.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2050));
        View exercise = shown(workout).getView();
        exercise.findViewById(R.id.pausa).performClick();
        exercise.findViewById(R.id.continuar).performClick();
        final int[] updates = {0};
        ((TextView) exercise.findViewById(R.id.timer)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updates[0]++;
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // More than 11 text changes in that one second fail the test, as the message puts it, one
        // countdown shows the time once a tick.
        assertTrue("one countdown shows the time once a tick: " + updates[0], updates[0] <= 11);
        // A further 28 s, about 31 s after exercise 1 began, must carry the workout on to the
        // pause before exercise 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertStep(workout, "Dia01", "p.P", 2);
    }
}
