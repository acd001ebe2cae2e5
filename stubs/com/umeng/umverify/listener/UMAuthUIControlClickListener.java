// Stand-in for the Umeng one-tap login SDK's UMAuthUIControlClickListener (not served): clicks on
// the login page's controls.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
