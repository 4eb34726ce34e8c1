package com.pridaren.photoeditor.blur;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

/**
 * Stack blur: each row and then each column is averaged with weights rising from 1 at the radius
 * to radius + 1 at the centre, kept up to date with running sums so the cost does not grow with
 * the radius. Returns a new bitmap; radius 0 gives an unchanged copy.
 */
public class BlurStackOptimized implements BlurEngine {

    @Override
    public Bitmap blur(Bitmap bitmap, int radius) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        // The buffer holds premultiplied pixels, so transparent areas do not darken the edges.
        // All four channels are blurred alike, so their byte order does not matter.
        IntBuffer buffer = IntBuffer.allocate(w * h);
        out.copyPixelsToBuffer(buffer);
        int[] pixels = buffer.array();
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, line);
        }
        buffer.rewind();
        out.copyPixelsFromBuffer(buffer);
        return out;
    }

    /**
     * Blurs in place the n pixels that start at offset and lie step apart. Pixels past the ends
     * repeat the end pixel.
     */
    private static void blurLine(int[] pixels, int offset, int step, int n, int radius, int[] line) {
        for (int i = 0; i < n; i++) {
            line[i] = pixels[offset + i * step];
        }
        long div = (long) (radius + 1) * (radius + 1);
        for (int shift = 0; shift < 32; shift += 8) {
            // sum: weighted window; sumOut: the centre and the pixels before it, which lose
            // weight as the window moves on; sumIn: the pixels after the centre, which gain.
            long sum = 0, sumOut = 0, sumIn = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = channel(line, k, n, shift);
                sum += (long) (radius + 1 - Math.abs(k)) * p;
                if (k <= 0) sumOut += p;
                else sumIn += p;
            }
            for (int i = 0; i < n; i++) {
                int index = offset + i * step;
                pixels[index] = (pixels[index] & ~(0xFF << shift)) | ((int) (sum / div) << shift);
                sumIn += channel(line, i + radius + 1, n, shift);
                sum += sumIn - sumOut;
                int next = channel(line, i + 1, n, shift);
                sumOut += next - channel(line, i - radius, n, shift);
                sumIn -= next;
            }
        }
    }

    private static int channel(int[] line, int i, int n, int shift) {
        return (line[Math.max(0, Math.min(n - 1, i))] >>> shift) & 0xFF;
    }
}
