/*
 * The main-thread end of decoding. DecodeHandler posts DECODE_SUCCEEDED with the text, or
 * DECODE_FAILED, and this handler calls the matching listener method.
 */
package tv.douyu.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives decode results from the decode thread and hands them to the listener on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

    public static final int DECODE_SUCCEEDED = 1;
    public static final int DECODE_FAILED = 2;

    public interface OnDecodeListener {
        void onDecodeSucceeded(String text);

        void onDecodeFailed();
    }

    private final OnDecodeListener listener;

    public CaptureActivityHandler(OnDecodeListener listener) {
        // Bound to the main looper whatever thread creates it, so listener calls always run on the
        // main thread.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Without a listener, results are dropped, and any other what code is ignored.
        if (listener == null) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            listener.onDecodeSucceeded((String) msg.obj);
        } else if (msg.what == DECODE_FAILED) {
            listener.onDecodeFailed();
        }
    }
}
