// Stand-in for the maker's push SDK core (com.evmeto.push, not in the checkout): a hook that may take
// a message before the app sees it, and adds its own tags.
package com.evmeto.push.hook;

import com.evmeto.push.model.Message;

public interface IPushExtraListener {
    boolean handlePushMsg(Message message);

    String getPushExtraTags();
}
