/*
 * Runs the 28 days of plan 3 through the app's screens and checks each step's fragment class
 * exactly. OTHER lists, per day, the steps whose classes leave the default DiaNN.w.M<k> and
 * DiaNN.p.P<k> scheme; the static block turns it into STEPS, which step() consults. openDayList
 * reaches Plan3Est from the home screen and keeps it in list. startWorkout opens a day through
 * that list, stores the day activity in day, and returns the workout started after the countdown;
 * assertStep and the tests reflect on that stored activity. runStep advances time only until the
 * shown step changes.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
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
import org.robolectric.shadows.ShadowTextToSpeech;

import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.exercise.ActivityFrags;

@RunWith(RobolectricTestRunner.class)
public class Plan3Test {
    private static final String PKG = "stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.";

    /** Steps whose class is not DiaNN.w.M<k> (exercise) or DiaNN.p.P<k> (pause). */
    private static final String[] OTHER = {
            "Dia02 w.M1=exercise.ExerciseFragment p.P6=pause.P6 p.P7=pause.P7 p.P12=pause.P12"
                    + " p.P13=pause.P13",
            "Dia03 p.P6=pause.ExercisePauseSixFragment w.M6=fragments.ExerciseSixthFragment"
                    + " p.P7=pause.ExercisePauseSevenFragment",
            "Dia04 w.M1=screens.ExerciseFragment p.P6=pause.ExercisePauseSixFragment"
                    + " w.M6=exercises.ExerciseScreenSixFragment p.P7=pause.ExercisePauseSevenFragment",
            "Dia05 p.P8=pause.ExercisePause08Fragment w.M8=frags.ExerciseFragment8"
                    + " p.P9=pause.ExercisePause09Fragment",
            "Dia06 p.P6=pause.P6 p.P7=pause.P7",
            "Dia07 w.M1=exercise.ExerciseFrag p.P2=pause.P2 p.P3=pause.P3"
                    + " p.P6=pause.ExercisePause6Fragment w.M6=exercise.ExerciseScreen6Fragment"
                    + " p.P7=pause.ExercisePause7Fragment w.M7=exercise.ExerciseFragment7"
                    + " p.P8=pause.ExercisePauseFragment8 w.M8=exercise.ExerciseFragment8"
                    + " p.P9=pause.ExercisePauseFragment9",
            "Dia08 p.P8=pause.ExercisePause08Fragment w.M8=exercises.ExerciseFragmentEight"
                    + " p.P9=pause.ExercisePause09Fragment",
            "Dia09 p.P6=pause.P6 p.P7=pause.P7",
            "Dia10 w.M1=session.M1 p.P4=pause.P4 p.P5=pause.P5",
            "Dia12 w.M1=exercise.ExerciseFragment",
            "Dia13 w.M1=workout.ExerciseFragment p.P12=pause.P12 p.P13=pause.P13",
            "Dia14 w.M1=exercises.ExerciseFragment",
            "Dia15 w.M1=exercise.M1",
            "Dia18 w.M1=exercise.M1 p.P4=pause.Exercise4PauseFragment"
                    + " w.M4=exercise.Exercise4Fragment p.P5=pause.Exercise5PauseFragment",
            "Dia19 w.M1=fragments.ExerciseFragment p.P2=pause.ExercisePauseFragment"
                    + " w.M2=fragments.NextExerciseFragment p.P3=pause.ExercisePauseAdvanceFragment",
            "Dia20 p.P8=pause.P8 p.P9=pause.P9",
            "Dia21 w.M1=exercise.ExerciseFragment p.P8=pause.ExercisePauseEight"
                    + " w.M8=exercise.ExerciseEightFragment p.P9=pause.ExercisePauseNine",
            "Dia22 w.M1=exercise.M1 p.P6=pause.P6 p.P7=pause.P7",
            "Dia27 w.M1=fragments.ExerciseFragment p.P2=pause.ExercisePauseTwoFragment"
                    + " w.M2=fragments.ExerciseTwoFragment p.P3=pause.ExercisePauseThreeFragment"};

    /**
     * Built once from OTHER, whose entries are a day followed by space-separated key=value pairs.
     * For example, "Dia06.p.P6" maps to "Dia06.pause.P6".
     */
    private static final Map<String, String> STEPS = new HashMap<>();

    static {
        for (String day : OTHER) {
            // parts[0] is the day, and it prefixes both sides of every pair that follows it.
            String[] parts = day.split(" ");
            for (int i = 1; i < parts.length; i++) {
                // kv[0] is the default step suffix and kv[1] the class actually used, both
                // relative to the day's package.
                String[] kv = parts[i].split("=");
                STEPS.put(parts[0] + "." + kv[0], parts[0] + "." + kv[1]);
            }
        }
    }

    private static String step(String dia, String kind, int k) {
        String name = dia + "." + kind + k;
        // ("Dia03", "w.M", 6) becomes PKG + "Dia03.fragments.ExerciseSixthFragment". ("Dia03",
        // "w.M", 5) has no entry and stays PKG + "Dia03.w.M5".
        return PKG + (STEPS.containsKey(name) ? STEPS.get(name) : name);
    }

    /**
     * Day list from openDayList; startWorkout takes the intents it starts.
     */
    private Plan3Est list;
    /**
     * Day screen opened last by startWorkout. Its static ejercicioNN, timeSerie and timePause
     * fields are read by reflection.
     */
    private Activity day;

    /** MainActivity -> plan 3 button -> day list. */
    private ListView openDayList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPlan3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(Plan3Est.class, intent).setup().get();
        return list.findViewById(R.id.lista);
    }

    /** Opens day d from the list, presses continuar and lets the 10 s start countdown run out. */
    private FragmentActivity startWorkout(ListView lista, int d) throws Exception {
        String dia = String.format("Dia%02d", d);
        // Items are zero-based, so day d is item d - 1.
        shadowOf(lista).performItemClick(d - 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Day d's screen is the class DiaNN in the package DiaNN.
        assertEquals(PKG + dia + "." + dia, intent.getComponent().getClassName());
        day = start(intent);
        day.findViewById(R.id.continuar).performClick();
        // Eleven seconds outlasts the ten-second start countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        intent = shadowOf(day).getNextStartedActivity();
        return (FragmentActivity) start(intent);
    }

    /** Builds the activity an intent names, as the system would start it. */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Fragment shown(FragmentActivity workout) {
        return workout.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Runs the looper until the step shown changes, for at most the step's time and a second. */
    private static void runStep(FragmentActivity workout, long seconds) {
        Fragment current = shown(workout);
        // Polls in 100 ms slices while the same fragment instance is shown. With seconds = 10, t
        // runs from 0 to 11000, which is at most 111 slices or 11.1 s. Stopping as soon as the
        // step changes leaves the next step's timer at most 100 ms in, so the lag does not build
        // up over the 29 steps.
        for (long t = 0; t <= seconds * 1000 + 1000 && shown(workout) == current; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The step in content_main is the expected class and shows exercise k's name. */
    private void assertStep(FragmentActivity workout, String dia, String kind, int k) throws Exception {
        Fragment f = shown(workout);
        assertEquals(step(dia, kind, k), f.getClass().getName());
        // get(null) reads the static field; k = 12 reads ejercicio12.
        String name = (String) day.getClass().getField(String.format("ejercicio%02d", k)).get(null);
        // A message such as "Dia04 p.P6" names the failing step.
        assertEquals(dia + " " + kind + k, name, ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void everyDayRunsFromTheDayListThroughItsFifteenExercisesToTheEnd() throws Exception {
        ListView lista = openDayList();
        assertEquals(28, lista.getAdapter().getCount());
        for (int d = 1; d <= 28; d++) {
            String dia = String.format("Dia%02d", d);
            FragmentActivity workout = startWorkout(lista, d);
            // Step times are stored as strings of whole seconds.
            long serie = Long.parseLong((String) day.getClass().getField("timeSerie").get(null));
            long pause = Long.parseLong((String) day.getClass().getField("timePause").get(null));
            for (int k = 1; k <= 15; k++) {
                // Pause k sits between exercises k - 1 and k, so exercise 1 has none.
                if (k > 1) {
                    assertStep(workout, dia, "p.P", k);
                    runStep(workout, pause);
                }
                assertStep(workout, dia, "w.M", k);
                runStep(workout, serie);
            }
            // After the 15th exercise the workout finishes and starts the day screen again.
            assertTrue(dia, workout.isFinishing());
            assertEquals(day.getClass().getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leftInAPauseGoesBackToThePreviousExercise() throws Exception {
        FragmentActivity workout = startWorkout(openDayList(), 4);
        // Nine rights from exercise 1 reach pause 6, since an odd count r lands on pause (r + 3) /
        // 2. On Dia04 that pause uses an overridden class.
        for (int i = 0; i < 9; i++) {
            shown(workout).getView().findViewById(R.id.right).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertStep(workout, "Dia04", "p.P", 6);
        // Left returns to exercise 5, the one before the pause, which keeps its default class
        // Dia04.w.M5.
        shown(workout).getView().findViewById(R.id.left).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, "Dia04", "w.M", 5);
    }

    /** A pause releases its speech engine once the next exercise's name, spoken as it closes, is done. */
    @Test
    public void aClosedPauseReleasesItsVoiceAfterItsLastCue() throws Exception {
        FragmentActivity workout = startWorkout(openDayList(), 10);
        // Seventeen rights reach pause 10, whose class on Dia10 is the default one.
        for (int i = 0; i < 17; i++) {
            shown(workout).getView().findViewById(R.id.right).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertStep(workout, "Dia10", "p.P", 10);
        // The newest engine is taken as this pause's. Its init listener is called by hand, since
        // the shadow does not report init itself.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Right closes the pause early, and closing it speaks exercise 10's name.
        shown(workout).getView().findViewById(R.id.right).performClick();
        shadowOf(getMainLooper()).idle();
        assertStep(workout, "Dia10", "w.M", 10);
        assertEquals(day.getClass().getField("ejercicio10").get(null), tts.getLastSpokenText());
        // The engine stays open until the utterance with id "shutDown" reports done.
        assertFalse(tts.isShutdown());
        tts.getUtteranceProgressListener().onDone("shutDown");
        assertTrue(tts.isShutdown());
    }

    @Test
    public void pauseStopsTheStartCountdownUntilContinue() {
        // Item 14 is day 15, which has its own activity and its own ActivityFrags.
        shadowOf(openDayList()).performItemClick(14);
        Activity routine = Robolectric.buildActivity(Dia15.class, shadowOf(list).getNextStartedActivity()).setup().get();
        routine.findViewById(R.id.continuar).performClick();
        // The countdown is three seconds in when pausa is pressed. The eleven seconds that follow
        // would have ended it had it kept running.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        routine.findViewById(R.id.pausa).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(routine).getNextStartedActivity());
        routine.findViewById(R.id.continuar).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After continuar, the day screen starts day 15's workout within eleven seconds.
        assertEquals(ActivityFrags.class.getName(), shadowOf(routine).getNextStartedActivity().getComponent().getClassName());
    }
}
