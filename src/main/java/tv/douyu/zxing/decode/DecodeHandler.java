/*
 * Reads barcode text from a bitmap with ZXing and reports the result to a CaptureActivityHandler.
 * The constructor names no looper, so the handler runs on the looper of the thread that creates
 * it. It must be created on the decode thread for decoding to happen there. decode is static and
 * can also be called directly, outside the message path.
 */
package tv.douyu.zxing.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs on the decode thread: decodes the bitmap of a DECODE message and posts the text, or the
 * failure, to the capture handler.
 */
public final class DecodeHandler extends Handler {

    public static final int DECODE = 0;

    private final CaptureActivityHandler activityHandler;

    public DecodeHandler(CaptureActivityHandler activityHandler) {
        this.activityHandler = activityHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, and with no capture handler there is nowhere to report.
        if (msg.what != DECODE || activityHandler == null) {
            return;
        }
        // msg.obj must be a Bitmap; a null bitmap decodes to null and is reported as a failure.
        String text = decode((Bitmap) msg.obj);
        if (text != null) {
            Message.obtain(activityHandler, CaptureActivityHandler.DECODE_SUCCEEDED, text).sendToTarget();
        } else {
            Message.obtain(activityHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * Returns the text of the QR code in the bitmap, or null when none can be read.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row with a stride equal to the width; a 1000 x 1000
        // bitmap needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time for a better chance of reading the code, and CHARACTER_SET
        // tells ZXing how to decode byte-mode text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // With no POSSIBLE_FORMATS hint, MultiFormatReader tries every format it supports, not
            // only QR. HybridBinarizer turns the luminance values into black and white.
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
