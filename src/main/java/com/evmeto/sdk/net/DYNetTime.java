/*
 * Tracks the offset, in whole seconds, between server time and the device clock so callers can
 * read an estimated server time. fetchServerTime requests the server timestamp through TimeApi on
 * a new thread, parses it with parseServerTime and stores server minus device seconds in diffTime;
 * the getters then add that offset to System.currentTimeMillis. Until an offset is stored,
 * diffTime holds NO_DIFF_TIME and the getters return plain device time.
 */
package com.evmeto.sdk.net;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DYNetTime {

    public static PatchRedirect patchRedirect;
    /**
     * Sentinel meaning no offset is known; a stored offset equal to -999 is read the same way by
     * both getters.
     */
    public static final long NO_DIFF_TIME = -999;
    public static int syncState;
    public static long diffTime = NO_DIFF_TIME;
    public static long parseServerTime(String serverTimestamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{serverTimestamp}, null, patchRedirect, true, 6258, new Class[]{String.class}, Long.TYPE);
        if (result.isSupport) {
            return (Long) result.result;
        }
        return parseSeconds(serverTimestamp);
    }

    public static long getDiffTimeSeconds() {
        return diffTime;
    }

    /**
     * Integer division drops the milliseconds: at 1,700,000,000,750 ms with diffTime 30 the result
     * is 1,700,000,000 + 30 = 1,700,000,030.
     */
    public static long getServerTimeSeconds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6256, new Class[0], Long.TYPE);
        if (result.isSupport) {
            return ((Long) result.result).longValue();
        } else if (diffTime == NO_DIFF_TIME) {
            return System.currentTimeMillis() / 1000L;
        } else {
            return (System.currentTimeMillis() / 1000L) + diffTime;
        }
    }

    public static long getServerTimeMillis() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6257, new Class[0], Long.TYPE);
        if (result.isSupport) {
            return ((Long) result.result).longValue();
        } else if (diffTime == NO_DIFF_TIME) {
            return System.currentTimeMillis();
        } else {
            // diffTime is in seconds, so it is scaled to milliseconds: diffTime -5 gives device
            // time minus 5,000 ms.
            return System.currentTimeMillis() + (1000 * diffTime);
        }
    }
    /**
     * Returns 0 for null, empty or unparsable text, since the parse error is swallowed. Decimal
     * input is rounded up: "1700000000.2" gives 1700000001, and "-1.5" gives -1.
     */
    public static long parseSeconds(String secondsText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{secondsText}, null, patchRedirect, true, 6255, new Class[]{String.class}, Long.TYPE);
        if (result.isSupport) {
            return (Long) result.result;
        }
        long value = 0;
        if (!TextUtils.isEmpty(secondsText)) {
            try {
                double time = Double.parseDouble(secondsText);
                value = (long) Math.ceil(time);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public interface OnCheckComplteListener {
        PatchRedirect patchRedirect = null;

        void onCheckComplete();
    }
    public interface TimeApi {
        PatchRedirect patchRedirect = null;

        /**
         * Declares a Retrofit GET of v2/tool/timeStamp with the retryTimes query parameter;
         * fetchServerTime passes 3.
         */
        @GET("v2/tool/timeStamp")
        Observable<String> getTimeStamp(@Query("retryTimes")int times);
    }
    /**
     * 更新本地和服务器的时间差
     *
     */
    public static void setDiffTimeValue(long diff) {
        // Overwrites the offset in seconds with no check; passing NO_DIFF_TIME puts the getters
        // back on device time.
        diffTime = diff;
    }

    public static long getDiffTime() {
        return diffTime;
    }

    public static void fetchServerTime(final OnCheckComplteListener callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, patchRedirect, true, 6254, new Class[]{OnCheckComplteListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // Asks for retryTimes=3. The service delivers the callbacks on the main thread.
        ServiceGenerator.create(TimeApi.class)
                .getTimeStamp(3)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<String>() {

                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request leaves diffTime as it was and still reports completion;
                        // a null callback is allowed.
                        if (PatchProxy.proxy(new Object[]{throwable}, this, patchRedirect, false, 6141, new Class[]{Throwable.class}, Void.TYPE).isSupport || callback == null) {
                            return;
                        }
                        callback.onCheckComplete();
                    }
                    @Override
                    public void onNext(String data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 6142, new Class[]{String.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        long serverSeconds = parseServerTime(data);
                        // 0 is what parseSeconds returns on bad input, so it keeps the previous
                        // offset. Example: reply "1700000100.4" parses to 1700000101, and at
                        // device second 1700000000 the offset becomes 101.
                        if (serverSeconds != 0) {
                            setDiffTime(serverSeconds - (System.currentTimeMillis() / 1000L));
                        }
                        MasterLog.i("lulu", "mDiffTime: " + getDiffTime());
                        if (callback != null) {
                            callback.onCheckComplete();
                        }
                    }
                });
    }
    /**
     * Same as setDiffTimeValue but returns the value it stored.
     */
    public static long setDiffTime(long diff) {
        diffTime = diff;
        return diff;
    }
}
