/*
 * Callback through which checkVersion reports the home page's newVersion value.
 */
package com.dranorex.module.gallery.manager

interface OnVersionChangeListener {
    /**
     * 当前版本生效
     */
    fun onVersionChanged(version: String?)
}
