/*
 * Subclasses the AndroidX FileProvider, adding only the patch hook field.
 */
package cn.dalroro.university.lib.launch.provider;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class FileProvider extends androidx.core.content.FileProvider {
    public static PatchRedirect patchRedirect;
}
