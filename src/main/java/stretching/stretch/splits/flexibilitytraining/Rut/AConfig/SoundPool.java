/*
 * Wraps one shared android.media.SoundPool in static state. The first playWhistle builds the pool
 * and starts loading the whistle, and later calls reuse that pool. The loaded and pending flags
 * connect the callers to the asynchronous load callback.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.AConfig;

import android.content.Context;
import android.media.AudioAttributes;

import stretching.stretch.splits.flexibilitytraining.R;

/**
 * The whistle that marks the end of an exercise or a pause. The sound is loaded once; a whistle
 * asked for while it is still loading plays as soon as the load completes.
 */
public class SoundPool {
    static android.media.SoundPool pool;
    private static int whistleId;
    private static boolean loaded = false;
    private static boolean pending = false;

    public static void playWhistle(Context context) {
        if (pool == null) {
            // With one stream, the pool plays at most one sound at a time.
            pool = new android.media.SoundPool.Builder().setMaxStreams(1)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                    .build();
            pool.setOnLoadCompleteListener(new android.media.SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(android.media.SoundPool soundPool, int sampleId, int status) {
                    // Status 0 means the load succeeded; pending is cleared either way, so a
                    // failed load drops the whistle that was waiting.
                    loaded = status == 0;
                    if (loaded && pending) play();
                    pending = false;
                }
            });
            // Uses the application context, so the static pool is not tied to the calling
            // fragment's activity.
            whistleId = pool.load(context.getApplicationContext(), R.raw.whistle, 1);
        }
        if (loaded) play();
        else pending = true;
    }

    private static void play() {
        // Full volume on both channels, no loop, normal rate.
        pool.play(whistleId, 1f, 1f, 1, 0, 1f);
    }
}
