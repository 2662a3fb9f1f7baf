/*
 * init must run before initQueue. Texts that arrive before the engine reports success wait in
 * pending; the init callback then speaks them in order and empties the list. If the engine fails
 * to start, ready stays false and texts keep collecting without being spoken.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Voice cues. init starts the speech engine; initQueue adds a text to the queue, so cues spoken
 * one after another are not cut off. Texts queued before the engine is ready are spoken once it is.
 */
public class TTSManager {
    private TextToSpeech textToSpeech;
    private boolean ready = false;
    private final List<String> pending = new ArrayList<>();

    public void init(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) return;
                // The voice language follows the device locale.
                textToSpeech.setLanguage(Locale.getDefault());
                ready = true;
                for (String text : pending) speak(text);
                pending.clear();
            }
        });
    }

    public void initQueue(String text) {
        if (ready) speak(text);
        else pending.add(text);
    }

    private void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }
}
