/*
 * Provider contract that extends IDYProvider and works on resources by string id. Implementations
 * build a View for an id, load a resource and report through a nullable ResourceCallback, and
 * apply a ResourceItem within a Context.
 */
package com.dranorex.api.home

import android.content.Context
import android.view.View
import com.evmeto.lib.dyrouter.api.IDYProvider
import com.evmeto.lib.huskar.base.PatchRedirect

interface IResourceProvider : IDYProvider {

    companion object {
        private var patchRedirect: PatchRedirect? = null
    }

    fun createView(context: Context, resourceId: String): View

    fun loadResource(resourceId: String, callback: ResourceCallback?)

    fun applyResource(context: Context, data: ResourceItem)
}
