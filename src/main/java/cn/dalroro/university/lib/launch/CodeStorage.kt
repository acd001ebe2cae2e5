/*
 * Keeps a code string in three files in different directories and reads back the first non-empty
 * copy. It also stores a gallery code and a use time as plain text. The three code copies pass
 * through DYUUIDUtils.encode and decode with a file name as the key. readCode must therefore use
 * the same key for each file as saveCodes does.
 */
package cn.dalroro.university.lib.launch

import android.text.TextUtils

import com.evmeto.lib.utils.DYUUIDUtils

object CodeStorage {

    private val CODE_PATH_ONE = "/"
    //邀请码权限 文件名称
    private val codeFileName = "code.mk"

    private val codeDirPath = "/code/"
    private val logoFileName = ".codeLogo.dat"

    private val androidDirPath = "/.android/"
    private val codeDbName = ".code.db"
    private val androidDbName = ".android.db"

    private val CODE_USE = "gallery.mk"

    /**
     * 读取本地
     */
    fun readCode(): String {
        // The root copy and the /code/ copy are both keyed with logoFileName, matching saveCodes.
        val code1 = DYUUIDUtils.decode(logoFileName, DYUUIDUtils.readDidFromFile(CODE_PATH_ONE, codeFileName))
        val code2 = DYUUIDUtils.decode(logoFileName, DYUUIDUtils.readDidFromFile(codeDirPath, logoFileName))
        val code3 = DYUUIDUtils.decode(codeDbName, DYUUIDUtils.readDidFromFile(androidDirPath, codeDbName))
        // The /.android/ copy wins, then /code/, then the root copy. If all three are empty, the
        // result is an empty string.
        return when {
            !TextUtils.isEmpty(code3) -> code3
            !TextUtils.isEmpty(code2) -> code2
            !TextUtils.isEmpty(code1) -> code1
            else -> ""
        }
    }

    /**
     * 图库读取
     */
    fun readGalleryCode(): String {
        // Read without decoding, matching saveGalleryCodes, which writes the raw value.
        val dbStr = DYUUIDUtils.readDidFromFile(CODE_PATH_ONE, CODE_USE)
        return dbStr
    }

    /**
     * 读取使用时间
     */
    fun readUseTime(): String {
        val useTime = DYUUIDUtils.readDidFromFile(androidDirPath, androidDbName)
        if (!TextUtils.isEmpty(useTime)) {
            return useTime
        }
        return ""
    }

    /**
     * 存储
     */
    fun saveCodes(codes: String) {
        // Writes the same code to all three locations, so readCode can recover it if any one of
        // them is still readable.
        DYUUIDUtils.writeDidToFile(CODE_PATH_ONE, codeFileName, DYUUIDUtils.encode(logoFileName, codes))
        DYUUIDUtils.writeDidToFile(codeDirPath, logoFileName, DYUUIDUtils.encode(logoFileName, codes))
        DYUUIDUtils.writeDidToFile(androidDirPath, codeDbName, DYUUIDUtils.encode(codeDbName, codes))
    }

    /**
     * 图库存储
     */
    fun saveGalleryCodes(codes: String) {
        // Stored as given, without the encoding that saveCodes applies.
        DYUUIDUtils.writeDidToFile(CODE_PATH_ONE, CODE_USE, codes)
    }

    /**
     * 存储使用时间
     */
    fun saveUseTime(useTime: String) {
         // Plain text, read back unchanged by readUseTime.
         DYUUIDUtils.writeDidToFile(androidDirPath, androidDbName, useTime)
    }


}
