/*
 * Callback that HorRateViewManager invokes with the chosen speed: 1.5, 1.25, 1.0, 0.75 or 0.5.
 */
package com.dranorex.player.rate;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface OnRateClickListener {
    PatchRedirect patchRedirect = null;

    void onRateSelected(float rate);
}
