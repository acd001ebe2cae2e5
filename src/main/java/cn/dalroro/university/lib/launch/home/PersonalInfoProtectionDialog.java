/*
 * Shows a full-screen, bottom-aligned consent dialog that cannot be dismissed until the user
 * agrees or quits the app. createIfNotAccepted reads the stored accepted flag and returns a new
 * dialog, or null once the user has agreed. When the dialog is shown, onCreate calls initWindow,
 * which sizes the window and then calls initViews; initViews inflates the layout, wires both
 * buttons, and finally calls initProtocolContent to build the styled agreement text. Every method
 * except the constructor first asks PatchProxy and returns early when the result reports
 * isSupport.
 */
package cn.dalroro.university.lib.launch.home;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dalroro.university.sdk.launch.R;

import com.dalroro.tribe.alert.CommonAlertDialog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.dranorex.sdk.flutter.FlutterPageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 用户协议提示弹窗
 * </pre>
 */
public class PersonalInfoProtectionDialog extends AlertDialog {
    /**
     * Shared patch hook, passed to each PatchProxy.proxy call in this class; it is never assigned
     * here.
     */
    public static PatchRedirect patchRedirect;
    /**
     * Storage key for the accepted flag. Only the OK button writes it (true);
     * createIfNotAccepted and LauncherPresenter read it.
     */
    public static final String personalInfoProtectionDialogStart = "personal_info_protection_dialog_start";

    /**
     * 可点击的按钮 按钮
     */
    public View okButton;

    /**
     * 可点击的按钮 取消
     */
    public View cancelButton;

    /**
     * 用户协议内容
     */
    public TextView protocolContent;

    /**
     * Only applies the dialog theme; no views exist until onCreate runs.
     */
    public PersonalInfoProtectionDialog(@NonNull Context context) {
        super(context, R.style.UserProtocolDialog);
    }

    /**
     * Runs from onCreate after super.onCreate, because the window is configured before the content
     * is inflated; matching parent in both width and height makes the dialog cover the whole
     * screen.
     */
    private void initWindow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3661, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // 底部对齐并全屏显示
        Window dialogWindow = getWindow();
        // getWindow can return null, so the layout change is skipped in that case rather than
        // throwing.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }

        // 禁止通过返回键或点击外部关闭
        setCancelable(false);
        // initViews is reached only through this call, so the window layout is always set before
        // the content view.
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3662, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Must come before the findViewById calls below; without the layout they return null and
        // setOnClickListener would throw.
        setContentView(R.layout.layout_user_protocol_dialog);
        // 初始化按钮
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3768, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The flag is stored before dismissing, so any later createIfNotAccepted call
                // returns null and the dialog is not shown again.
                DYKV.getInstance().putBoolean(personalInfoProtectionDialogStart, true);
                dismiss();
            }
        });
        protocolContent = findViewById(R.id.protocol_content);

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3762, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Opens a second confirmation dialog on top of this one; the consent dialog stays
                // open underneath it.
                CommonAlertDialog dialog = new CommonAlertDialog(getContext());
                dialog.setTitle("用户影响范围说明");
                dialog.setContent("不同意将无法使用嗨咪APP，是否确认关闭。");
                dialog.setPositiveText("是，残忍拒绝");
                dialog.setNegativeText("继续留下");
                dialog.setEventCallBack(new CommonAlertDialog.EventCallBack() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onConfirm() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3735, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        dialog.dismiss();
                        // Ends the process at once without storing the flag, so the consent dialog
                        // appears again on the next launch.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onCancel() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3734, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        // Only the confirmation is closed, which returns the user to the
                        // still-open consent dialog.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // 初始化协议内容
        initProtocolContent();
    }

    /**
     * Builds the text as protocol_1 to protocol_3 on separate lines, then one line made of
     * protocol_4, link protocol_4_1, protocol_4_2, link protocol_4_3 and protocol_4_4, and finally
     * protocol_5 on its own line.
     */
    private void initProtocolContent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3663, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getContext().getString(R.string.protocol_1));
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append(getContext().getString(R.string.protocol_2));
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append(getContext().getString(R.string.protocol_3));
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append(getContext().getString(R.string.protocol_4));

        // clickText is reused for both links; each span range is computed right after its append
        // as the last clickText.length() characters, e.g. a builder grown from 30 to 36 chars
        // gives the range 30 to 36.
        String clickText;
        clickText = getContext().getString(R.string.protocol_4_1);
        spannableStringBuilder.append(clickText);
        // The spans must be set before the next append, or the range would cover the wrong text;
        // INCLUSIVE_EXCLUSIVE keeps text appended at the end (protocol_4_2) outside the link.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(@NonNull View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 3685, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // Both links open the same Flutter route and differ only in this type value: 1
                // here, 2 for the second link.
                map.put("type", 1);
                FlutterPageManager.openPageWithParams(getContext(), "/userCenter/html", map);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 取消下划线
                if (PatchProxy.proxy(new Object[]{ds}, this, patchRedirect, false, 3686, new Class[]{TextPaint.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The super call keeps the default ClickableSpan styling, and only the underline
                // is then switched off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, spannableStringBuilder.length() - clickText.length(), spannableStringBuilder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The same range also gets a fixed foreground colour, so the link text stands out from the
        // plain text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#688DFF")),
                spannableStringBuilder.length() - clickText.length(), spannableStringBuilder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(getContext().getString(R.string.protocol_4_2));

        clickText = getContext().getString(R.string.protocol_4_3);
        spannableStringBuilder.append(clickText);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, patchRedirect, false, 3842, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // Second link, same route as the first, with type 2.
                map.put("type", 2);
                FlutterPageManager.openPageWithParams(getContext(), "/userCenter/html", map);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 取消下划线
                if (PatchProxy.proxy(new Object[]{ds}, this, patchRedirect, false, 3843, new Class[]{TextPaint.class}, Void.TYPE).isSupport) {
                    return;
                }
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, spannableStringBuilder.length() - clickText.length(), spannableStringBuilder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#688DFF")),
                spannableStringBuilder.length() - clickText.length(), spannableStringBuilder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(getContext().getString(R.string.protocol_4_4));
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append(getContext().getString(R.string.protocol_5));

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // both links would do nothing.
        protocolContent.setMovementMethod(LinkMovementMethod.getInstance());
        protocolContent.setText(spannableStringBuilder);
    }

    /**
     * 当用户没有点击同意按钮时显示此弹窗，当点击同意按钮后不再显示
     */
    public static PersonalInfoProtectionDialog createIfNotAccepted(Context context) {
        // Static method, so the proxy gets a null instance and the static flag set to true.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 3659, new Class[]{Context.class}, PersonalInfoProtectionDialog.class);
        if (proxyResult.isSupport) {
            return (PersonalInfoProtectionDialog) proxyResult.result;
        }
        // Returns null once the flag is true, so callers must null-check the result before calling
        // show().
        return !DYKV.getInstance().getBoolean(personalInfoProtectionDialogStart, false) ? new PersonalInfoProtectionDialog(context) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 3660, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        // super.onCreate must run before initWindow, which sets the window attributes and the
        // content view.
        super.onCreate(savedInstanceState);
        // 初始化窗口和内容
        initWindow();
    }
}
