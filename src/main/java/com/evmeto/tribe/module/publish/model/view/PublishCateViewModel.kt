/*
 * Pairs a CateItem list with a nullable nid as a BaseViewModel of Type.UNIVERSITY_CATEGORY. The
 * list reference is fixed at construction and returned as is, while setNid can replace nid at any
 * time.
 */
package com.evmeto.tribe.module.publish.model.view

import cn.dalroro.gallery.api.community.CateItem

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.tribe.module.publish.model.Type

class PublishCateViewModel(list: MutableList<CateItem>, nid: String?) : BaseViewModel {

    private val cateList = list

    private var nid: String? = nid

    override fun getType() = Type.UNIVERSITY_CATEGORY

    fun getCateList() = cateList

    fun getNid() = nid

    fun setNid(nid: String?) {
        this.nid = nid
    }

    companion object {

        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

}
