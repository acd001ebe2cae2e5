/*
 * Declares one no-argument callback that implementers supply.
 */
package cn.dalroro.university.lib.launch.update;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * 更新弹窗内选中状态回调
 *
 */
public interface UpdateAlertCheckedCallback {
    PatchRedirect patchRedirect = null;

    void callback();
}
