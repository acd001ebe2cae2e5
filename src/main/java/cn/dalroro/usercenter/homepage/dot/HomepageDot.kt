/*
 * Event ids follow page.action.target, all under homepage. Arguments pass through unchanged, so
 * callers convert positions to strings and decide how often an item counts as shown; each call
 * sends exactly one event.
 */
package cn.dalroro.usercenter.homepage.dot

import com.evmeto.sdk.dot2.DYPointManager
import com.evmeto.sdk.dot2.DotExt

/**
 * Analytics of the personal homepage. Each call puts its arguments into one DotExt, under keys
 * named like the parameters, and sends it under the event id of the action.
 */
object HomepageDot {

    /** followType "1" follows, "0" unfollows; followStatus is the state before the click. */
    @JvmStatic
    fun dotFollowClick(followType: String, followStatus: String?, uid: String?) {
        val ext = DotExt.obtain()
        ext.putExt("followType", followType)
        ext.putExt("followStatus", followStatus)
        ext.putExt("uid", uid)
        // Follow and unfollow share this event id and differ only by followType.
        DYPointManager.getInstance().dot("homepage.click.follow", ext)
    }

    /** position counts from 1. */
    @JvmStatic
    fun dotPublishedItem(contentId: String?, uid: String?, position: String?, contentType: String?) {
        val ext = DotExt.obtain()
        ext.putExt("contentId", contentId)
        ext.putExt("uid", uid)
        ext.putExt("position", position)
        ext.putExt("contentType", contentType)
        // The exposure event fires once per call, with contentType passed through as the caller
        // names it.
        DYPointManager.getInstance().dot("homepage.show.published_item", ext)
    }

    @JvmStatic
    fun dotPageLeave(uid: String?) {
        val ext = DotExt.obtain()
        ext.putExt("uid", uid)
        DYPointManager.getInstance().dot("homepage.leave.page", ext)
    }

    @JvmStatic
    fun dotClothClick(clothId: String?, uid: String?) {
        val ext = DotExt.obtain()
        ext.putExt("clothId", clothId)
        ext.putExt("uid", uid)
        // clothId and uid are the only keys, so cloth clicks carry no position.
        DYPointManager.getInstance().dot("homepage.click.cloth", ext)
    }

    @JvmStatic
    fun dotHistoryClick(uid: String?) {
        val ext = DotExt.obtain()
        ext.putExt("uid", uid)
        // The history, task centre, sticker and sticker-saved events all carry uid alone and
        // differ only by event id.
        DYPointManager.getInstance().dot("homepage.click.history", ext)
    }

    @JvmStatic
    fun dotTaskCenterClick(uid: String?) {
        val ext = DotExt.obtain()
        ext.putExt("uid", uid)
        DYPointManager.getInstance().dot("homepage.click.task_center", ext)
    }

    @JvmStatic
    fun dotStickerSaved(uid: String?) {
        val ext = DotExt.obtain()
        ext.putExt("uid", uid)
        // Saving a sticker is its own event, separate from the homepage.click.sticker click.
        DYPointManager.getInstance().dot("homepage.click.sticker_saved", ext)
    }

    @JvmStatic
    fun dotStickerClick(uid: String?) {
        val ext = DotExt.obtain()
        ext.putExt("uid", uid)
        DYPointManager.getInstance().dot("homepage.click.sticker", ext)
    }

    /** position counts from 1. */
    @JvmStatic
    fun dotDressItemShow(dressId: String?, uid: String?, position: String?) {
        val ext = DotExt.obtain()
        ext.putExt("dressId", dressId)
        ext.putExt("uid", uid)
        ext.putExt("position", position)
        // Uses the same three keys as dotDressClick, so shown and clicked dresses can be matched
        // by dressId and position.
        DYPointManager.getInstance().dot("homepage.show.dress_item", ext)
    }

    /** position counts from 1. */
    @JvmStatic
    fun dotDressClick(dressId: String?, uid: String?, position: String?) {
        val ext = DotExt.obtain()
        ext.putExt("dressId", dressId)
        ext.putExt("uid", uid)
        ext.putExt("position", position)
        DYPointManager.getInstance().dot("homepage.click.dress_item", ext)
    }

    /** got is "1" for an earned medal, "0" otherwise. */
    @JvmStatic
    fun dotMedalClick(taskId: String?, uid: String?, got: String) {
        val ext = DotExt.obtain()
        ext.putExt("taskId", taskId)
        ext.putExt("uid", uid)
        ext.putExt("got", got)
        // got is the only parameter typed non-null; the others may be null.
        DYPointManager.getInstance().dot("homepage.click.medal", ext)
    }
}
