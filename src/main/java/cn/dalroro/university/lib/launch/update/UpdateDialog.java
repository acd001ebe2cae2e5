/*
 * Shows a version-update prompt with a version line, scrollable release notes, an update button
 * and an optional close icon, and hands the user's choice to an EventCallBack. The constructor
 * inflates the layout and finds the views, so the setters can be called before show(). Click
 * listeners, window size and dim level are set only in onCreate. A tap on either button calls the
 * callback, may dismiss the dialog, and reports the choice through LaunchDot.
 */
package cn.dalroro.university.lib.launch.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dalroro.university.lib.launch.dot.LaunchDot;
import cn.dalroro.university.sdk.launch.R;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    public static final String OTHER_LABEL = "其他";


    public TextView updateButton;

    public ImageView cancelButton;

    public TextView versionText;

    public TextView contentText;

    public String version; //版本号

    public String extra;

    public Context context;
    public EventCallBack callBack;
    public static PatchRedirect patchRedirect;

    public UpdateDialog(@NonNull Context context) {
        // Uses the error_dialog style as the theme when the caller gives none.
        this(context, R.style.error_dialog);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Views are looked up here, at construction, which is why setVersion, setContent and the
        // other setters can fill the dialog before it is shown.
        initViews();
    }

    /**
     * 更新模式
     */
    public @interface UpdateMode {
        int MODE_COMMON = 0x01; //普通模式
        int MODE_SILENCE_DOWNLOAD = 0x02; //静默下载模式
    }


    private void initViews() {
        // When the proxy call reports isSupport, the method returns here and none of the view
        // lookups below run, leaving the view fields null.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3683, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Window window = getWindow();
        window.setContentView(R.layout.dialog_version_update);//加载布局
        versionText = (TextView) window.findViewById(R.id.version_txt);
        contentText = (TextView) window.findViewById(R.id.content_txt);
        // ScrollingMovementMethod lets the user scroll release notes that are taller than the text
        // view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateButton = (TextView) window.findViewById(R.id.update_btn);
        cancelButton = (ImageView) window.findViewById(R.id.cancel_btn);
    }

    public void setCancelVisible(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3682, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Besides hiding the icon, this changes what the update button does: onClick dismisses the
        // dialog only while the cancel icon is VISIBLE, so with it GONE the dialog stays up after
        // update is tapped.
        if (show) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, patchRedirect, false, 3681, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        this.contentText.setText(content);
    }

    public void setEventCallBack(EventCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置更新模式
     */
    public void setUpdateMode(@UpdateMode int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, patchRedirect, false, 3680, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Only MODE_COMMON is tested, so MODE_SILENCE_DOWNLOAD and any other int both select the
        // silent-download label.
        if (mode == UpdateMode.MODE_COMMON) {
            updateButton.setText(getContext().getResources().getString(R.string.updatenow));
        } else {
            updateButton.setText(getContext().getResources().getString(R.string.updated_silence));
        }
    }

    public void setVersion(String version) {
        if (PatchProxy.proxy(new Object[]{version}, this, patchRedirect, false, 3679, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        this.version = version;
        // The version is passed as the single format argument to the
        // update_dialog_version_prefix_txt string, and the raw value is also kept in the version
        // field.
        this.versionText.setText(String.format(this.context.getResources().getString(R.string.update_dialog_version_prefix_txt), version));
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3684, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        int id = v.getId();
        // Update path: dismiss first, and only when the cancel icon shows, then call update(),
        // then report "1"; a null callback only skips the call.
        if (id == R.id.update_btn) {//update or download
            if (cancelButton.getVisibility() == View.VISIBLE) {
                dismiss();
            }
            if (callBack != null) {
                callBack.update();
            }
            LaunchDot.reportVersionUpdateChoose("1");
        } else if (id == R.id.cancel_btn) {
            // Cancel path calls onCancel() before dismiss(), so the callback runs while the dialog
            // is still showing, then reports "0".
            if (callBack != null) {
                callBack.onCancel();
            }
            dismiss();
            LaunchDot.reportVersionUpdateChoose("0");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 3678, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Listeners are attached here rather than in the constructor, so clicks reach onClick only
        // once the dialog has been created.
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        Window window = getWindow();
        if (null != window) {
            // WRAP_CONTENT sizes the window to the layout instead of the theme's size, and 0.65f
            // dims the screen behind the dialog.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置显示宽高
            window.setDimAmount(0.65f);
        }
    }

    /**
     * callBack may stay null; onClick checks it before each call.
     */
    public interface EventCallBack {
        void update();

        void onCancel();
    }
}
