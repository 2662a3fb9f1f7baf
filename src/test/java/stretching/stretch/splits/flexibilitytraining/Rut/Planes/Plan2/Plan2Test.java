/*
 * Checks all 28 days of plan 2 by walking the real screens. workoutIntent goes from the home
 * screen through the Plan2Est day list to the day's info activity, whose continuar button and
 * ten-second countdown yield the workout's intent; controller and start build whatever activity an
 * intent names. The helpers then observe the fragment in content_main: waitForNext lets time pass
 * until it changes, and click presses a button in it. assertStep checks that it belongs to the
 * day's package, is a pause exactly when it has textPausa, and shows the day's exercise name. The
 * tests cover the timed run, left and right navigation, recreation and the release of a pause's
 * speech engine.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;

@RunWith(RobolectricTestRunner.class)
public class Plan2Test {

    /** Every day, from the home screen, runs on its own timers through its 15 exercises to the end. */
    @Test
    public void everyDayRunsToTheEnd() throws Exception {
        // Each day starts again from a newly built home screen activity.
        for (int day = 1; day <= 28; day++) {
            Class<?> info = infoClass(day);
            AppCompatActivity workout = startWorkout(day, info);
            // Collects the class of every step shown. The check below expects 29: 15 exercises
            // plus 14 pauses, each a distinct class.
            Set<Class<?>> steps = new HashSet<>();
            Fragment shown = shown(workout);
            for (int k = 1; k <= 15; k++) {
                if (k > 1) {
                    // For k > 1 the first wait ends exercise k - 1 into pause k, and the second
                    // ends pause k into exercise k.
                    shown = waitForNext(workout, shown);
                    assertStep(info, shown, k, true);
                    steps.add(shown.getClass());
                    shown = waitForNext(workout, shown);
                }
                assertStep(info, shown, k, false);
                steps.add(shown.getClass());
            }
            assertEquals(29, steps.size());
            // After exercise 15 no new fragment follows, so this waits up to 40 simulated seconds,
            // one at a time, for the workout to finish instead.
            for (int s = 0; s < 40 && !workout.isFinishing(); s++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEnded(workout, info);
        }
    }

    /** In every pause, "left" goes back to the exercise before it; "right" moves on. */
    @Test
    public void leftGoesBackToThePreviousExercise() throws Exception {
        for (int day = 1; day <= 28; day++) {
            Class<?> info = infoClass(day);
            AppCompatActivity workout = startWorkout(day, info);
            Fragment shown = shown(workout);
            // Each round starts on exercise k - 1. Right shows pause k, left goes back to exercise
            // k - 1, and two rights pass through pause k to exercise k, where the next round
            // starts.
            for (int k = 2; k <= 15; k++) {
                shown = click(workout, shown, R.id.right);
                assertStep(info, shown, k, true);
                shown = click(workout, shown, R.id.left);
                assertStep(info, shown, k - 1, false);
                shown = click(workout, click(workout, shown, R.id.right), R.id.right);
                assertStep(info, shown, k, false);
            }
            // Right on exercise 15 ends the workout.
            shown.getView().findViewById(R.id.right).performClick();
            assertEnded(workout, info);
        }
    }

    /** A workout that Android recreates, as on a change of theme, stays on the step it showed. */
    @Test
    public void recreatedWorkoutStaysOnItsStep() throws Exception {
        for (int day = 1; day <= 28; day++) {
            Class<?> info = infoClass(day);
            // The controller, not just the activity, is kept so that recreate() can rebuild the
            // workout the way a configuration change does.
            ActivityController<? extends Activity> workout = controller(workoutIntent(day, info));
            AppCompatActivity first = (AppCompatActivity) workout.get();
            // Right from exercise 1 shows pause 2, the step that must survive recreation.
            assertStep(info, click(first, shown(first), R.id.right), 2, true);
            workout.recreate();
            shadowOf(getMainLooper()).idle();
            // workout.get() now returns the recreated activity, whose fragment manager must again
            // hold pause 2.
            assertStep(info, shown((AppCompatActivity) workout.get()), 2, true);
            // Ends this day's workout lifecycle before the next day builds its own.
            workout.pause().stop().destroy();
        }
    }

    /** A pause releases its speech engine once the next exercise's name, spoken as it closes, is done. */
    @Test
    public void aClosedPauseReleasesItsVoiceAfterItsLastCue() throws Exception {
        Class<?> info = infoClass(3);
        AppCompatActivity workout = startWorkout(3, info);
        Fragment shown = shown(workout);
        // Nineteen rights from exercise 1 reach pause 11: an odd count r lands on pause (r + 3) /
        // 2.
        for (int i = 0; i < 19; i++) {
            shown = click(workout, shown, R.id.right);
        }
        assertStep(info, shown, 11, true);
        // The last TextToSpeech created is taken as the pause's engine. The shadow does not call
        // its init listener, so the test reports a successful init by hand.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Here the pause ends on its own timer rather than by a click, and closing it speaks
        // exercise 11's name.
        assertStep(info, waitForNext(workout, shown), 11, false);
        assertEquals(info.getField("ejercicio11").get(null), tts.getLastSpokenText());
        assertFalse(tts.isShutdown());
        // Only the utterance with id "shutDown" reporting done releases the engine.
        tts.getUtteranceProgressListener().onDone("shutDown");
        assertTrue(tts.isShutdown());
    }

    private static Class<?> infoClass(int day) throws ClassNotFoundException {
        String dia = String.format("Dia%02d", day);
        // Day 3 resolves to class Dia03 in package Dia03, under Plan2Est's package.
        return Class.forName(Plan2Est.class.getPackage().getName() + "." + dia + "." + dia);
    }

    /** Home screen, plan 2, the day's entry, "continuar" and its 10 s countdown: the workout. */
    private static AppCompatActivity startWorkout(int day, Class<?> info) throws Exception {
        return (AppCompatActivity) start(workoutIntent(day, info));
    }

    private static Intent workoutIntent(int day, Class<?> info) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPlan2).performClick();
        Activity list = start(shadowOf(main).getNextStartedActivity());
        assertEquals(Plan2Est.class, list.getClass());
        ListView lista = list.findViewById(R.id.lista);
        assertEquals(28, lista.getAdapter().getCount());
        // Clicks through the ListView itself, passing a row view from its adapter, so the item
        // click listener gets a view. Position and id are both day - 1.
        lista.performItemClick(lista.getAdapter().getView(day - 1, null, lista), day - 1, day - 1);
        Activity dia = start(shadowOf(list).getNextStartedActivity());
        assertEquals(info, dia.getClass());
        dia.findViewById(R.id.continuar).performClick();
        // Eleven seconds outlasts the ten-second start countdown; the day screen has then queued
        // the workout's intent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        return shadowOf(dia).getNextStartedActivity();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        return controller(intent).get();
    }

    private static ActivityController<? extends Activity> controller(Intent intent)
            throws ClassNotFoundException {
        // A null intent means the previous screen started nothing; the test fails here with an
        // assertion instead of a NullPointerException.
        assertNotNull(intent);
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static Fragment shown(AppCompatActivity workout) {
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static Fragment waitForNext(AppCompatActivity workout, Fragment shown) {
        // Compares by identity, so a new fragment instance counts as the next step. It gives up
        // after 40 simulated seconds and returns whatever is shown, so a stuck step fails in
        // assertStep.
        for (int s = 0; s < 40 && shown(workout) == shown; s++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return shown(workout);
    }

    private static Fragment click(AppCompatActivity workout, Fragment shown, int button) {
        shown.getView().findViewById(button).performClick();
        // idle() runs what the click posted, such as the fragment transaction, without moving the
        // clock forward.
        shadowOf(getMainLooper()).idle();
        return shown(workout);
    }

    /** Exercise k or the pause before it: its day's fragment, showing the day's exercise k. */
    private static void assertStep(Class<?> info, Fragment shown, int k, boolean pause) throws Exception {
        // A message such as "Dia03 pause 11" names the failing step.
        String step = info.getSimpleName() + (pause ? " pause " : " exercise ") + k;
        // The class may sit in any subpackage of the day's package. The added dot keeps a package
        // that merely starts with the same name from passing.
        assertTrue(step, shown.getClass().getName().startsWith(info.getPackage().getName() + "."));
        View view = shown.getView();
        // Having textPausa is what tells a pause from an exercise.
        assertEquals(step, pause, view.findViewById(R.id.textPausa) != null);
        String name = (String) info.getField(String.format("ejercicio%02d", k)).get(null);
        assertEquals(step, name, ((TextView) view.findViewById(R.id.titulo)).getText().toString());
    }

    private static void assertEnded(AppCompatActivity workout, Class<?> info) {
        // Ending means finishing and starting the day's info activity again.
        assertTrue(workout.isFinishing());
        Intent next = shadowOf(workout).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(info.getName(), next.getComponent().getClassName());
    }
}
