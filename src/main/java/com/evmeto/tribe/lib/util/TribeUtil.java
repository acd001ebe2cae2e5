/*
 * Stateless helpers for display text and small persisted checks: count, distance and large-number
 * formatting, relative time labels built on isSameDay and isSameYear, a once-per-day launch check
 * and a one-shot flag kept in key-value stores, bitmap-to-Base64 encoding, and whitespace cleanup.
 * Every method except isMoreThanTriple first hands its arguments to PatchProxy.proxy and, when the
 * returned result has isSupport set, returns that result instead of running its own body.
 * formatRecentTime and formatRelativeDate take times in seconds and scale them to milliseconds
 * before calling the day and year checks, which expect milliseconds.
 */
package com.evmeto.tribe.lib.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYNumberUtils;
import com.evmeto.sdk.net.DYNetTime;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TribeUtil {

    /**
     * Passed to each PatchProxy.proxy call in this class; nothing in this class assigns it.
     */
    public static PatchRedirect patchRedirect;

    /**
     * 正数格式化 整数转字符串
     *
     * @param atten
     * @return
     */
    public static String formatCount(Long atten) {

        // Each proxied method passes its arguments, a method number and its parameter and return
        // types; a result flagged isSupport replaces the method body entirely.
        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{atten}, null, patchRedirect, true, 6382, new Class[]{Long.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        // Thresholds are 100,000,000 (亿) and 10,000 (万), with one decimal from %.1f: 123456 gives
        // 12.3万 and 150000000 gives 1.5亿. The decimal separator follows the default locale.
        if (atten >= 1_0000_0000) {
            return String.format(Locale.getDefault(), "%.1f亿", (float) atten / 1_0000_0000);
        } else if (atten >= 10000) {
            return String.format(Locale.getDefault(), "%.1f万", (float) atten / 10000);
        } else {
            // Counts below 10,000, negatives included, are printed as plain digits.
            return atten.toString();
        }
    }

    /**
     * 计算文件夹大小
     *
     * @param dir
     * @return
     */
    public static long calculateDirSize(@NonNull File dir) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{dir}, null, patchRedirect, true, 6376, new Class[]{File.class}, long.class);
        if (dyPatchProxyResult.isSupport) {
            return (long) dyPatchProxyResult.result;
        }
        long size = 0;
        // listFiles returns null when dir is not a directory or cannot be listed, so such a dir
        // counts as 0 bytes.
        File[] files = dir.listFiles();

        if (files == null) {
            return 0;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Recurses into subdirectories, so the total is the sum of the lengths of all
                // regular files beneath dir.
                size = size + calculateDirSize(files[i]);
            } else {
                size = size + files[i].length();
            }
        }

        return size;
    }


    /**
     * 正数格式化 整数转字符串
     *
     * @param str
     * @return
     */
    public static String formatLargeNumber(String str) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{str}, null, patchRedirect, true, 6375, new Class[]{String.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        // Null or empty input yields "0".
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        double atten = DYNumberUtils.parseDouble(str);

        // Values above one million are capped as text; exactly 1000000 falls through to the next
        // branch and gives 100.0万.
        if (atten > 1000000) {
            str = "100万+";
        } else if (atten > 9999) {
            // ROUND_DOWN truncates rather than rounds: "12345" gives 1.2345 and then "1.2万", and
            // 19999 gives "1.9万", not "2.0万".
            String number = atten / 10000 + "";
            BigDecimal b = new BigDecimal(number);
            number = b.setScale(1, BigDecimal.ROUND_DOWN).toString();
            str = number + "万";
        } else if (atten > 0) {
            // Positive values up to 9999 keep the caller's original text unchanged, so "12.50"
            // stays "12.50".
            str = str;
        } else {
            // Zero and negative values become "0".
            str = "0";
        }
        return str;
    }

    /**
     * 距离取整
     *
     * @param str
     * @return
     */
    public static String formatDistance(String str) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{str}, null, patchRedirect, true, 6384, new Class[]{String.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        // Input is in metres; anything parseLong reads as below 1000 is returned with an "m"
        // suffix and the original text unchanged, so "850" gives "850m".
        if (DYNumberUtils.parseLong(str, 0L) < 1000) {
            return str + "m";
        }

        // Larger values are converted to kilometres and truncated to one decimal: "1999" gives
        // 1.999 and then "1.9km".
        double distance = DYNumberUtils.parseDouble(str) / 1000;
        // The BigDecimal is built from the double's printed digits, not its binary expansion,
        // before truncating.
        BigDecimal b = new BigDecimal(distance + "");
        String result = b.setScale(1, BigDecimal.ROUND_DOWN).toString();
        return result + "km";
    }

    /**
     * Maps a time in epoch seconds to a coarse bucket label; a time of 0 yields an empty string.
     */
    public static String formatRecentTime(long time) {
        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{time}, null, patchRedirect, true, 6378, new Class[]{long.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        String relativeDate = "";
        if (time == 0) {
            return relativeDate;
        }
        // Any exception from the calendar checks is swallowed, and the label reached so far
        // (possibly empty) is returned.
        try {
            // Now is truncated to whole seconds, so both millisecond values passed to isSameDay
            // and isSameYear are whole-second multiples.
            long nowSeconds = System.currentTimeMillis() / 1000;
            long elapsedSeconds = (nowSeconds - time); // 秒数
            long nowMillis = nowSeconds * 1000; // 毫秒
            long timeMillis = time * 1000;
            if (isSameDay(nowMillis, timeMillis)) {
                // On the same calendar day, at least 3600 s elapsed gives 一天内, at least 300 s
                // gives 一小时内, and less gives 刚刚. For example, 7200 s gives 7200/3600 = 2, so the
                // label is 一天内.
                if ((elapsedSeconds / 3600) > 0) {
                    relativeDate = "一天内";
                } else if ((elapsedSeconds / 300) > 0) {
                    relativeDate = "一小时内";
                } else if ((elapsedSeconds / 300) == 0) {
                    relativeDate = "刚刚";
                }
            } else if (isSameYear(nowMillis, timeMillis)) {
                relativeDate = "今年内";
            } else {
                relativeDate = "更多";
            }
        } catch (Exception e) {
        }
        return relativeDate;
    }

    /**
     * Uses the same buckets as formatRecentTime but with concrete text: hours or minutes ago on
     * the same day, month-day within the same year, and the full date otherwise.
     */
    public static String formatRelativeDate(long time) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{time}, null, patchRedirect, true, 6377, new Class[]{long.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        String relativeDate = "";
        if (time == 0) {
            return relativeDate;
        }
        try {
            long nowSeconds = System.currentTimeMillis() / 1000;
            long elapsedSeconds = (nowSeconds - time); // 秒数
            long nowMillis = nowSeconds * 1000; // 毫秒
            long timeMillis = time * 1000;
            if (isSameDay(nowMillis, timeMillis)) {
                if ((elapsedSeconds / 3600) > 0) {
                    // Whole hours are truncated, so 7260 s gives 2小时前.
                    relativeDate = elapsedSeconds / 3600 + "小时前";
                } else if ((elapsedSeconds / 300) > 0) {
                    // Minutes only appear from 300 s up, so 240 s shows 刚刚 while 420 s shows 7分钟前.
                    relativeDate = elapsedSeconds / 60 + "分钟前";
                } else if ((elapsedSeconds / 300) == 0) {
                    relativeDate = "刚刚";
                }
            } else if (isSameYear(nowMillis, timeMillis)) {
                // SimpleDateFormat uses the default locale and time zone; format receives the
                // millisecond long as a Number.
                relativeDate = new SimpleDateFormat("MM-dd").format(timeMillis);
            } else {
                relativeDate = new SimpleDateFormat("yyyy-MM-dd").format(timeMillis);
            }
        } catch (Exception e) {
        }

        return relativeDate;
    }

    /**
     * 进入应用时，判断是否为首次打开，然后做相应处理
     *
     * @return
     */
    public static boolean isFirstLaunch() {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{}, null, patchRedirect, true, 6379, new Class[]{}, boolean.class);
        if (dyPatchProxyResult.isSupport) {
            return (boolean) dyPatchProxyResult.result;
        }
        boolean isFirstStart = false;
        // 上次打开app的日期时间
        long lastStartTime = DYKV.getInstance().getLong("lastStartTime", 0L);

        // The stored value and server time are both in seconds and are scaled to milliseconds for
        // isSameDay. An unset value of 0 maps to 1970, so it counts as a different day.
        long currentTimeSeconds = DYNetTime.getServerTimeSeconds();
        // The first call on a new day stores the current server time and returns true. The stored
        // time is written only here, so it marks that day's first call.
        if (!isSameDay(lastStartTime * 1000, currentTimeSeconds * 1000)) {
            DYKV.getInstance().putLong("lastStartTime", DYNetTime.getServerTimeSeconds());
            return true;
        } else if (Math.abs(DYNetTime.getServerTimeSeconds() - lastStartTime) < 10) {
            isFirstStart = true;
        }

        return isFirstStart;
    }

    /**
     * Takes epoch milliseconds and compares year, month and day of month in the default Calendar
     * time zone; swapping the two arguments gives the same result.
     */
    public static boolean isSameDay(long date1, long date2) {
        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{date1, date2}, null, patchRedirect, true, 6380, new Class[]{long.class, long.class}, boolean.class);
        if (dyPatchProxyResult.isSupport) {
            return (boolean) dyPatchProxyResult.result;
        }
        Date nowDate = new Date(date1);
        Date lastDate = new Date(date2);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(lastDate);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(nowDate);

        return (nowCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR))
                && (nowCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH))
                && (nowCalendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Works like isSameDay but compares only the calendar year.
     */
    public static boolean isSameYear(long date1, long date2) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{date1, date2}, null, patchRedirect, true, 6381, new Class[]{long.class, long.class}, boolean.class);
        if (dyPatchProxyResult.isSupport) {
            return (boolean) dyPatchProxyResult.result;
        }
        Date nowDate = new Date(date1);
        Date lastDate = new Date(date2);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(lastDate);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(nowDate);

        return nowCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR);
    }

    /**
     * Keeps a one-shot flag in the default MMKV store. An unset key reads as true and is then
     * written false, so the first call per key returns true and later calls return false unless
     * the key is reset.
     */
    public static boolean consumeFlag(String key) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{key}, null, patchRedirect, true, 6383, new Class[]{String.class}, boolean.class);
        if (dyPatchProxyResult.isSupport) {
            return (boolean) dyPatchProxyResult.result;
        }
        boolean flag = MMKV.defaultMMKV().getBoolean(key, true);
        if (flag) {
            MMKV.defaultMMKV().putBoolean(key, false);
        }
        return flag;
    }

    /**
     * 是否大于3倍
     */
    public static boolean isMoreThanTriple(int curTime, int newTime) {
        // The comparison is strict: with curTime 10, a newTime of 31 is true and 30 is false. This
        // method does not go through PatchProxy.
        return newTime > curTime * 3;
    }

    /**
     * Bitmap to base64 for JPEG format.
     */
    public static String bitmapToJpegBase64(Bitmap bitmap) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{bitmap}, null, patchRedirect, true, 6386, new Class[]{Bitmap.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        return bitmapToBase64WithFormat(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Compresses at quality 80 into memory and Base64-encodes with NO_WRAP, so the string has no
     * line breaks. A null bitmap gives an empty string, and PNG ignores the quality value.
     */
    public static String bitmapToBase64WithFormat(Bitmap bitmap, Bitmap.CompressFormat format) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{bitmap, format}, null, patchRedirect, true, 6387, new Class[]{Bitmap.class, Bitmap.CompressFormat.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(format, 80, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    public static String bitmapToPngBase64(Bitmap mDefaultBitmap) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{mDefaultBitmap}, null, patchRedirect, true, 6390, new Class[]{Bitmap.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The bitmap is compressed without a null check, so callers pass a non-null one; PNG is
        // lossless, so quality 100 has no effect on the output.
        mDefaultBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static byte[] bitmapToJpegBytes(Bitmap mDefaultBitmap) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{mDefaultBitmap}, null, patchRedirect, true, 6385, new Class[]{Bitmap.class}, byte[].class);
        if (dyPatchProxyResult.isSupport) {
            return (byte[]) dyPatchProxyResult.result;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Uses the same JPEG quality 80 as bitmapToBase64WithFormat but returns the raw bytes,
        // with no Base64 step and no null check.
        mDefaultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return bos.toByteArray();
    }

    /**
     * 消除连续的空格
     *
     * @param txt
     * @return
     */
    public static String collapseSpaces(String txt) {

        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{txt}, null, patchRedirect, true, 6389, new Class[]{String.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        // The space flag records whether the last appended character was a space, so only the
        // first space of a run is kept: "a   b  c" becomes "a b c". Only ' ' counts, so tabs and
        // newlines pass through. Leading and trailing runs shrink to a single space but are not
        // removed.
        boolean space = false;
        StringBuilder retVal = new StringBuilder();
        for (int i = 0; i < txt.length(); ++i) {
            if (txt.charAt(i) != ' ') {
                retVal.append(txt.charAt(i));
                space = false;
            } else if (!space) {
                retVal.append(txt.charAt(i));
                space = true;
            }
        }
        return retVal.toString();
    }


    /**
     * 消除连续的空行
     *
     * @param txt
     * @return
     */
    public static String collapseBlankLines(String txt) {
        PatchProxyResult dyPatchProxyResult = PatchProxy.proxy(new Object[]{txt}, null, patchRedirect, true, 6388, new Class[]{String.class}, String.class);
        if (dyPatchProxyResult.isSupport) {
            return (String) dyPatchProxyResult.result;
        }
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(txt)) {
            return txt;
        }
        // remove extra spaces from the beginning and the end of the string
        String trim = txt.trim();
        // Matches a whitespace run containing at least three newlines and replaces it with exactly
        // one blank line, so "a\n\n\n\nb" becomes "a\n\nb". A run with only two newlines is left
        // alone. Spaces next to the matched newlines are swallowed too.
        String regex = "\\s*\\n\\s*\\n\\s*\\n\\s*";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(trim);
        return m.replaceAll("\n\n");
    }

}
