/*
 * Declares local tag storage: an async save, an async read, and a delete that returns nothing.
 * DYPushTagHelper implements it over SQLite, and its save replaces the stored tags.
 */
package com.evmeto.sdk.push;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.util.List;

import rx.Single;

public interface IDYPushTagManager {
    public static PatchRedirect patchRedirect = null;

    /**
     * 保存标签到本地储存
     */
    public Single<String> saveTags(List<DYPushTag> tags);

    /**
     * 从本地获取标签
     */
    public Single<List<DYPushTag>> fetchTags();

    /**
     * 异步删除本地标签
     */
    public void deleteTagsAsync();
}
