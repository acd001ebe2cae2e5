/*
 * Abstract base that pairs a ResultCallback field with a setup(Context) step that each subclass
 * must implement.
 */
package com.evmeto.ybimagepicker.image_picker;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;

public abstract class ImagePickerDelegate {

    public static PatchRedirect patchRedirect;
    public ResultCallback callback;

    public abstract void setup(Context context);

}
