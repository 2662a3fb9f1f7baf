/*
 * Drives the cool-down workouts end to end on Robolectric's virtual clock. A test opens
 * CoolDownAct's list from MainActivity, picks a routine to open its CoolEnt info activity, and
 * lets that activity's start countdown launch the workout activity. There, content_main shows
 * alternating exercise and pause fragments. step() turns a routine, kind and index into the
 * expected fragment class name, and assertStep compares it and the shown title against values read
 * by reflection from the info activity's static fields. openList must run before startWorkout,
 * because it sets list; startWorkout sets info, which assertStep reads.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.CoolEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.CoolEnt01;

@RunWith(RobolectricTestRunner.class)
public class CoolDownTest {
    /**
     * Prefix of every routine package; each step class name is built as PKG + "EstNN." + suffix.
     */
    private static final String PKG = "stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.";

    /** Steps whose class is not EstNN.w.M<k> (exercise) or EstNN.p.P<k> (pause). */
    private static final Map<String, String> OTHER = new HashMap<>();

    static {
        // Each row gives a routine, the default suffix and the class suffix that routine actually
        // uses.
        String[][] other = {
                {"Est01", "w.M1", "exercise.ExerciseTimerFragment"},
                {"Est06", "w.M2", "w.NextExerciseFragment2"}, {"Est06", "w.M3", "w.NextExerciseFragment3"},
                {"Est06", "p.P2", "p.ExercisePauseFragment2"}, {"Est06", "p.P3", "p.ExercisePauseFragment3"},
                {"Est10", "w.M1", "exercise.M1"}, {"Est10", "w.M2", "exercise.ExerciseFragmentTwo"},
                {"Est10", "w.M3", "exercise.ExerciseFragmentThree"},
                {"Est10", "p.P2", "rest.ExercisePauseFragmentTwo"},
                {"Est10", "p.P3", "rest.ExercisePauseFragmentThree"}
        };
        for (String[] o : other) {
            // For example, the key "Est06.w.M2" maps to "Est06.w.NextExerciseFragment2".
            OTHER.put(o[0] + "." + o[1], o[0] + "." + o[2]);
        }
    }

    /**
     * step("Est06", "w.M", 2) returns PKG + "Est06.w.NextExerciseFragment2", while step("Est03",
     * "p.P", 4) falls through to PKG + "Est03.p.P4".
     */
    private static String step(String rutina, String kind, int k) {
        String name = rutina + "." + kind + k;
        return PKG + (OTHER.containsKey(name) ? OTHER.get(name) : name);
    }

    /**
     * Set by openList and read by startWorkout and the single-routine tests to fetch the info
     * intent.
     */
    private CoolDownAct list;
    /**
     * Info activity of the routine being run; its class holds public static timeSerie, timePause
     * and ejercicioNN.
     */
    private Activity info;

    /** MainActivity -> its button -> the routine list. */
    private ListView openList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonCoolDown).performClick();
        // The intent that the button started is used to build the list activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(CoolDownAct.class, intent).setup().get();
        return list.findViewById(R.id.lista);
    }

    /** Opens routine n from the list, presses continuar and lets the 10 s start countdown run out. */
    private FragmentActivity startWorkout(ListView lista, int n) throws Exception {
        String rutina = String.format("Est%02d", n);
        // List positions are zero-based, so routine n sits at n - 1; n = 4 yields "Est04" at
        // position 3.
        shadowOf(lista).performItemClick(n - 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PKG + rutina + "." + String.format("CoolEnt%02d", n), intent.getComponent().getClassName());
        info = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        info.findViewById(R.id.continuar).performClick();
        // 11 s of virtual time is enough for the start countdown to finish and launch the workout.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        intent = shadowOf(info).getNextStartedActivity();
        // The workout class is taken from the started intent, so each routine's own workout
        // activity is exercised.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
    }

    private static Fragment shown(FragmentActivity workout) {
        // The step currently in the container that loadFragment replaces.
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The step in content_main is the expected class and shows exercise k's name. */
    private void assertStep(FragmentActivity workout, String rutina, String kind, int k) throws Exception {
        Fragment f = shown(workout);
        assertEquals(step(rutina, kind, k), f.getClass().getName());
        // Static field on the info class: k = 3 reads ejercicio03.
        String name = (String) info.getClass().getField(String.format("ejercicio%02d", k)).get(null);
        // The message, such as "Est10 p.P2", names the failing step.
        assertEquals(rutina + " " + kind + k, name, ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void everyRoutineRunsFromTheListThroughItsFifteenExercisesToTheEnd() throws Exception {
        ListView lista = openList();
        // There must be exactly ten routines, which the loop below visits by number.
        assertEquals(10, lista.getAdapter().getCount());
        for (int n = 1; n <= 10; n++) {
            String rutina = String.format("Est%02d", n);
            FragmentActivity workout = startWorkout(lista, n);
            long serie = Long.parseLong((String) info.getClass().getField("timeSerie").get(null));
            long pause = Long.parseLong((String) info.getClass().getField("timePause").get(null));
            // Exercise 1 follows the start countdown directly; every later exercise k is preceded
            // by pause k.
            for (int k = 1; k <= 15; k++) {
                if (k > 1) {
                    assertStep(workout, rutina, "p.P", k);
                    // The extra 500 ms makes sure the pause's timer has run out before the next
                    // check.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(pause * 1000 + 500));
                }
                assertStep(workout, rutina, "w.M", k);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(serie * 1000 + 500));
            }
            // After exercise 15 the workout activity must be finishing and must have reopened the
            // routine's info activity.
            assertTrue(rutina, workout.isFinishing());
            assertEquals(info.getClass().getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leftInAPauseGoesBackToThePreviousExercise() throws Exception {
        String rutina = String.format("Est%02d", 10);
        FragmentActivity workout = startWorkout(openList(), 10);
        shown(workout).getView().findViewById(R.id.right).performClick();
        // idle() runs only due work without advancing time, so no countdown can expire between
        // clicks.
        shadowOf(getMainLooper()).idle();
        assertStep(workout, rutina, "p.P", 2);
        shown(workout).getView().findViewById(R.id.left).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, rutina, "w.M", 1);
        // Five skips from M1 go to P2, M2, P3, M3 and then P4.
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
    public void continueWhileTheCountdownRunsStartsNoSecondCountdown() throws Exception {
        ListView lista = openList();
        shadowOf(lista).performItemClick(0);
        info = Robolectric.buildActivity(CoolEnt01.class, shadowOf(list).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.continuar).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second press arrives 2 s into the running start countdown.
        info.findViewById(R.id.continuar).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertNotNull(intent);
        // Exactly one workout start proves that the second press did not launch a second
        // countdown.
        assertNull(shadowOf(info).getNextStartedActivity());

        FragmentActivity workout = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
        final List<String> shownSteps = new ArrayList<>();
        // Registered after M1 is already showing, so only steps resumed later are recorded.
        workout.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                shownSteps.add(f.getClass().getSimpleName());
            }
        }, false);
        // The test requires Est01's first exercise to end within these 30.5 s, leaving the pause
        // step shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertStep(workout, "Est01", "p.P", 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // continuar is pressed while the pause countdown is running.
        shown(workout).getView().findViewById(R.id.continuar).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertStep(workout, "Est01", "w.M", 2);
        // The record must be exactly P2 then M2, meaning the press did not start a second timer
        // that would skip past M2.
        assertEquals("[P2, M2]", shownSteps.toString());
    }

    @Test
    public void skipInTheLastTickOfAnExerciseAdvancesOnce() throws Exception {
        FragmentActivity workout = startWorkout(openList(), 4);
        // Stops 50 ms before a 30 s exercise would end, and the next assertion requires M1 to
        // still be showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(29950));
        assertStep(workout, "Est04", "w.M", 1);
        shown(workout).getView().findViewById(R.id.right).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The skip and the timer expiring in the same window must together advance exactly one
        // step.
        assertStep(workout, "Est04", "p.P", 2);
    }

    @Test
    public void pauseStopsTheStartCountdownUntilContinue() {
        shadowOf(openList()).performItemClick(3);
        Activity routine = Robolectric.buildActivity(CoolEnt04.class, shadowOf(list).getNextStartedActivity()).setup().get();
        routine.findViewById(R.id.continuar).performClick();
        // The pause comes 3 s into the start countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        routine.findViewById(R.id.pausa).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // No launch even after 11 s shows that the pause stopped the countdown.
        assertNull(shadowOf(routine).getNextStartedActivity());
        routine.findViewById(R.id.continuar).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After continuar, the countdown completes and starts Est04's workout activity.
        assertEquals(ActivityFrags.class.getName(), shadowOf(routine).getNextStartedActivity().getComponent().getClassName());
    }
}
