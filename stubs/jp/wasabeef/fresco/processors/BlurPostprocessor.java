/*
 * Stand-in for jp.wasabeef.fresco.processors.BlurPostprocessor (fresco-processors), which no
 * registry here serves. ChatMessageAdapter blurs an image that is still being sent. A Fresco
 * Postprocessor that blurs the decoded bitmap in place with a box blur of the given radius (three
 * horizontal and vertical passes, close to a Gaussian blur).
 */
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurPostprocessor extends BasePostprocessor {
    private static final int DEFAULT_RADIUS = 25;
    private static final int PASSES = 3;

    private final int radius;

    public BlurPostprocessor(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    /**
     * The context is ignored here. The library uses it to blur with RenderScript, falling back to
     * a stack blur, and also takes a sampling factor that shrinks the bitmap before blurring.
     */
    public BlurPostprocessor(Context context, int radius) {
        this.radius = Math.max(0, radius);
    }

    @Override
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (radius == 0 || width == 0 || height == 0 || !bitmap.isMutable()) {
            return;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            blur(pixels, buffer, width, height, 1, width);
            blur(buffer, pixels, height, width, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One box-blur pass along lines of {@code length} pixels; {@code step} is the distance between
     * neighbours on a line, {@code lineStep} between the starts of two lines.
     */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("blur=" + radius);
    }
}
