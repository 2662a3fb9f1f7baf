package stretching.stretch.splits.flexibilitytraining.Rut.AConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.felipecsl.gifimageview.library.GifImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;

@RunWith(RobolectricTestRunner.class)
public class AConfigTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void settingsSwitchesAreStoredWhereTheRoutinesReadThem() {
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("voz", true));
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        SwitchCompat voz = activity.findViewById(R.id.switchVoz);
        SwitchCompat pito = activity.findViewById(R.id.switchPito);
        assertTrue(voz.isChecked());
        assertTrue(pito.isChecked());

        voz.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("voz", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pito", true));
        assertFalse(((SwitchCompat) Robolectric.buildActivity(UserSettingsActivity.class).setup().get()
                .findViewById(R.id.switchVoz)).isChecked());
    }

    @Test
    public void detailShowsWhatItIsGivenAndOpensTheVideoLink() {
        Intent intent = new Intent(context, DetailActCls.class)
                .putExtra("titulo", "Hamstring").putExtra("desc", "Bend forward")
                .putExtra("gif", "est_01.gif").putExtra("video", "https://example.com/video/est_01");
        DetailActCls activity = Robolectric.buildActivity(DetailActCls.class, intent).setup().get();
        assertEquals("Hamstring", ((TextView) activity.findViewById(R.id.titulo)).getText().toString());
        assertEquals("Bend forward", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
        GifImageView gif = activity.findViewById(R.id.gifImageView);
        assertNotNull(gif.getDrawable());
        assertTrue(gif.isAnimating());

        activity.findViewById(R.id.buttonVideo).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://example.com/video/est_01", video.getDataString());
    }

    @Test
    public void voiceSpeaksQueuedCuesOnceTheEngineIsReady() {
        TTSManager ttsManager = new TTSManager();
        ttsManager.init(context);
        ttsManager.initQueue("Get ready");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNull(tts.getLastSpokenText());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Get ready", tts.getLastSpokenText());
        ttsManager.initQueue("Pause");
        assertEquals("Pause", tts.getLastSpokenText());
    }

    @Test
    public void whistlePlaysOnceLoadedAndAtOnceAfterThat() {
        SoundPool.playWhistle(context);
        shadowOf(SoundPool.pool).notifyResourceLoaded(R.raw.whistle, true);
        assertTrue(shadowOf(SoundPool.pool).wasResourcePlayed(R.raw.whistle));
        shadowOf(SoundPool.pool).clearPlayed();
        SoundPool.playWhistle(context);
        assertTrue(shadowOf(SoundPool.pool).wasResourcePlayed(R.raw.whistle));
    }
}
