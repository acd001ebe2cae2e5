/*
 * Static holder; bindCallback accepts a scanner callback and a list and does nothing with them.
 */
package app.barcode;

import com.journeyapps.barcodescanner.BarcodeCallback;

import java.util.List;

public final class BarcodeUtils {

    public static void bindCallback(BarcodeCallback callback, List mList) {
    }
}
