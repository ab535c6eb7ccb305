/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): decodes an animation from the assets. The
 * placeholder .svga files hold two lines, "frames=N" and "fps=N". The result is delivered on the
 * main thread, like the library's; a missing or unreadable file reports onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Properties;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, final ParseCompletion callback) {
        SVGAVideoEntity entity = null;
        try (InputStream in = context.getAssets().open(name)) {
            Properties p = new Properties();
            p.load(in);
            int frames = Integer.parseInt(p.getProperty("frames", "").trim());
            int fps = Integer.parseInt(p.getProperty("fps", "").trim());
            if (frames > 0 && fps > 0) {
                entity = new SVGAVideoEntity(frames, fps);
            }
        } catch (Exception e) {
            entity = null;
        }
        if (callback == null) {
            return;
        }
        final SVGAVideoEntity result = entity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
