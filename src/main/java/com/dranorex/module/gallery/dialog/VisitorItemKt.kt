/*
 * Holds the package-level view type 1 that VisitorItem reports, plus a redirect slot.
 */
@file:JvmName("VisitorItemKt")

package com.dranorex.module.gallery.dialog

import com.evmeto.lib.huskar.base.PatchRedirect

@JvmField
var patchRedirect: PatchRedirect? = null

const val itemType = 1
