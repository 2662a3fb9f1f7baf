/*
 * Shows one exercise from its intent extras: the name and description as text, the GIF asset
 * animated, and two buttons, one that opens the video link and one that closes the screen. It
 * keeps no state; P10's info button starts it, and closing it returns to the caller.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.AConfig;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Details of one exercise, opened with the extras titulo (name), desc (description), gif (asset
 * name) and video (link, opened in a viewer app).
 */
public class DetailActCls extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Intent intent = getIntent();
        // Final so the click listener below can capture it.
        final String video = intent.getStringExtra("video");

        ((TextView) findViewById(R.id.titulo)).setText(intent.getStringExtra("titulo"));
        ((TextView) findViewById(R.id.desc)).setText(intent.getStringExtra("desc"));

        GifImageView gifImageView = findViewById(R.id.gifImageView);
        try {
            // If the gif extra names no readable asset, the screen opens without animation.
            gifImageView.setBytes(IOUtils.toByteArray(getAssets().open(intent.getStringExtra("gif"))));
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ((Button) findViewById(R.id.buttonVideo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
            }
        });
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing only finishes this screen, which returns to the activity that started
                // it.
                finish();
            }
        });
    }
}
