/*
 * Runs plan 5's 28 days through the real screens. openDayList reaches Plan5Est from the home
 * screen. startWorkout opens a day and returns the workout started after its ten-second countdown,
 * keeping the day activity in day for reflection on its static fields. step() builds each step's
 * expected class from the default DiaNN.w.M<k> and DiaNN.p.P<k> names and the overrides in OTHER;
 * assertStep compares that class and the shown exercise name with the fragment in content_main.
 * The tests also check that continuar does not add a second countdown, that the day screen's
 * countdown stops while it is in the background, and that a pause holds in a step's last moments.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.ActivityFrags;

@RunWith(RobolectricTestRunner.class)
public class Plan5Test {
    private static final String PKG = "stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.";

    /** Steps whose class is not DiaNN.w.M<k> (exercise) or DiaNN.p.P<k> (pause). */
    private static final Map<String, String> OTHER = new HashMap<>();

    static {
        // Each row is day, default step suffix, actual suffix. For example "Dia02.w.M8" is keyed
        // to "Dia02.fragments.ExerciseFragment8".
        String[][] other = {
                {"Dia02", "w.M1", "workout.M1"}, {"Dia02", "p.P2", "pause.P2"},
                {"Dia02", "p.P3", "pause.P3"}, {"Dia02", "w.M8", "fragments.ExerciseFragment8"},
                {"Dia02", "p.P8", "pause.ExercisePauseFragment8"}, {"Dia02", "w.M9", "fragments.ExerciseFragment9"},
                {"Dia02", "p.P9", "pause.ExercisePauseFragment9"}, {"Dia03", "w.M1", "exercise.M1"},
                {"Dia04", "w.M1", "exercise.M1"}, {"Dia04", "p.P14", "pause.P14"},
                {"Dia04", "p.P15", "pause.P15"}, {"Dia06", "w.M1", "screens.M1"},
                {"Dia07", "p.P4", "pause.P4"}, {"Dia07", "p.P5", "pause.P5"},
                {"Dia08", "w.M1", "exercise.ExerciseFragment"}, {"Dia08", "w.M2", "exercise.ExerciseFragment2"},
                {"Dia08", "p.P2", "pause.ExercisePauseFragment2"}, {"Dia08", "p.P3", "pause.ExercisePauseFragment3"},
                {"Dia09", "w.M1", "screens.M1"}, {"Dia12", "w.M1", "workout.M1"},
                {"Dia12", "p.P2", "pause.P2"}, {"Dia12", "p.P3", "pause.P3"},
                {"Dia13", "w.M1", "exercise.ExerciseFragment"}, {"Dia16", "w.M1", "exercise.ExerciseFragment"},
                {"Dia16", "w.M8", "exercise.ExerciseStageEightFragment"}, {"Dia16", "p.P8", "pause.ExercisePauseEightFragment"},
                {"Dia16", "p.P9", "pause.ExercisePauseNineFragment"}, {"Dia17", "w.M1", "screens.M1"},
                {"Dia17", "w.M4", "screens.ExerciseFragmentFour"}, {"Dia17", "p.P4", "pause.ExercisePauseStepFour"},
                {"Dia17", "p.P5", "pause.ExercisePauseStepFive"}, {"Dia17", "p.P12", "pause.P12"},
                {"Dia17", "p.P13", "pause.P13"}, {"Dia18", "w.M1", "fragments.ExerciseTimerFragment"},
                {"Dia18", "w.M10", "fragments.ExerciseFragment10"}, {"Dia18", "p.P10", "pause.ExercisePauseFragment10"},
                {"Dia18", "p.P11", "pause.ExercisePauseFragment11"}, {"Dia19", "w.M1", "exercise.M1"},
                {"Dia21", "w.M1", "exercise.ExerciseTimerFragment"}, {"Dia22", "w.M1", "exercise.M1"},
                {"Dia24", "w.M1", "exercise.ExerciseFragment"}, {"Dia24", "w.M2", "exercise.NextExerciseScreen"},
                {"Dia24", "p.P2", "pause.ExercisePauseA"}, {"Dia24", "p.P3", "pause.ExercisePauseB"},
                {"Dia25", "p.P2", "pause.P2"}, {"Dia25", "p.P3", "pause.P3"},
                {"Dia26", "w.M1", "workout.ExerciseFragment"}, {"Dia26", "p.P14", "pause.P14"},
                {"Dia26", "p.P15", "pause.P15"}, {"Dia27", "w.M1", "workout.M1"},
                {"Dia27", "p.P4", "pause.P4"}, {"Dia27", "p.P5", "pause.P5"}};
        for (String[] o : other) {
            // Both sides get the day prefix, so step() only has to put PKG in front.
            OTHER.put(o[0] + "." + o[1], o[0] + "." + o[2]);
        }
    }

    private static String step(String dia, String kind, int k) {
        String name = dia + "." + kind + k;
        // ("Dia18", "p.P", 10) gives PKG + "Dia18.pause.ExercisePauseFragment10". ("Dia18", "p.P",
        // 6) has no entry and stays PKG + "Dia18.p.P6".
        return PKG + (OTHER.containsKey(name) ? OTHER.get(name) : name);
    }

    /**
     * Day list from openDayList; startWorkout takes the intents it starts.
     */
    private Plan5Est list;
    /**
     * Day screen opened last by startWorkout. assertStep, assertEnded and the tests reflect on its
     * static fields.
     */
    private Activity day;

    /** MainActivity -> plan 5 button -> day list. */
    private ListView openDayList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPlan5).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(Plan5Est.class, intent).setup().get();
        return list.findViewById(R.id.lista);
    }

    /** Opens day d from the list, presses continuar and lets the 10 s start countdown run out. */
    private FragmentActivity startWorkout(ListView lista, int d) throws Exception {
        String dia = String.format("Dia%02d", d);
        // Items are zero-based, so day d is item d - 1.
        shadowOf(lista).performItemClick(d - 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PKG + dia + "." + dia, intent.getComponent().getClassName());
        day = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
        day.findViewById(R.id.continuar).performClick();
        // Eleven seconds outlasts the ten-second start countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        intent = shadowOf(day).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
    }

    private static Fragment shown(FragmentActivity workout) {
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The step in content_main is the expected class and shows exercise k's name. */
    private void assertStep(FragmentActivity workout, String dia, String kind, int k) throws Exception {
        Fragment f = shown(workout);
        assertEquals(step(dia, kind, k), f.getClass().getName());
        // get(null) reads the static field; k = 3 reads ejercicio03.
        String name = (String) day.getClass().getField(String.format("ejercicio%02d", k)).get(null);
        assertEquals(dia + " " + kind + k, name, ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
    }

    private static void click(FragmentActivity workout, int id) {
        shown(workout).getView().findViewById(id).performClick();
        // idle() runs the posted fragment change before the caller checks the step.
        shadowOf(getMainLooper()).idle();
    }

    /** The workout has ended the way its exit button ends it: finishing, back on the day's screen. */
    private void assertEnded(FragmentActivity workout, String dia) {
        assertTrue(dia, workout.isFinishing());
        // The intent queued on finishing must name the day's activity class.
        assertEquals(day.getClass().getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyDayRunsFromTheDayListThroughItsFifteenExercisesToTheEnd() throws Exception {
        ListView lista = openDayList();
        assertEquals(28, lista.getAdapter().getCount());
        for (int d = 1; d <= 28; d++) {
            String dia = String.format("Dia%02d", d);
            FragmentActivity workout = startWorkout(lista, d);
            long serie = Long.parseLong((String) day.getClass().getField("timeSerie").get(null));
            long pause = Long.parseLong((String) day.getClass().getField("timePause").get(null));
            for (int k = 1; k <= 15; k++) {
                // Only exercises 2 to 15 are preceded by a pause.
                if (k > 1) {
                    assertStep(workout, dia, "p.P", k);
                    // Half a second past the step's time lets its last tick fire; timePause "10"
                    // idles 10500 ms.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(pause * 1000 + 500));
                }
                assertStep(workout, dia, "w.M", k);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(serie * 1000 + 500));
            }
            assertEnded(workout, dia);
        }
    }

    @Test
    public void rightSkipsToTheNextStepAndLeftInAPauseGoesBackToThePreviousExercise() throws Exception {
        ListView lista = openDayList();
        for (int d = 1; d <= 28; d++) {
            String dia = String.format("Dia%02d", d);
            FragmentActivity workout = startWorkout(lista, d);
            // Each round starts on exercise k. Right skips to pause k + 1, left returns to
            // exercise k, and two rights pass through pause k + 1 to exercise k + 1 for the next
            // round.
            for (int k = 1; k < 15; k++) {
                assertStep(workout, dia, "w.M", k);
                click(workout, R.id.right);
                assertStep(workout, dia, "p.P", k + 1);
                click(workout, R.id.left);
                assertStep(workout, dia, "w.M", k);
                click(workout, R.id.right);
                click(workout, R.id.right);
            }
            assertStep(workout, dia, "w.M", 15);
            // Right on the last exercise must end the workout the same way the timed run does.
            click(workout, R.id.right);
            assertEnded(workout, dia);
        }
    }

    @Test
    public void continueWhileTheCountdownRunsLeavesOneCountdown() throws Exception {
        FragmentActivity workout = startWorkout(openDayList(), 18);
        // Lets day 18's first exercise run a little over two seconds, so its countdown is still
        // running when continuar is pressed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2050));
        View exercise = shown(workout).getView();
        exercise.findViewById(R.id.continuar).performClick();
        // A one-element array lets the anonymous watcher increment a counter the test reads
        // afterwards. The watcher is attached after the click, so only text changes during the
        // following second are counted.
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
        // The test treats more than 11 timer text changes in that second as a second countdown
        // updating the view alongside the first.
        assertTrue("one countdown shows the time once a tick: " + updates[0], updates[0] <= 11);
    }

    @Test
    public void leavingTheDayScreenStopsItsCountdownUntilItComesBack() {
        ListView lista = openDayList();
        // Item 4 is day 5, whose activity and workout classes are imported.
        shadowOf(lista).performItemClick(4);
        ActivityController<Dia05> controller =
                Robolectric.buildActivity(Dia05.class, shadowOf(list).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.continuar).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pausing and stopping sends the day screen to the background three seconds into its
        // countdown.
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Eleven seconds in the background start nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // After restart and resume, the countdown runs again and starts Dia05's workout within
        // eleven more seconds.
        controller.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(ActivityFrags.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseInTheLastTickOfAPauseStaysOnIt() throws Exception {
        FragmentActivity workout = startWorkout(openDayList(), 18);
        // Nine rights from exercise 1 reach pause 6.
        for (int i = 0; i < 9; i++) {
            click(workout, R.id.right);
        }
        assertStep(workout, "Dia18", "p.P", 6);
        long pause = Long.parseLong((String) day.getClass().getField("timePause").get(null));
        // Stops 50 ms before the pause's time is up, so pausa lands in its last tick; timePause
        // "10" idles 9950 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(pause * 1000 - 50));
        click(workout, R.id.pausa);
        // A full second more would have ended the pause had it kept running, yet pause 6 must
        // still be shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertStep(workout, "Dia18", "p.P", 6);
    }
}
