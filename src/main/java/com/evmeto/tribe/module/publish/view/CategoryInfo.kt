/*
 * Pairs a community CateItem with a mutable selected flag, so each category row can carry its own
 * selection state.
 */
package com.evmeto.tribe.module.publish.view

import cn.dalroro.gallery.api.community.CateItem

import com.evmeto.lib.huskar.base.PatchRedirect

/**
 * Describe:分类实体类
 */
data class CategoryInfo(
        var category: CateItem,
        var isSelected: Boolean) {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
