/*
 * Router provider contract for user homepages: openHomepage opens the page for a given uid, and
 * createHomepageFragment builds it as a Fragment from a Bundle.
 */
package com.dranorex.api.usercenter.homepage;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.huskar.base.PatchRedirect;

public interface IHomepageProvider extends IDYProvider {
    public static PatchRedirect redirect = null;

    void openHomepage(Context context, String uid);

    Fragment createHomepageFragment(Bundle bundle);
}
