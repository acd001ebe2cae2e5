/*
 * Callback for refreshing a fragment, taking a force flag and an index.
 */
package cn.dalroro.usercenter.homepage

interface IFragmentRefresh {
    fun refreshFragment(forceRefresh: Boolean, index: Int)
}
