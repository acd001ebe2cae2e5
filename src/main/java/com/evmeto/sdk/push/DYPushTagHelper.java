/*
 * Stores push tags in the local SQLite table sql_table_push_sdk_tags, reached through SQLHelper's
 * shared database, and exposes that store as RxJava Singles. saveTags replaces the table's
 * contents by calling clearTagTable and then saveTagRows. fetchTags reads every row through
 * queryTags, and deleteTagsAsync clears the table without reporting back. The private helpers do
 * the blocking SQL and report failure by returning 1 instead of throwing, and the Singles turn
 * those codes into onError. Both Singles run their work on the io scheduler and deliver results on
 * the Android main thread.
 */
package com.evmeto.sdk.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmeto.lib.db.SQLHelper;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 负责存储标签
 */
public class DYPushTagHelper implements IDYPushTagManager {
    /**
     * Every method and anonymous class here first passes its arguments to PatchProxy.proxy with
     * this field; when the result has isSupport set, the method returns that result and skips its
     * own body.
     */
    public static PatchRedirect patchRedirect;

    @Override
    public Single<String> saveTags(final List<DYPushTag> tags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tags}, this, patchRedirect, false, 2325, new Class[]{List.class}, Single.class);
        if (proxyResult.isSupport) {
            return (Single) proxyResult.result;
        }
        // The body runs once per subscription, only when the Single is subscribed; calling
        // saveTags alone touches no database.
        return Single.create(new Single.OnSubscribe<String>() {
            public static PatchRedirect patchRedirect;

            @Override
            public void call(SingleSubscriber<? super String> singleSubscriber) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{singleSubscriber}, this, patchRedirect, false, 2318, new Class[]{SingleSubscriber.class}, Void.TYPE);
                if (proxyResult.isSupport) {
                    return;
                }
                // A subscriber that has already unsubscribed gets no callback, and the table is
                // left untouched.
                if (singleSubscriber.isUnsubscribed()) {
                    return;
                }
                // The delete must succeed before any insert is tried, so the saved set replaces
                // the stored one instead of being appended to it; if the delete fails, no rows are
                // written.
                int deleteResult = clearTagTable();
                if (deleteResult != 0) {
                    singleSubscriber.onError(new Throwable("delete tags from db error"));
                    return;
                }
                // An empty list inserts nothing and still succeeds, which leaves the table empty.
                int insertResult = saveTagRows(tags);
                if (insertResult != 0) {
                    singleSubscriber.onError(new Throwable("insert tags from db error"));
                } else {
                    singleSubscriber.onSuccess("succ");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<DYPushTag>> fetchTags() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2326, new Class[0], Single.class);
        if (proxyResult.isSupport) {
            return (Single) proxyResult.result;
        }
        return Single.create(new Single.OnSubscribe<List<DYPushTag>>() {
            public static PatchRedirect patchRedirect;

            @Override
            public void call(SingleSubscriber<? super List<DYPushTag>> singleSubscriber) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{singleSubscriber}, this, patchRedirect, false, 2320, new Class[]{SingleSubscriber.class}, Void.TYPE);
                if (proxyResult.isSupport) {
                    return;
                }
                if (singleSubscriber.isUnsubscribed()) {
                    return;
                }
                // queryTags catches its own errors, so this path always ends in onSuccess. An
                // empty table or a failed read gives an empty list, and an error partway through
                // the read gives the rows read so far.
                singleSubscriber.onSuccess(queryTags());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void deleteTagsAsync() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2327, new Class[0], Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        // The empty string only starts the chain, and observeOn moves the callback onto the io
        // scheduler; the caller gets neither the clearTagTable result nor a handle to cancel.
        Single.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                               public static PatchRedirect patchRedirect;

                               @Override
                               public void call(String s) {
                                   PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s}, this, patchRedirect, false, 2322, new Class[]{String.class}, Void.TYPE);
                                   if (proxyResult.isSupport) {
                                       return;
                                   }
                                   // The 0 or 1 result is dropped, and clearTagTable catches its
                                   // own exceptions, so the error action is not reached by a
                                   // failed delete.
                                   clearTagTable();
                               }
                           },
                        new Action1<Throwable>() {
                            public static PatchRedirect patchRedirect;

                            @Override
                            public void call(Throwable throwable) {
                                // 删除失败时忽略
                            }
                        });
    }

    /**
     * Deletes every row of the tag table in one statement. Returns 0 when execSQL finishes and 1
     * when getting the database or running the statement throws; the exception is printed.
     */
    private int clearTagTable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2328, new Class[0], Integer.TYPE);
        if (proxyResult.isSupport) {
            return (Integer) proxyResult.result;
        }
        try {
            SQLiteDatabase db = SQLHelper.getInstance().getWritableDatabase();
            db.execSQL("delete from sql_table_push_sdk_tags");
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Inserts one row per tag, with the name and the value in their own columns, inside a single
     * transaction. Returns 0 when the transaction was marked successful and ended, else 1. A null
     * list throws inside the try, so the transaction ends without setTransactionSuccessful and
     * rolls back, giving 1. Only thrown exceptions count as failure, because the value db.insert
     * returns is not read.
     */
    private int saveTagRows(List<DYPushTag> tags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tags}, this, patchRedirect, false, 2329, new Class[]{List.class}, Integer.TYPE);
        if (proxyResult.isSupport) {
            return (Integer) proxyResult.result;
        }
        SQLiteDatabase db = null;
        boolean success = false;
        try {
            db = SQLHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < tags.size(); i++) {
                ContentValues cv = new ContentValues();
                DYPushTag tag = tags.get(i);
                String tagName = tag.getTagName();
                String tagValue = tag.getTagValue();
                cv.put("key_push_sdk_tag_name", tagName);
                cv.put("key_push_sdk_tag_value", tagValue);
                db.insert("sql_table_push_sdk_tags", null, cv);
            }
            // This is reached only after every row was inserted. An exception halfway leaves the
            // flag unset, and endTransaction in the finally block then rolls back all rows of this
            // call.
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // db stays null when getWritableDatabase throws, and no transaction was begun in that
            // case, so endTransaction is skipped.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // 提交事务失败也算保存失败
                    success = false;
                }
            }
        }
        return success ? 0 : 1;
    }

    /**
     * Reads all rows with both columns, no filter and no ordering, so the list comes back in
     * whatever order the database returns. It never returns null.
     */
    private List<DYPushTag> queryTags() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2330, new Class[0], List.class);
        if (proxyResult.isSupport) {
            return (List) proxyResult.result;
        }
        List<DYPushTag> tagList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLHelper.getInstance().getReadableDatabase();
            String table = "sql_table_push_sdk_tags";
            String[] columns = new String[]{"key_push_sdk_tag_name", "key_push_sdk_tag_value"};
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    DYPushTag tag = new DYPushTag();
                    tag.setTagName(cursor.getString(cursor.getColumnIndex("key_push_sdk_tag_name")));
                    tag.setTagValue(cursor.getString(cursor.getColumnIndex("key_push_sdk_tag_value")));
                    tagList.add(tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is opened inside the try, so it is closed here on every path, including
            // after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return tagList;
    }
}
