// Stand-in for android-gif-drawable's GifDrawable (its decoder is native, Android-only): no frame is decoded.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An animated GIF as a Drawable. With no decoder it draws nothing; its duration is read from the
 * frame delays in the GIF's own bytes, and it runs for duration x loop count once started.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final int duration;
    /** 0 = loop forever. */
    private int loopCount;
    private long startedAt = -1;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        InputStream in = res.openRawResource(id);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            duration = durationOf(bytes.toByteArray());
        } finally {
            in.close();
        }
    }

    public GifDrawable(byte[] bytes) throws IOException {
        duration = durationOf(bytes);
    }

    /** Length of one loop in ms: the sum of the frames' delays (hundredths of a second each). */
    public int getDuration() {
        return duration;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        startedAt = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        startedAt = -1;
    }

    @Override
    public boolean isRunning() {
        return startedAt >= 0 && (loopCount == 0 || SystemClock.uptimeMillis() < startedAt + (long) duration * loopCount);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    private static int durationOf(byte[] bytes) throws IOException {
        if (bytes.length < 13 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        int pos = 13 + colorTableSize(bytes[10]);
        int total = 0;
        while (pos < bytes.length) {
            int block = bytes[pos++] & 0xff;
            if (block == 0x3B) {            // trailer
                break;
            } else if (block == 0x21) {     // extension; 0xF9 = graphic control, which holds the delay
                if (pos + 4 < bytes.length && (bytes[pos] & 0xff) == 0xF9 && bytes[pos + 1] == 4) {
                    total += ((bytes[pos + 3] & 0xff) | (bytes[pos + 4] & 0xff) << 8) * 10;
                }
                pos = skipSubBlocks(bytes, pos + 1);
            } else if (block == 0x2C) {     // image: descriptor, local colour table, LZW code size, data
                if (pos + 9 > bytes.length) {
                    break;
                }
                pos += 9 + colorTableSize(bytes[pos + 8]);
                pos = skipSubBlocks(bytes, pos + 1);
            } else {
                throw new IOException("Malformed GIF");
            }
        }
        return total;
    }

    private static int colorTableSize(byte flags) {
        return (flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0;
    }

    private static int skipSubBlocks(byte[] bytes, int pos) {
        while (pos < bytes.length) {
            int size = bytes[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }
}
