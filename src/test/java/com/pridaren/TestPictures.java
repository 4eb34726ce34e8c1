package com.pridaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pridaren.cutphoto.utils.FileUtils;

import java.io.IOException;

/**
 * Pictures and touches the tests share: a photo is a white field with a red block in its middle,
 * so a cut, a mask or a blur shows in its pixels.
 */
public final class TestPictures {

    private TestPictures() {
    }

    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = height / 4; y < height * 3 / 4; y++) {
            for (int x = width / 4; x < width * 3 / 4; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /** A photo written as a PNG file of the app, as the start screen's copy of a picked image. */
    public static Uri photoFile(Context context) throws IOException {
        return FileUtils.createFileFromBitmap(photo(200, 160), context);
    }

    /** One finger: down at the first point, moves through the rest, up at the last. */
    public static void stroke(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            send(view, MotionEvent.obtain(time, time + i * 10L, action, xy[i], xy[i + 1], 0));
        }
        send(view, MotionEvent.obtain(time, time + xy.length * 10L, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** Dispatches the event to the view as a device does, then recycles it. */
    public static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
