/*
 * Callback that reports only the success or failure of an operation, carrying no result data.
 */
package com.evmeto.ybimagepicker.image_picker;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface ResultCallback {

    PatchRedirect patchRedirect = null;

    void onSuccess();

    void onFail();

}
