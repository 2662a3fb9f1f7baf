package stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Voice cues. init starts the speech engine; initQueue adds a text to the queue, so cues spoken
 * one after another are not cut off. Texts queued before the engine is ready are spoken once it is.
 * shutDown releases the engine once the texts queued so far have been spoken.
 */
public class TTSManager {
    private TextToSpeech textToSpeech;
    private boolean ready = false;
    private boolean closing = false;
    private final List<String> pending = new ArrayList<>();

    public void init(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) return;
                textToSpeech.setLanguage(Locale.getDefault());
                ready = true;
                for (String text : pending) speak(text);
                pending.clear();
                if (closing) release();
            }
        });
    }

    public void shutDown() {
        closing = true;
        if (ready) release();
    }

    /**
     * Queues a silent mark after the texts already queued and shuts the engine down once it is
     * reached, so a cue queued just before a screen closes is still heard.
     */
    private void release() {
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if ("shutDown".equals(utteranceId)) textToSpeech.shutdown();
            }

            @Override
            public void onError(String utteranceId) {
                onDone(utteranceId);
            }
        });
        textToSpeech.playSilentUtterance(0, TextToSpeech.QUEUE_ADD, "shutDown");
    }

    public void initQueue(String text) {
        if (ready) speak(text);
        else pending.add(text);
    }

    private void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }
}
