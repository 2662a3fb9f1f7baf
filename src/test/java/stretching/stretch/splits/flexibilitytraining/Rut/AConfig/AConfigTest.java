/*
 * Covers the shared exercise machinery: voice cues and the whistle during a routine, and their
 * on/off switches in settings. It also covers the detail screen built from intent extras,
 * TTSManager queuing speech until the engine is ready, and SoundPool playing the whistle once
 * loaded. The speech engine's init callback and the sound's load completion are both triggered by
 * hand through Robolectric shadows.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.AConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.felipecsl.gifimageview.library.GifImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.CoolEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;

@RunWith(RobolectricTestRunner.class)
public class AConfigTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void routinesSpeakAndWhistleUntilTheSettingsTurnThemOff() {
        // The shadow engine never reports readiness by itself, so the test calls its init listener
        // with SUCCESS before anything is spoken.
        CoolEnt01 info = Robolectric.buildActivity(CoolEnt01.class).setup().get();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        info.findViewById(R.id.pausa).performClick();
        assertEquals(info.getString(R.string.sn_pause), tts.getLastSpokenText());
        info.findViewById(R.id.continuar).performClick();
        // Eleven seconds of simulated looper time is enough for the resumed countdown to end and
        // announce the next exercise, CoolEnt01.ejercicio01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(CoolEnt01.ejercicio01, tts.getLastSpokenText());
        // SoundPool.pool is static. Marking the whistle as loaded is what lets the queued play
        // call go through.
        shadowOf(SoundPool.pool).notifyResourceLoaded(R.raw.whistle, true);
        assertTrue(shadowOf(SoundPool.pool).wasResourcePlayed(R.raw.whistle));

        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        SwitchCompat voz = settings.findViewById(R.id.switchVoz);
        SwitchCompat pito = settings.findViewById(R.id.switchPito);
        // Both switches start on when nothing has been stored yet.
        assertTrue(voz.isChecked() && pito.isChecked());
        voz.performClick();
        pito.performClick();
        // A newly built settings screen shows voice off, so the click was saved, not just
        // reflected in the current switch.
        assertFalse(((SwitchCompat) Robolectric.buildActivity(UserSettingsActivity.class).setup().get()
                .findViewById(R.id.switchVoz)).isChecked());

        // The static pool keeps its play record across activities, so it is cleared before the
        // silent run.
        shadowOf(SoundPool.pool).clearPlayed();
        CoolEnt01 silent = Robolectric.buildActivity(CoolEnt01.class).setup().get();
        ShadowTextToSpeech quiet = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        quiet.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        silent.findViewById(R.id.pausa).performClick();
        silent.findViewById(R.id.continuar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(quiet.getLastSpokenText());
        // The whistle was loaded in the first half and would play at once if called, so an empty
        // record means the pito setting suppressed it.
        assertFalse(shadowOf(SoundPool.pool).wasResourcePlayed(R.raw.whistle));
    }

    @Test
    public void detailShowsWhatItIsGivenAndOpensTheVideoLink() {
        // Uses the same extra keys the exercise fragments send when the info area is tapped.
        Intent intent = new Intent(context, DetailActCls.class)
                .putExtra("titulo", "Hamstring").putExtra("desc", "Bend forward")
                .putExtra("gif", "est_01.gif").putExtra("video", "https://example.com/video/est_01");
        DetailActCls activity = Robolectric.buildActivity(DetailActCls.class, intent).setup().get();
        assertEquals("Hamstring", ((TextView) activity.findViewById(R.id.titulo)).getText().toString());
        assertEquals("Bend forward", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
        GifImageView gif = activity.findViewById(R.id.gifImageView);
        // est_01.gif has to exist in assets for the view to receive a drawable and animate.
        assertNotNull(gif.getDrawable());
        assertTrue(gif.isAnimating());

        activity.findViewById(R.id.buttonVideo).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        // The video button starts an ACTION_VIEW intent whose data is the "video" extra,
        // unchanged.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://example.com/video/est_01", video.getDataString());
    }

    @Test
    public void voiceSpeaksQueuedCuesOnceTheEngineIsReady() {
        TTSManager ttsManager = new TTSManager();
        ttsManager.init(context);
        ttsManager.initQueue("Get ready");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Text queued before the engine reports readiness is held, not spoken.
        assertNull(tts.getLastSpokenText());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Get ready", tts.getLastSpokenText());
        ttsManager.initQueue("Pause");
        // Once the engine is ready, initQueue speaks immediately.
        assertEquals("Pause", tts.getLastSpokenText());
    }

    @Test
    public void whistlePlaysOnceLoadedAndAtOnceAfterThat() {
        // The first call loads the sound and plays it only when loading completes. The second call
        // plays at once because the sound is already loaded.
        SoundPool.playWhistle(context);
        shadowOf(SoundPool.pool).notifyResourceLoaded(R.raw.whistle, true);
        assertTrue(shadowOf(SoundPool.pool).wasResourcePlayed(R.raw.whistle));
        shadowOf(SoundPool.pool).clearPlayed();
        SoundPool.playWhistle(context);
        assertTrue(shadowOf(SoundPool.pool).wasResourcePlayed(R.raw.whistle));
    }
}
