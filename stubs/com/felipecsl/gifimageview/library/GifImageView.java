/*
 * Stand-in for the GIF view library (not served by any registry this build can reach).
 * It decodes the GIF bytes it is given with the platform decoder and shows the first frame;
 * startAnimation and stopAnimation only switch its animating state.
 */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(frame);
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
