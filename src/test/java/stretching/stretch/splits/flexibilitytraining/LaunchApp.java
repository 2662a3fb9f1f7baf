/*
 * Starts the app as a launcher would and saves a PNG of its first screen. It asks the package
 * manager for the launch intent, so the test always follows the manifest's launcher entry.
 */
package stretching.stretch.splits.flexibilitytraining;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the manifest's launcher activity as a launcher does and
 * writes a picture of what it shows (system property "screenshot", default target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void startTheAppAndWriteWhatItShows() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolves the launcher's class name by reflection. asSubclass throws if the manifest
        // names something that is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // With xhdpi at twice the mdpi density, the configured 360dp × 640dp screen is 720 × 1280
        // pixels. The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are produced only because of the NATIVE graphics mode set on the class.
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/home.png"));
        // Resolves the path to an absolute one first, so that a relative path such as
        // target/home.png has a parent directory that can be created.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Fails the test if nothing was written.
        assertTrue(file.length() > 0);
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
