/*
 * Defines and maintains the schema of one SQLite file, database.db, through Android's
 * SQLiteOpenHelper callbacks. Table and column names, and the SQL that creates, alters or drops
 * tables, are kept as string constants. onCreate runs them for a fresh file, and onUpgrade runs
 * them for a file stored at an older version. onCreate ends with the same tables and columns as a
 * file upgraded step by step from version 2, reaching part of that state by creating an early
 * table layout and then altering it. A lazily built, synchronized singleton gives callers one
 * shared helper. Each method other than the constructor first offers its call to PatchProxy and
 * returns early when that call reports isSupport.
 */
package com.evmeto.lib.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;

public class SQLHelper extends SQLiteOpenHelper {
    /**
     * Passed to each PatchProxy.proxy call below; when a call's result reports isSupport, the
     * calling method skips its own body (getInstance instead returns the proxied result).
     */
    public static PatchRedirect patchRedirect;
    /**
     * Holds the one helper built lazily by getInstance; it stays null until the first call.
     */
    public static SQLHelper instance;
    /**
     * SQLiteOpenHelper stores this in the file and compares it on open, and a file at a lower
     * version triggers onUpgrade from its version up to this one. Raising it needs a matching
     * branch in onUpgrade and the same change in onCreate, or fresh installs and upgraded files
     * end with different schemas.
     */
    public static final int DB_VERSION = 13;
    public static final String DB_NAME = "database.db";

    public static final String TABLE_HISTORY = "history";
    /**
     * Several constants share one literal, such as "room_id" here and in the follow and block
     * tables, or "time" in the h5 game, video history and sign date tables; each names a column
     * only in its own table.
     */
    public static final String COLUMN_HISTORY_ROOM_ID = "room_id";
    public static final String COLUMN_HISTORY_LAST_TIME = "last_time";

    public static final String TABLE_LOCAL_FOLLOW = "sql_table_local_follow";
    public static final String COLUMN_FOLLOW_ROOM_ID = "room_id";
    public static final String COLUMN_PUSH_STATUS = "push_status";
    /**
     * Created only in onCreate and at the version 13 step of onUpgrade.
     */
    public static final String CREATE_LOCAL_FOLLOW_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCAL_FOLLOW
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_FOLLOW_ROOM_ID + " TEXT, "
            + COLUMN_PUSH_STATUS + " INTEGER)";


    /**
     * One of the four base tables that createBaseTables builds together; the version 3 step drops
     * and rebuilds all four.
     */
    public static final String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_HISTORY_ROOM_ID + " TEXT, "
            + COLUMN_HISTORY_LAST_TIME + " INTEGER)";

    public static final String TABLE_H5GAME_HISTORY = "table_h5game_history";
    public static final String COLUMN_GID = "gid";
    public static final String COLUMN_H5GAME_TIME = "time";

    public static final String CREATE_H5GAME_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_H5GAME_HISTORY
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_GID + " TEXT, "
            + COLUMN_H5GAME_TIME + " INTEGER)";

    //goods 列表数据
    public static final String TABLE_GOODS_LIST = "table_goods_list";
    public static final String COLUMN_DIGEST = "digest";
    public static final String COLUMN_ITEM_ID = "item_id";
    public static final String COLUMN_SOURCE = "source"; // string
    public static final String COLUMN_TITLE = "title"; // string
    public static final String COLUMN_PRICE = "price"; // string
    public static final String COLUMN_PICT_URL = "pict_url"; // url
    public static final String COLUMN_CLICK_URL = "click_url";
    public static final String COLUMN_IS_DY_REC = "is_dy_rec";
    public static final String COLUMN_PIID = "piid";
    public static final String COLUMN_TYPE = "type";

    /**
     * First layout of the goods table, used at version 5 and in onCreate; onCreate then adds piid,
     * type and click_url with ALTER statements, ending with the same columns in the same order as
     * CREATE_GOODS_LIST_TABLE_WITH_CLICK_URL.
     */
    public static final String CREATE_GOODS_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_GOODS_LIST
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_DIGEST + " TEXT, "
            + COLUMN_ITEM_ID + " TEXT, "
            + COLUMN_SOURCE + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_PRICE + " TEXT, "
            + COLUMN_PICT_URL + " TEXT, "
            + COLUMN_IS_DY_REC + " TEXT)";

    /**
     * Used only at the version 9 step, after DROP_GOODS_LIST_TABLE, because IF NOT EXISTS would
     * otherwise keep the older layout without click_url.
     */
    public static final String CREATE_GOODS_LIST_TABLE_WITH_CLICK_URL = "CREATE TABLE IF NOT EXISTS " + TABLE_GOODS_LIST
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_DIGEST + " TEXT, "
            + COLUMN_ITEM_ID + " TEXT, "
            + COLUMN_SOURCE + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_PRICE + " TEXT, "
            + COLUMN_PICT_URL + " TEXT, "
            + COLUMN_IS_DY_REC + " TEXT, "
            + COLUMN_PIID + " TEXT, "
            + COLUMN_TYPE + " TEXT, "
            + COLUMN_CLICK_URL + " TEXT)";

    /**
     * Used only at the version 7 step, right after the goods table is dropped, so any rows stored
     * before are lost.
     */
    public static final String CREATE_GOODS_LIST_TABLE_WITH_PIID_TYPE = "CREATE TABLE IF NOT EXISTS " + TABLE_GOODS_LIST
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_DIGEST + " TEXT, "
            + COLUMN_ITEM_ID + " TEXT, "
            + COLUMN_SOURCE + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_PRICE + " TEXT, "
            + COLUMN_PICT_URL + " TEXT, "
            + COLUMN_IS_DY_REC + " TEXT, "
            + COLUMN_PIID + " TEXT, "
            + COLUMN_TYPE + " TEXT)";


    /**
     * SQLite's ADD COLUMN has no IF NOT EXISTS form, so these statements fail if the column is
     * already present; they run only in onCreate, right after the table is created without it.
     */
    public static final String ALTER_GOODS_LIST_ADD_PIID = "ALTER TABLE " + TABLE_GOODS_LIST
            + " ADD COLUMN " + COLUMN_PIID + " TEXT";

    public static final String ALTER_GOODS_LIST_ADD_TYPE = "ALTER TABLE " + TABLE_GOODS_LIST
            + " ADD COLUMN " + COLUMN_TYPE + " TEXT";
    public static final String ALTER_GOODS_LIST_ADD_CLICK_URL = "ALTER TABLE " + TABLE_GOODS_LIST
            + " ADD COLUMN " + COLUMN_CLICK_URL + " TEXT";



    public static final String DROP_GOODS_LIST_TABLE = "DROP TABLE IF EXISTS " + TABLE_GOODS_LIST;

    //video_history表，后续新增 ismobile 列
    //video_history表，后续新增 blur_cover 列
    public static final String TABLE_VIDEO_HISTORY = "video_history";
    public static final String COLUMN_VID = "vid";
    public static final String COLUMN_VIDEO_PIC = "video_pic";
    public static final String COLUMN_DURING = "during";
    public static final String COLUMN_VIDEO_TITLE = "title";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_VIDEO_TIME = "time";
    public static final String COLUMN_ISMOBILE = "ismobile";
    public static final String COLUMN_BLUR_COVER = "blur_cover";
    public static final String CREATE_VIDEO_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_HISTORY
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VID + " TEXT, "
            + COLUMN_VIDEO_PIC + " TEXT, "
            + COLUMN_DURING + " INTEGER, "
            + COLUMN_VIDEO_TITLE + " TEXT, "
            + COLUMN_AUTHOR + " TEXT, "
            + COLUMN_VIDEO_TIME + " INTEGER)";

    /**
     * Runs in onCreate right after createBaseTables and at the version 6 step; a second run on the
     * same table would fail because the column would already exist.
     */
    public static final String ALTER_VIDEO_HISTORY_ADD_ISMOBILE = "ALTER TABLE " + TABLE_VIDEO_HISTORY
            + " ADD COLUMN " + COLUMN_ISMOBILE + " TEXT";

    public static final String ALTER_VIDEO_HISTORY_ADD_BLUR_COVER = "ALTER TABLE " + TABLE_VIDEO_HISTORY
            + " ADD COLUMN " + COLUMN_BLUR_COVER + " TEXT";

    public static final String TABLE_GAME_DOWNLOAD = "game_download";
    public static final String COLUMN_GAME_ID = "gameId";
    public static final String CREATE_GAME_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_GAME_DOWNLOAD
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_GAME_ID + " TEXT)";

    public static final String TABLE_VIDEO_PROGRESS = "video_progress";
    public static final String COLUMN_VIDEO_ID = "video_id";
    public static final String COLUMN_PROGRESS_TIME = "progress_time";
    public static final String COLUMN_LAST_TIME = "last_time";
    public static final String CREATE_VIDEO_PROGRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_PROGRESS
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VIDEO_ID + " TEXT, "
            + COLUMN_PROGRESS_TIME + " INTEGER, "
            + COLUMN_LAST_TIME + " INTEGER)";


    public static final String TABLE_PUSH_TAGS = "push_tags";
    public static final String COLUMN_REMIND_TAGS = "remind_tags";
    public static final String COLUMN_SUB_TAGS = "sub_tags";
    public static final String COLUMN_CUSTOM_TAGS = "custom_tags";
    public static final String COLUMN_CNT_TAGS = "cnt_tags";
    public static final String COLUMN_VOD_TAGS = "vod_tags";
    public static final String COLUMN_OMN_TAGS = "omn_tags";
    /**
     * Recreated at versions 9 and 10 by dropping it first, since IF NOT EXISTS alone would leave
     * an existing table and its rows untouched.
     */
    public static final String CREATE_PUSH_TAGS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_TAGS
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_REMIND_TAGS + " TEXT, "
            + COLUMN_SUB_TAGS + " TEXT, "
            + COLUMN_CUSTOM_TAGS + " TEXT, "
            + COLUMN_CNT_TAGS + " TEXT,"
            + COLUMN_VOD_TAGS + " TEXT,"
            + COLUMN_OMN_TAGS + "  TEXT)";
    public static final String DROP_PUSH_TAGS_TABLE = "DROP TABLE IF EXISTS " + TABLE_PUSH_TAGS;

    public static final String TABLE_BLOCK_DANMU = "block_danmu";
    public static final String COLUMN_ROOM_ID = "room_id";
    public static final String COLUMN_IS_GLOBAL = "is_global";
    public static final String COLUMN_DANMU = "danmu";
    public static final String COLUMN_PATTERN = "pattern";
    public static final String CREATE_BLOCK_DANMU_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOCK_DANMU
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_ROOM_ID + " TEXT, "
            + COLUMN_IS_GLOBAL + " TEXT, "
            + COLUMN_DANMU + " TEXT, "
            + COLUMN_PATTERN + " TEXT)";


    //签到日期表
    public static final String TABLE_SIGN_DATE = "signDate";
    //日期id
    public static final String COLUMN_DATE_ID = "dateId";
    //日期
    public static final String COLUMN_DATE = "date";
    //时间
    public final static String COLUMN_SIGN_TIME = "time";
    public static final String CREATE_SIGN_DATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SIGN_DATE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_DATE_ID + " TEXT, "
            + COLUMN_DATE + " TEXT, "
            + COLUMN_SIGN_TIME + " INTEGER)";


    public static final String TABLE_PUSH_SDK_TAGS = "sql_table_push_sdk_tags";
    public static final String COLUMN_PUSH_SDK_TAG_NAME = "key_push_sdk_tag_name";
    public static final String COLUMN_PUSH_SDK_TAG_VALUE = "key_push_sdk_tag_value";
    public static final String CREATE_PUSH_SDK_TAGS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_SDK_TAGS
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_PUSH_SDK_TAG_NAME + " TEXT, "
            + COLUMN_PUSH_SDK_TAG_VALUE + "  TEXT)";


    /**
     * Reads DYEnvConfig.appContext at construction, so that field must already hold the context
     * when getInstance first runs; SQLiteOpenHelper opens or creates the file only later, on the
     * first database request.
     */
    public SQLHelper() {
        super(DYEnvConfig.appContext, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds the four tables that version 3 treats as a group; shared by onCreate and by the
     * version 3 step, which drops them before calling this. The statements use IF NOT EXISTS, so
     * calling it when the tables exist changes nothing.
     */
    private void createBaseTables(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, patchRedirect, false, 8372, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupport) {
            return;
        }
        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_SIGN_DATE_TABLE);
        db.execSQL(CREATE_GAME_DOWNLOAD_TABLE);
        db.execSQL(CREATE_VIDEO_HISTORY_TABLE);
    }

    /**
     * Synchronized on the class so two threads calling at once cannot each build a helper; later
     * calls return the stored one.
     */
    public static synchronized SQLHelper getInstance() {
        // If the proxy reports isSupport, its result is returned instead, and the stored instance
        // is neither read nor created.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 8370, new Class[0], SQLHelper.class);
        if (result.isSupport) {
            return (SQLHelper) result.result;
        }
        if (instance == null) {
            instance = new SQLHelper();
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is 0, as for a new file, and then
     * records DB_VERSION, so no upgrade step runs afterward for the same file. It builds the
     * current schema directly instead of replaying each upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, patchRedirect, false, 8371, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.d("cici", "DB onCreate");
        createBaseTables(db);
        db.execSQL(CREATE_H5GAME_HISTORY);
        db.execSQL(CREATE_GOODS_LIST_TABLE);
        // Each ALTER must run after the CREATE of its table above it, since it changes a table
        // that this method has just made.
        db.execSQL(ALTER_VIDEO_HISTORY_ADD_ISMOBILE);
        db.execSQL(ALTER_VIDEO_HISTORY_ADD_BLUR_COVER);
        db.execSQL(ALTER_GOODS_LIST_ADD_PIID);
        db.execSQL(ALTER_GOODS_LIST_ADD_TYPE);
        db.execSQL(CREATE_PUSH_TAGS_TABLE);
        db.execSQL(CREATE_VIDEO_PROGRESS_TABLE);
        db.execSQL(ALTER_GOODS_LIST_ADD_CLICK_URL);
        db.execSQL(CREATE_BLOCK_DANMU_TABLE);
        db.execSQL(CREATE_PUSH_SDK_TAGS_TABLE);
        db.execSQL(CREATE_LOCAL_FOLLOW_TABLE);
    }


    /**
     * 从 oldVersion 的下一个版本开始，依次执行每个版本对应的表结构变更，直到 newVersion。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Packs the three arguments and their types, with both ints given as Integer.TYPE, for
        // PatchProxy; if the call reports isSupport, the whole migration is skipped.
        PatchRedirect patchRedirect2 = patchRedirect;
        Object[] objArr = {db, new Integer(oldVersion), new Integer(newVersion)};
        Class[] clsArr = new Class[3];
        clsArr[0] = SQLiteDatabase.class;
        Class cls = Integer.TYPE;
        clsArr[1] = cls;
        clsArr[2] = cls;
        if (PatchProxy.proxy(objArr, this, patchRedirect2, false, 8373, clsArr, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.d("cici", "DB onUpgrade");
        /* version3-rebuild base tables*/
        /* version4-h5game history*/
        /* version5-dy goods list*/
        /* version6-video history ismobile, blur_cover*/
        /* version8 video progress */
        for (int v = oldVersion + 1; v <= newVersion; v++) {
            // Each pass applies exactly one version's change. For example, oldVersion 10 and
            // newVersion 13 run the steps for 11, 12 and 13: block_danmu, the push SDK tags table
            // and the local follow table. Versions with no branch, such as 1 and 2, do nothing.
            if (v == 3) {
                // Rebuilding the base tables discards every row in them, for any file stored below
                // version 3.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIGN_DATE);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME_DOWNLOAD);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO_HISTORY);

                createBaseTables(db);
            } else if (v == 4) {
                db.execSQL(CREATE_H5GAME_HISTORY);
            } else if (v == 5) {
                // Uses the first goods layout; if the loop goes on to 7 and 9, the table is
                // dropped and recreated twice more.
                db.execSQL(CREATE_GOODS_LIST_TABLE);
            } else if (v == 6) {
                db.execSQL(ALTER_VIDEO_HISTORY_ADD_ISMOBILE);
                db.execSQL(ALTER_VIDEO_HISTORY_ADD_BLUR_COVER);
            } else if (v == 7) {
                // Dropping first is what lets the layout with piid and type take effect, because
                // the CREATE uses IF NOT EXISTS; stored goods rows are lost.
                db.execSQL(DROP_GOODS_LIST_TABLE);
                db.execSQL(CREATE_GOODS_LIST_TABLE_WITH_PIID_TYPE);
                db.execSQL(CREATE_PUSH_TAGS_TABLE);

            } else if (v == 8) {
                db.execSQL(CREATE_VIDEO_PROGRESS_TABLE);
            } else if (v == 9) {
                // Both tables are emptied and rebuilt here; for a file at version 6, this follows
                // the version 7 rebuild of the same tables in the same loop.
                db.execSQL(DROP_PUSH_TAGS_TABLE);
                db.execSQL(CREATE_PUSH_TAGS_TABLE);
                db.execSQL(DROP_GOODS_LIST_TABLE);
                db.execSQL(CREATE_GOODS_LIST_TABLE_WITH_CLICK_URL);
            } else if (v == 10) {
                // Repeats the version 9 push tags rebuild, so a file upgraded from 8 empties that
                // table twice.
                db.execSQL(DROP_PUSH_TAGS_TABLE);
                db.execSQL(CREATE_PUSH_TAGS_TABLE);
            } else if (v == 11) {
                db.execSQL(CREATE_BLOCK_DANMU_TABLE);
            } else if (v == 12) {
                db.execSQL(CREATE_PUSH_SDK_TAGS_TABLE);
            } else if (v == 13) {
                // newVersion is the DB_VERSION given to the constructor, so with 13 this is the
                // final step any upgrade reaches.
                db.execSQL(CREATE_LOCAL_FOLLOW_TABLE);
            }

        }

    }
}
