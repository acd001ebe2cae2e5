package com.dranorex.appinit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.identify.DYIdentifyHelper;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYMD5Utils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.scheduler.LauncherScheduler;
import com.dranorex.appinit.bean.DInfoBean;
import com.dranorex.appinit.bean.DeviceIdBean;
import com.dranorex.appinit.bean.DidBean;
import com.dranorex.appinit.bean.PriorityDid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.functions.Action1;

/**
 * 设备信息上报及ID计算
 * 同时在后台校验上报的数据设备id是否正确
 */
@AppInit(initKey = "did_init")
public class DidInit implements IAppInit {
    public static final String devicePrefsName = "device_info";
    public static final String uuidKey = "device_info_uuid";
    public static final String defaultUuidKey = "device_info_uuid_default";
    public static final String uuidMd5Key = "device_info_uuid_md5";
    public static final String safeKeyKey = "device_info_uuid_safe_key";
    public static final String safeKeyVersionKey = "device_info_uuid_safe_key_version";

    public static final String pathSeparator = "/";
    public static final String galleryDeviceIdFileName = "gallerydeviceid.txt";
    public static final String galleryDirPath = pathSeparator + "gallery" + pathSeparator;
    public static final String logoDataSuffix = ".logo.dat";
    public static final String androidHiddenDirPath = pathSeparator + ".android" + pathSeparator;
    public static final String galleryLaunchDbName = ".gallerylaunch.db";

    public static final String galleryMd5Key = "galleryMD5";
    public static final String gallerySkKey = "sk";
    public static final String gallerySkvKey = "skv";
    /**
     * Single-bit values 1, 2, 4 and 8, used as PriorityDid priorities.
     */
    public static final int flagBit1 = 1;
    public static final int flagBit2 = 1 << 1;
    public static final int flagBit4 = 1 << 2;
    public static final int flagBit8 = 1 << 3;
    public static final String expectedSignatureMd5 = "c35cb7d18903be00421d41b2d6d9fdb8";

    @Override
    public void init(Application application) {
        // Each method first asks PatchProxy whether a loaded patch replaces it. When isSupport is
        // true, the patch's result stands in for the body and the body does not run.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{application}, this, patchRedirect, false, 3560, new Class[]{Application.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        // These three checks run before any ID work. System.exit(0) ends the process, so a failed
        // check means no ID is set or uploaded. getSignatureMd5 returns "" if hashing fails, which
        // also fails this comparison.
        if (!expectedSignatureMd5.equals(getSignatureMd5(application))) {
            // 签名不匹配，退出
            System.exit(0);
        }

        if (isBeingTraced()) {
            // 正在被调试，退出
            System.exit(0);
        }

        if (isDebuggable(application)) {
            // 当前处于debug模式，退出
            System.exit(0);
        }

        // uploadDeviceInfo later reads getOaid() into dInfo.imei, so the OAID request is made
        // before the ID steps start.
        DYIdentifyHelper.getInstance().requestOaid(application);
        initDeviceId(application);
    }

    /**
     * Accepts a stored ID only if all of these hold: it is 36 letters or digits, is not the one
     * listed literal, and md5 equals DYMD5Utils.md5(deviceId). Locally generated IDs (ending
     * "acZZ") then pass directly. IDs with "as" just before their last two characters also need
     * the safe key to match.
     */
    private boolean isValidDeviceId(String deviceId, String md5, String safeKey, String safeKeyVersion) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{deviceId, md5, safeKey, safeKeyVersion}, this, patchRedirect, false, 3567, new Class[]{String.class, String.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (boolean) result.result;
        }
        if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, "10000000000000000000000000001511")) {
            return false;
        }
        if (!deviceId.matches("^[A-Za-z0-9]{36}$")) {
            return false;
        }

        if (!TextUtils.equals(md5, DYMD5Utils.md5(deviceId))) {
            return false;
        }

        if (deviceId.endsWith("acZZ")) {
            return true;
        }

        // Takes the two characters at positions length-4 and length-3. For a 36-character ID that
        // is indices 32 and 33. safeKeyVersion is a template: every 'S' is replaced by the ID, and
        // the MD5 of the result must equal safeKey. The regex above keeps '$' and '\' out of the
        // ID, so replaceAll inserts it literally.
        if (deviceId.substring(deviceId.length() - 4, deviceId.length() - 2).equals("as") &&
                TextUtils.equals(DYMD5Utils.md5(safeKeyVersion.replaceAll("S", deviceId)), safeKey)) {
            return true;
        }

        return false;
    }

    @SuppressLint("HardwareIds")
    private void uploadDeviceInfo(final Context context, final String sdid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, sdid}, this, patchRedirect, false, 3569, new Class[]{Context.class, String.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        DidBean deviceInfo = new DidBean();
        deviceInfo.version = "1.0";

        deviceInfo.terminal = "android";

        final SharedPreferences sharedPreferences = context.getSharedPreferences(devicePrefsName, Context.MODE_PRIVATE);
        String defuuid = sharedPreferences.getString(defaultUuidKey, "");
        if (TextUtils.isEmpty(defuuid)) {
            defuuid = generateDeviceId(context);
        }
        deviceInfo.cdid = defuuid;
        deviceInfo.sdid = sdid;
        deviceInfo.aVersion = DYAppUtils.getVersionName();

        deviceInfo.channel = DYManifestUtil.getChannel();

        DInfoBean dInfoBean = new DInfoBean();

        dInfoBean.imei = DYIdentifyHelper.getInstance().getOaid();

        dInfoBean.blue = getBluetoothAddress();

        dInfoBean.device = DYDeviceUtils.getDevice();
        dInfoBean.model = DYDeviceUtils.getModel();
        dInfoBean.serial = "";

        dInfoBean.cpu_abi = Build.CPU_ABI;
        dInfoBean.brand = DYDeviceUtils.getBrand();

        dInfoBean.display = "" + DYDeviceUtils.getDisplay(context);
        dInfoBean.screenheight = String.valueOf(DYWindowUtils.getScreenHeight());
        dInfoBean.screenwidth = String.valueOf(DYWindowUtils.getScreenWidth());

        dInfoBean.os_version = Build.VERSION.SDK_INT + "";

        dInfoBean.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);

        dInfoBean.internalavail = String.valueOf(outInfo.availMem);
        dInfoBean.internaltotal = String.valueOf(outInfo.totalMem);

        File sdRoot = Environment.getDataDirectory();
        StatFs sf = new StatFs(sdRoot.getPath());

        // StatFs is taken on the data directory, not external storage.
        dInfoBean.extennalavail = String.valueOf(sf.getAvailableBytes());
        dInfoBean.externaltotal = String.valueOf(sf.getTotalBytes());

        deviceInfo.dInfo = dInfoBean;

        DidApi didApi = ServiceGenerator.create(DidApi.class);

        didApi.checkDevice(deviceInfo)
                .subscribe(new APISubscriber() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onNext(Object o) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, patchRedirect, false, 3547, new Class[]{Object.class}, Void.TYPE);
                        if (result.isSupport) {
                            return;
                        }
                        handleDeviceIdResponse((DeviceIdBean) o);
                    }

                    public void handleDeviceIdResponse(DeviceIdBean bean) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{bean}, this, patchRedirect, false, 3546, new Class[]{DeviceIdBean.class}, Void.TYPE);
                        if (result.isSupport) {
                            return;
                        }
                        // An empty or absent safeDeviceId leaves prefs and the current ID
                        // untouched. Errors are ignored in onError, so a failed request changes
                        // nothing.
                        if (bean == null || TextUtils.isEmpty(bean.safeDeviceId)) {
                            return;
                        }
                        SharedPreferences s = context.getSharedPreferences(devicePrefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = s.edit();
                        // The safe key and version are written before the ID is swapped. A server
                        // ID of the "as" form can then pass isValidDeviceId on the next start.
                        editor.putString(safeKeyKey, bean.safeKey);
                        editor.putString(safeKeyVersionKey, bean.safeKeyVersion);
                        editor.apply();

                        if (!TextUtils.equals(bean.safeDeviceId, sdid)) {
                            // 安全设备 ID 与老设备 ID 不一致，采用安全 ID 代替
                            dispatchSaveDeviceId(DidInit.this, context, bean.safeDeviceId, bean.safeKey, bean.safeKeyVersion);
                        }
                    }

                    @Override
                    public void onError(int i, String s, Throwable throwable) {

                    }
                });
    }

    /**
     * Reads the adapter address through the hidden mService field. Any failure returns null,
     * including a device with no adapter (NullPointerException) or a non-String result.
     */
    private String getBluetoothAddress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3570, new Class[0], String.class);
        if (result.isSupport) {
            return (String) result.result;
        }

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Field mServiceField = bluetoothAdapter.getClass().getDeclaredField("mService");
            mServiceField.setAccessible(true);

            Object btManagerService = mServiceField.get(bluetoothAdapter);

            if (btManagerService == null) {
                return null;
            }

            Method getAddressMethod = btManagerService.getClass().getMethod("getAddress");
            Object address = getAddressMethod.invoke(btManagerService);

            if (address != null && address instanceof String) {
                return (String) address;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a 36-character ID: '0' + 10 hash chars + 13-digit millisecond time + last 8 chars of
     * a check MD5 + "acZZ". With time 1700000000000 it reads "0" + h(10) + "1700000000000" + m(8)
     * + "acZZ". substring(0, 13) needs a millisecond clock of at least 13 digits. The ID is stored
     * under defaultUuidKey, with its MD5 under uuidMd5Key.
     */
    private String generateDeviceId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3573, new Class[]{Context.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        String androidId = DYDeviceUtils.getAndroidId();
        String timeText = String.valueOf(System.currentTimeMillis());

        StringBuilder sb = new StringBuilder();
        // An Android ID shorter than 10 characters is replaced by a random UUID as the hash
        // source.
        if (TextUtils.isEmpty(androidId) || androidId.length() < 10) {
            sb.append(DYMD5Utils.md5(UUID.randomUUID().toString()).substring(0, 10));
        } else {
            sb.append(DYMD5Utils.md5(androidId).substring(0, 10));
        }
        sb.append(timeText.substring(0, 13)).append('a').append('c').append("ZZ");

        StringBuilder deviceIdSb = new StringBuilder();
        deviceIdSb.append('0');
        if (TextUtils.isEmpty(androidId) || androidId.length() < 10) {
            deviceIdSb.append(DYMD5Utils.md5(UUID.randomUUID().toString()).substring(0, 10));
        } else {
            deviceIdSb.append(DYMD5Utils.md5(androidId).substring(0, 10));
        }
        deviceIdSb.append(timeText.substring(0, 13));
        String md5 = DYMD5Utils.md5(sb.toString());
        deviceIdSb.append(md5.substring(md5.length() - 8));
        deviceIdSb.append('a').append('c').append("ZZ");

        SharedPreferences s = context.getSharedPreferences(devicePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        String netUuid = deviceIdSb.toString();
        editor.putString(defaultUuidKey, netUuid);
        String md5Result = DYMD5Utils.md5(netUuid);
        editor.putString(uuidMd5Key, md5Result);
        editor.apply();
        return netUuid;
    }

    /**
     * Prefers the saved ID under uuidKey while it still validates. Otherwise it falls back to the
     * default generated ID, and returns "" when neither exists.
     */
    private String getStoredDeviceId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3572, new Class[]{Context.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        SharedPreferences s = context.getSharedPreferences(devicePrefsName, Context.MODE_PRIVATE);
        String uuid = s.getString(uuidKey, "");
        String encrypted = s.getString(uuidMd5Key, "");
        String safeKey = s.getString(safeKeyKey, "");
        String safeKeyVersion = s.getString(safeKeyVersionKey, "");
        if (!isValidDeviceId(uuid, encrypted, safeKey, safeKeyVersion)) {
            uuid = "";
        }
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        return s.getString(defaultUuidKey, "");
    }

    private String getSignatureMd5(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3564, new Class[]{Context.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        try {
            PackageInfo sigs = context.getPackageManager().getPackageInfo(DYAppUtils.getPackageName()
                    , PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed. A missing package becomes an unchecked
            // RuntimeException during init.
            Signature signature = sigs.signatures[0];
            return md5Hex(signature.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("application not fount");
        }
    }

    private String md5Hex(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, this, patchRedirect, false, 3565, new Class[]{byte[].class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            char[] hexChars = new char[digest.length * 2];
            int v;
            for (int j = 0, k = 0; j < digest.length; j++) {
                // & 0xFF stops negative bytes from sign-extending. Each byte gives two lowercase
                // hex digits, e.g. 0xAB gives "ab", so a 16-byte digest gives 32 characters.
                v = digest[j] & 0xFF;
                hexChars[k++] = hexArray[v >>> 4 & 0xF];
                hexChars[k++] = hexArray[v & 0xF];
            }

            return new String(hexChars);
        } catch (Exception e) {
            return "";
        }
    }

    private void initDeviceId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3561, new Class[]{Context.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        // The ID is set synchronously from local data, so it is available immediately. Server and
        // gallery verification then run in the background and may overwrite it.
        String uuid = getStoredDeviceId(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = generateDeviceId(context);
        }

        DYUUIDUtils.setUuid(uuid);

        checkDeviceIdAsync(context);
    }

    private boolean isDebuggable(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3562, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (boolean) result.result;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Check TracerPid from proc/&lt;pid&gt;/status
     *
     * @return true: be traced, false: not be traced
     */
    private boolean isBeingTraced() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3563, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return (boolean) result.result;
        }
        // Reads the TracerPid line. Any nonzero value is taken as being traced. An unreadable file
        // or an unparsable line counts as not traced.
        File procStatusFile = new File(String.format(Locale.US, "proc/%d/status", android.os.Process.myPid()));

        BufferedReader br = null;
        String line;
        try {
            br = new BufferedReader(new FileReader(procStatusFile));
            while ((line = br.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] arr = line.split(":");
                    if (arr.length == 2 && (Integer.parseInt(arr[1].trim()) != 0)) {
                        return true;
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Posts the DidBean body to /v1/df/check on the ServiceGenerator base URL. The response is a
     * DeviceIdBean.
     */
    public interface DidApi {
        PatchRedirect patchRedirect = null;

        @POST("/v1/df/check")
        Observable<DeviceIdBean> checkDevice(@Body DidBean deviceInfoBean);
    }

    /**
     * Merges candidates that share an id, counting them and summing their priority. It picks the
     * last element after Collections.sort, the greatest under PriorityDid's ordering. The ID
     * becomes current only if it validates against the gallery MD5 and keys. The upload runs
     * either way.
     */
    private void selectPriorityDid(Context context, List<PriorityDid> ary,
                                   String gMD5, String gSk, String gSkv) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, ary, gMD5, gSk, gSkv}, this, patchRedirect, false, 3568, new Class[]{Context.class, List.class, String.class, String.class, String.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        // An empty list returns before l.get(l.size() - 1), which would otherwise throw.
        if (ary.isEmpty()) {
            return;
        }
        Map<String, PriorityDid> map = new HashMap<>();
        for (PriorityDid o : ary) {
            if (map.containsKey(o.id)) {
                PriorityDid p = map.get(o.id);
                if (p != null) {
                    p.count++;
                    p.priority += o.priority;
                }
            } else {
                map.put(o.id, o);
            }
        }
        List<PriorityDid> l = new ArrayList<>(map.values());
        Collections.sort(l);
        String uuid = l.get(l.size() - 1).id;
        if (isValidDeviceId(uuid, gMD5, gSk, gSkv)) {
            DYUUIDUtils.setUuid(uuid);
            // Saving is skipped only when exactly four entries all carry the same id.
            if (!(ary.size() == 4 && l.size() == 1)) {
                // 更新本地保存的 id
                saveDeviceId(context, uuid, gSk, gSkv);
            }
        }
        uploadDeviceInfo(context, uuid);
    }

    /**
     * Sets the ID in memory and persists it with its MD5. sk and skv are not written here, because
     * handleDeviceIdResponse stores them itself.
     */
    private void saveDeviceId(Context context, String uuid, String sk, String skv) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uuid, sk, skv}, this, patchRedirect, false, 3571, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        DYUUIDUtils.setUuid(uuid);

        final SharedPreferences s = context.getSharedPreferences(devicePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putString(uuidKey, uuid);
        String md5 = DYMD5Utils.md5(uuid);
        editor.putString(uuidMd5Key, md5);
        editor.apply();
    }

    private void checkDeviceIdAsync(final Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3566, new Class[]{Context.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        // Runs on LauncherScheduler, off the caller's thread.
        Observable.just(context).subscribeOn(LauncherScheduler.scheduler()).subscribe(new Action1() {
            public static PatchRedirect patchRedirect;

            public void verifyStoredDeviceId(Context ctx) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, this, patchRedirect, false, 3591, new Class[]{Context.class}, Void.TYPE);
                if (result.isSupport) {
                    return;
                }
                final SharedPreferences s = ctx.getSharedPreferences(devicePrefsName, Context.MODE_PRIVATE);
                String uuid = s.getString(uuidKey, "");
                String uuidMd5 = s.getString(uuidMd5Key, "");

                List<PriorityDid> dids;

                String gMD5 = DYUUIDUtils.getValue(galleryDirPath, galleryMd5Key);
                String gSk = DYUUIDUtils.getValue(galleryDirPath, gallerySkKey);
                String gSkv = DYUUIDUtils.getValue(galleryDirPath, gallerySkvKey);

                String safeKey = s.getString(safeKeyKey, "");
                String safeKeyVersion = s.getString(safeKeyVersionKey, "");

                // An invalid stored ID is uploaded as "" so the server can assign one. A valid one
                // goes through priority selection as a single flagBit1 candidate.
                if (!validateDeviceId(DidInit.this, uuid, uuidMd5, safeKey, safeKeyVersion)) {
                    uuid = "";
                }
                if (TextUtils.isEmpty(uuid)) {
                    // id为空, 获取不到
                    dispatchUploadDeviceInfo(DidInit.this, ctx, "");
                    return;
                } else {
                    dids = new ArrayList<>();
                    if (!TextUtils.isEmpty(uuid)) {
                        dids.add(new PriorityDid(uuid, flagBit1));
                    }

                    dispatchSelectPriorityDid(DidInit.this, ctx, dids, gMD5, gSk, gSkv);
                }
            }

            @Override
            public void call(Object obj) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, patchRedirect, false, 3592, new Class[]{Object.class}, Void.TYPE);
                if (result.isSupport) {
                    return;
                }
                verifyStoredDeviceId((Context) obj);
            }
        });
    }

    public static PatchRedirect patchRedirect;

    /**
     * These static entries let the anonymous inner classes reach private methods on an explicit
     * instance. Each entry is itself patchable through PatchProxy.
     */
    public static boolean validateDeviceId(DidInit sInstance, String uuid, String uuidMd5, String safeKey, String safeKeyVersion) {
        PatchProxyResult result;
        result = PatchProxy.proxy(new Object[]{sInstance, uuid, uuidMd5, safeKey, safeKeyVersion}, null, patchRedirect, true, 3574, new Class[]{DidInit.class, String.class, String.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (boolean) result.result;
        }
        return sInstance.isValidDeviceId(uuid, uuidMd5, safeKey, safeKeyVersion);
    }

    public static void dispatchUploadDeviceInfo(DidInit sInstance, Context ctx, String uuid) {
        PatchProxyResult result;
        result = PatchProxy.proxy(new Object[]{sInstance, ctx, uuid}, null, patchRedirect, true, 3575, new Class[]{DidInit.class, Context.class, String.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        sInstance.uploadDeviceInfo(ctx, uuid);
    }

    public static void dispatchSelectPriorityDid(DidInit sInstance, Context ctx, List<PriorityDid> dids, String gMD5, String gSk, String gSkv) {
        PatchProxyResult result;
        result = PatchProxy.proxy(new Object[]{sInstance, ctx, dids, gMD5, gSk, gSkv}, null, patchRedirect, true, 3576, new Class[]{DidInit.class, Context.class, List.class, String.class, String.class, String.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        sInstance.selectPriorityDid(ctx, dids, gMD5, gSk, gSkv);
    }

    public static void dispatchSaveDeviceId(DidInit sInstance, Context ctx, String uuid, String sk, String skv) {
        PatchProxyResult result;
        result = PatchProxy.proxy(new Object[]{sInstance, ctx, uuid, sk, skv}, null, patchRedirect, true, 3577, new Class[]{DidInit.class, Context.class, String.class, String.class, String.class}, Void.TYPE);
        if (result.isSupport) {
            return;
        }
        sInstance.saveDeviceId(ctx, uuid, sk, skv);
    }
}
