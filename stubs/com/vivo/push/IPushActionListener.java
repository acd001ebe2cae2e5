// Stand-in for the vivo push SDK (com.vivo.push, not served): result of a push switch action.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
