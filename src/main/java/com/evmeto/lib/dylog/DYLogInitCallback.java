/*
 * Supplies the device id, app key, optional encryption key and server type that DYLog.init
 * validates and applies.
 */
package com.evmeto.lib.dylog;

import com.evmeto.lib.dylog.encryption.DYLogEncryptionUtils;
import com.evmeto.lib.huskar.base.PatchRedirect;

public interface DYLogInitCallback {
    PatchRedirect patchRedirect = null;
    String getDid();

    String getAppKey();

    String getEncryptionKey();

    DYLogEncryptionUtils.ServerType getServerType();

    long getVersion();
}
