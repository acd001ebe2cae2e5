/*
 * Implementers register through LaunchInit.registerLifeCallback to receive these two calls.
 */
package com.dranorex

/**
 * Told when the app as a whole comes to the foreground (its first activity starts) or goes to the
 * background (its last started activity stops).
 */
interface OnAppLifeCallback {
    fun onAppForeground()
    fun onAppBackground()
}
