/*
 * Inherits all launch behaviour from TribeLauncherActivity unchanged, including the static
 * launched and routesLoaded flags.
 */
package cn.dalroro.university.lib.launch;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class TribeSplashLauncherActivity extends TribeLauncherActivity {

    public static PatchRedirect patchRedirect18;
}
