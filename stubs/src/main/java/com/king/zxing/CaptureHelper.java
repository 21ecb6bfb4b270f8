// Stand-in for zxing-lite's CaptureHelper (com.king.zxing), which is not served: decodes the
// picture given to CaptureActivity (in place of camera frames) with the zxing core, on the main
// thread while the activity is resumed, and passes the text to CaptureActivity.onResultCallback.
// After a result, decoding starts again by itself (after a pause) only while auto restart is on;
// else it waits for restartPreviewAndDecode(). A picture without a code gives no result.
package com.king.zxing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class CaptureHelper {

    private static final long RESTART_DELAY_MS = 1500;

    private final CaptureActivity activity;
    private final Uri picture;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable decodeTask = new Runnable() {
        @Override
        public void run() {
            decode();
        }
    };
    private boolean autoRestart = true;
    private boolean decoding = true;
    private boolean resumed;

    CaptureHelper(CaptureActivity activity, Uri picture) {
        this.activity = activity;
        this.picture = picture;
    }

    public void autoRestartPreviewAndDecode(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public void restartPreviewAndDecode() {
        decoding = true;
        handler.removeCallbacks(decodeTask);
        if (resumed) {
            handler.post(decodeTask);
        }
    }

    void onResume() {
        resumed = true;
        if (decoding) {
            handler.post(decodeTask);
        }
    }

    void onPause() {
        resumed = false;
        handler.removeCallbacks(decodeTask);
    }

    private void decode() {
        String text = decoding && resumed ? decodePicture() : null;
        if (text == null) {
            return;
        }
        decoding = false;
        if (!activity.onResultCallback(text)) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, text));
            activity.finish();
        } else if (autoRestart) {
            decoding = true;
            handler.postDelayed(decodeTask, RESTART_DELAY_MS);
        }
    }

    /** The text of the code in the picture, or null when there is no picture or no code in it. */
    private String decodePicture() {
        if (picture == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = picture.getScheme() == null || ContentResolver.SCHEME_FILE.equals(picture.getScheme())
                ? new FileInputStream(picture.getPath())
                : activity.getContentResolver().openInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, (Object) Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
