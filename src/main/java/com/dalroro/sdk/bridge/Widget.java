/*
 * Static bridge handlers, each called with a context, a parameter map and a DYBridgeCallback, and
 * each answering through onResult or onError. Loading indicators are tracked in two ways: on pages
 * where FlutterPageManager.isCustomFlutterActivity is true, a LoadingDialog is kept in dialogMap
 * keyed by context; on other FragmentActivity pages, a BridgeDialogFragment is looked up by
 * FRAGMENT_TAG. Because of this, showLoading and hideLoading pair up only when both get the same
 * context. imagePicker opens a picker on the UI thread, and MDataCallBack turns the first chosen
 * image into a Base64 result through getBase64StringFromFile. The other handlers show toasts,
 * action sheets, input dialogs and an image viewer, hide the keyboard, or start network screens.
 */
package com.dalroro.sdk.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.dialog.BridgeDialogFragment;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.dalroro.tribe.actionSheet.CommonActionSheet;
import com.dalroro.tribe.actionSheet.ItemClickListener;
import com.evmeto.tribe.module.usercenter.activity.NetWorkHelperActivity;
import com.evmeto.tribe.module.usercenter.activity.NetWorkSettingActivity;
import com.dalroro.tribe.dialog.EditDialog;
import com.dalroro.tribe.view.LoadingDialog;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.utils.DYKeyboardUtils;
import com.evmeto.lib.utils.DYNumberUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.previewimage.module_image_preview.callback.IImageScrollCallBack;
import com.evmeto.previewimage.module_image_preview.views.ImagePreviewActivity;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.dranorex.im.utils.ImageUtil;
import com.dranorex.sdk.flutter.FlutterPageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import java.util.Locale;

public class Widget extends BridgeHandler {
    public static PatchRedirect patch$Redirect;
    /**
     * Tag shared by showLoading and hideLoading, so the second call finds the fragment the first
     * one added.
     */
    public static final String FRAGMENT_TAG = "bridge_dialog_tag";

    /**
     * One loading dialog per context. An entry is added in showLoading and removed either by that
     * dialog's dismiss listener or by hideLoading.
     */
    public static Map<Context, LoadingDialog> dialogMap = new HashMap<>();
    public static Map<String, IImageScrollCallBack> mListenerMap = new HashMap<>();

    /**
     * Requires a non-empty "msg". The casts mean "duration" must be held as a Float and "position"
     * as an Integer.
     */
    public static void showToast(Context context, Map map, DYBridgeCallback callback) {
        String msg = (String) map.get("msg");
        if (TextUtils.isEmpty(msg)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        Float duration = (Float) map.get("duration");
        if (duration == null) {
            // A missing duration falls back to 2, which maps to LENGTH_SHORT. Only values above 2,
            // such as 2.5, give LENGTH_LONG.
            duration = 2f;
        }
        Integer position = (Integer) map.get("position");
        // Missing or 1 gives CENTER, 0 gives TOP, and any other number, for example 2 or -3, gives
        // BOTTOM.
        if (position == null) {
            position = Gravity.CENTER;
        } else if (position == 0) {
            position = Gravity.TOP;
        } else if (position == 1) {
            position = Gravity.CENTER;
        } else {
            position = Gravity.BOTTOM;
        }
        ToastUtils.showWithGravity(msg, duration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, position);
        callback.onResult(null);
    }

    public static void showLoading(Context context, Map map, DYBridgeCallback callback) {
        String title = (String) map.get("msg");
        if (TextUtils.isEmpty(title)) {
            // A fixed default title replaces a missing or empty "msg".
            title = "请稍等";
        }
        if (FlutterPageManager.isCustomFlutterActivity(context)) {
            // An existing dialog for this context only gets its title changed, so repeated calls
            // update one indicator instead of stacking new ones.
            LoadingDialog dialog = dialogMap.get(context);
            if (dialog != null) {
                dialog.setTitle(title);
            } else {
                dialog = new LoadingDialog.Builder(context)
                        .setMessage(title)
                        .create();
                // Removing the entry on dismiss keeps the map from returning a dialog that was
                // closed some other way, such as by the back key.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogMap.remove(context);
                    }
                });
                dialog.show();
                dialogMap.put(context, dialog);
            }
        } else if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // The same reuse rule applies to fragments: a fragment already added under
            // FRAGMENT_TAG is retitled rather than shown again.
            BridgeDialogFragment dialogFragment = (BridgeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (dialogFragment != null) {
                dialogFragment.setDialogTitle(title);
            } else {
                dialogFragment = new BridgeDialogFragment();
                // The title goes in through arguments because the fragment is only created here
                // and is shown later by the fragment manager.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(activity.getSupportFragmentManager(), FRAGMENT_TAG);
            }
        } else {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "context error");
            // Return early so the caller receives an error and never the success result below.
            return;
        }
        callback.onResult(null);
    }

    public static void hideLoading(Context context, Map map, DYBridgeCallback callback) {
        if (FlutterPageManager.isCustomFlutterActivity(context)) {
            Dialog dialog = dialogMap.get(context);
            // A dialog that exists but is no longer showing is left as it is, and the call still
            // succeeds.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogMap.remove(context);
            }
            callback.onResult(null);
        } else if (context instanceof FragmentActivity) {
            BridgeDialogFragment dialogFragment = (BridgeDialogFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            // With no fragment present this is a no-op, and the caller still gets a success
            // result.
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            callback.onResult(null);
        } else {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "context error");
        }
    }

    public static void showActionSheet(Context context, Map map, DYBridgeCallback callback) {
        final List<String> actions = (List<String>) map.get("actions");
        // At least one action is required, and an empty list fails the same way as a missing one.
        if (actions == null || actions.isEmpty()) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "actions is null");
            return;
        }
        String titles = (String) map.get("title");
        CommonActionSheet actionSheet = new CommonActionSheet(context);
        if (!TextUtils.isEmpty(titles)) {
            actionSheet.addTitle(titles);
        }
        // Each item answers with its text and zero-based index. For example, tapping the second of
        // ["A","B"] returns action "B" and index 1.
        for (int i = 0; i < actions.size(); i++) {
            String action = actions.get(i);
            // A final copy of the loop counter is needed so the anonymous listener can capture it.
            final int index = i;
            actionSheet.addTextItem(action, new ItemClickListener() {
                @Override
                public void onClick() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("action", action);
                    map.put("index", index);
                    JSONObject jsonObject = new JSONObject(map);
                    callback.onResult(jsonObject);
                }
            });
        }
        // Dismissal answers with index -1 and a fixed cancel label, so the caller can tell it
        // apart from a real choice.
        actionSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Map<String, Object> map = new HashMap<>();
                map.put("action", "取消");
                map.put("index", -1);
                JSONObject jsonObject = new JSONObject(map);
                callback.onResult(jsonObject);
            }
        });
        actionSheet.show();
    }


    public static void showInputAlert(Context context, Map map, DYBridgeCallback callback) {
        EditDialog dialog = new EditDialog(context);
        dialog.setPositiveText(MapUtils.getString("confirmText", map));
        dialog.setNegativeText(MapUtils.getString("cancelText", map));
        dialog.setHint(MapUtils.getString("placeholder", map));
        dialog.setText(MapUtils.getString("initialText", map));
        // maxLength arrives as a string and becomes 0 when it is missing or not a number.
        dialog.setMaxLength(DYNumberUtils.toIntOrDefault(MapUtils.getString("maxLength", map), 0));
        dialog.setEventCallBack(new EditDialog.EventCallBack() {
            @Override
            public void onCancel() {
                // Cancelling is reported as an error with an empty message rather than as an empty
                // result.
                callback.onError(BridgeHandler.ERROR_UNKNOWN, "");
            }

            @Override
            public void onConfirm(@Nullable String content) {
                JSONObject resultObject = new JSONObject();
                resultObject.put("content", content);
                callback.onResult(resultObject);
            }
        });
        // With cancel-by-back turned off, the answer comes through the event callback's confirm or
        // cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideKeyboard(Context context, Map map, DYBridgeCallback callback) {
        DYKeyboardUtils.hideSoftInput(context);// 通用关闭键盘
        callback.onResult(null);
    }

    public static void imageBrowser(Context context, Map map, DYBridgeCallback callback) {
        // urlArray must be present, since its size is read directly. Each element is stringified,
        // so non-string entries are accepted.
        List<String> urlArray = (List<String>) map.get("urlArray");
        // currentIndex goes through String.valueOf before parseInt, so it must be an integer
        // value; Integer 2 becomes "2" and then 2. A missing key yields "null", which parseInt
        // rejects with NumberFormatException.
        String index = String.valueOf(map.get("currentIndex"));
        String[] mUrls = new String[urlArray.size()];
        for (int i = 0; i < urlArray.size(); i++) {
            mUrls[i] = String.valueOf(urlArray.get(i));
        }
        ImagePreviewActivity.launchWithSource(context, mUrls, Integer.parseInt(index), 0);
        callback.onResult(null);
    }

    public static void imagePicker(Context context, Map map, DYBridgeCallback callback) {
        // Every option is compared as its string form with built-in defaults. A numeric 1 becomes
        // "1", but 1.0 becomes "1.0" and does not match type "1".
        final String cropAspect =
                map.containsKey("cropAspect") ? String.valueOf(map.get("cropAspect")) : "0";
        final String maxScale = map.containsKey("maxScale") ? String.valueOf(map.get("maxScale")) :
                "3";
        final String compressRatio =
                map.containsKey("compressRatio") ? String.valueOf(map.get("compressRatio")) :
                        "0.8";
        final String type = map.containsKey("type") ? String.valueOf(map.get("type")) : "0";
        final String compressWidth =
                map.containsKey("compressWidth") ? String.valueOf(map.get("compressWidth")) :
                        "1080";
        // Stickers are enabled only when the value's string form is exactly "1".
        boolean needSticker =
                TextUtils.equals("1", map.containsKey("needSticker") ? String.valueOf(map.get("needSticker")) : "0");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type "0" shows a source choice sheet, "1" opens the gallery with the sticker
                // option, "2" opens the plain gallery, and anything else is rejected.
                if (TextUtils.equals("0", type)) {
                    ImagePickerUtil.showPickerSheet(context, DYNumberUtils.toFloat(cropAspect),
                            DYNumberUtils.toFloat(maxScale), DYNumberUtils.toFloat(compressRatio),
                            DYNumberUtils.toInt(compressWidth), new MDataCallBack(callback));
                } else if (TextUtils.equals("1", type)) {
                    ImagePickerUtil.openGalleryWithSticker(context, DYNumberUtils.toFloat(cropAspect),
                            DYNumberUtils.toFloat(maxScale), DYNumberUtils.toFloat(compressRatio),
                            DYNumberUtils.toInt(compressWidth), needSticker, new MDataCallBack(callback));
                } else if (TextUtils.equals("2", type)) {
                    ImagePickerUtil.openGallery(context, DYNumberUtils.toFloat(cropAspect),
                            DYNumberUtils.toFloat(maxScale), DYNumberUtils.toFloat(compressRatio),
                            DYNumberUtils.toInt(compressWidth), new MDataCallBack(callback));
                } else {
                    callback.onError(DYBridgeCallback.ERROR_ACTIVE_INTERVAL, "invalid type");
                }
            }
        });


    }

    /**
     * Returns single-line Base64 (NO_WRAP) of the image, or null when the file cannot be opened or
     * decoded.
     */
    public static String getBase64StringFromFile(String pathStr) {
        byte[] data;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // GIFs, matched by extension case-insensitively with ROOT so the device locale cannot
        // change the check, and images the picker may not compress are copied byte for byte. This
        // keeps animation and the original encoding.
        if (pathStr.toLowerCase(Locale.ROOT).endsWith(".gif") || !ImagePicker.getInstance().canCompress()) {
            InputStream in;
            try {
                in = new FileInputStream(new File(pathStr));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            byte[] buffer = new byte[8192];
            int len = 0;
            try {
                // Bytes are copied in 8 KB chunks until read returns -1. If an IOException occurs,
                // whatever was already copied is still encoded below.
                while ((len = in.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(pathStr);
            if (bitmap == null) {
                return null;
            }
            // Other images are decoded and re-encoded as JPEG at quality 100, so a PNG input comes
            // back as JPEG bytes. The bitmap is recycled afterwards to free its pixel memory at
            // once.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            bitmap.recycle();
        }
        data = output.toByteArray();
        try {
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The callback succeeds as soon as the screen is started; nothing from the screen itself is
     * reported back.
     */
    public static void showNetworkDiagnose(Context context, Map map, DYBridgeCallback callback) {
        Intent intent = new Intent(context, NetWorkSettingActivity.class);
        if (!(context instanceof Activity)) { // 非Activity的context需要新建任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onResult(null);
    }

    /**
     * This works the same way as showNetworkDiagnose but opens the helper screen.
     */
    public static void showNetworkHelper(Context context, Map map, DYBridgeCallback callback) {
        Intent intent = new Intent(context, NetWorkHelperActivity.class);
        if (!(context instanceof Activity)) { // 非Activity的context需要新建任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onResult(null);
    }

    /**
     * Adapts the picker's result to the bridge callback that is held for the whole selection.
     */
    public static class MDataCallBack implements ImagePickerUtil.DataCallBack {
        public DYBridgeCallback callback;


        public MDataCallBack(DYBridgeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onImagesSelected(ArrayList<ImageItem> arrayList) {
            // Only the first selected image is used. A null or empty selection ends in the
            // "invalid picture" error.
            if (arrayList != null && arrayList.size() > 0) {
                ImageItem imageItem = arrayList.get(0);
                // The existence check uses the original path even when a tempPath is later
                // preferred for the returned data.
                if (!new File(imageItem.path).exists()) {
                    callback.onError(DYBridgeCallback.ERROR_ACTIVE_INTERVAL,
                            "invalid path");
                    return;
                }
                // A non-empty tempPath takes priority over the original path for the data, path,
                // and measured size.
                String path =
                        TextUtils.isEmpty(imageItem.tempPath) ? imageItem.path : imageItem.tempPath;

                JSONObject resultObject = new JSONObject();

                // "data" can be null when encoding fails, and the result is still delivered with
                // the other fields.
                resultObject.put("data", getBase64StringFromFile(path));
                resultObject.put("path", Uri.fromFile(new File(path)).toString());
                resultObject.put("size", imageItem.size);
                // A zero width or height from the picker means the size is unknown. The file is
                // then measured, and wh[0] and wh[1] are used as width and height.
                if (imageItem.width == 0 || imageItem.height == 0) {
                    int[] wh = ImageUtil.getImageSize(Uri.fromFile(new File(path)));
                    resultObject.put("width", wh[0]);
                    resultObject.put("height", wh[1]);
                } else {
                    resultObject.put("width", imageItem.width);
                    resultObject.put("height", imageItem.height);

                }
                callback.onResult(resultObject);
            } else {
                callback.onError(DYBridgeCallback.ERROR_ACTIVE_INTERVAL
                        , "invalid picture");
            }
        }
    }
}
