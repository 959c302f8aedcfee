/*
 * Stand-in for android-gif-drawable, whose native decoder cannot load on the JVM: it shows the
 * first frame of the GIF, decoded by the platform.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {
    private boolean running;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    /**
     * Sets a flag; nothing animates.
     */
    public void start() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
