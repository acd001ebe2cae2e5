/*
 * Holds the process-wide host addresses as mutable static strings and rewrites two of them,
 * apiGalleryUrl and mobileBaseUrl, for debug builds and for a local backend. setDebugConfig
 * records the environment and, in debug, calls applyDebugEnv, which reads the saved run mode from
 * the "DebugSp" preferences, swaps hosts and copies envMode into EncryptionUtil. useBackend has
 * the last word: the URL it stores in backendUrl is reapplied at the end of every applyDebugEnv,
 * and the static block at the bottom applies the backend.url system property once the field
 * initializers have run. Other code reads these fields directly, so reassigning one changes every
 * later request built from it.
 */
package com.evmeto.sdk.net;

import android.content.Context;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.encryption.EncryptionUtil;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

public class DYHostAPI {

    public static PatchRedirect patchRedirect;// 补丁插桩

    /**
     * Set only by setDebugConfig; while false, applyDebugEnv returns without reading preferences
     * or touching any host.
     */
    public static boolean debugMode = false;
    /**
     * Environment number passed to setDebugConfig; applyDebugEnv copies it into
     * EncryptionUtil.envMode for run modes 1 to 5, replacing whatever value was set there before.
     */
    public static int envMode;
    /**
     * Last run mode read from the "DebugSp" preferences key "run_mode", MODE_1 when the key is
     * absent; stays 0 (MODE_0) until a debug setDebugConfig call.
     */
    public static int runMode;
    /**
     * Run-mode values stored under run_mode; applyDebugEnv handles 1 to 5, and 0 or anything else
     * falls to the default branch that changes nothing.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int maxEnvMode = 6;

    /**
     * Needs DYEnvConfig.appContext set when isDebug is true, since the preferences are read
     * through it. A non-debug call only stores the two values and leaves hosts and
     * EncryptionUtil.envMode as they are.
     */
    public static void setDebugConfig(int envMode0, boolean isDebug) {
        // The boolean is passed to PatchProxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Integer(envMode0), new Byte(isDebug ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6277,
                new Class[]{int.class, boolean.class}, Void.TYPE).isSupport) {
            return;
        }
        envMode = envMode0;
        debugMode = isDebug;
        if (isDebug) {
            runMode = DYEnvConfig.appContext.getSharedPreferences("DebugSp", Context.MODE_PRIVATE)
                    .getInt("run_mode", MODE_1);
            // envMode and debugMode must be stored before this call, because applyDebugEnv checks
            // debugMode and copies envMode.
            applyDebugEnv();
        }

    }

    // 根据调试配置中保存的运行模式切换域名和加密环境
    public static void applyDebugEnv() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6278, new Class[0],
                Void.TYPE).isSupport) {
            return;
        }
        // Guards direct calls: outside debug the hosts stay at their release or backend values.
        if (!debugMode) return;

        // Rereading on every call lets a changed run_mode take effect without a new
        // setDebugConfig.
        runMode = DYEnvConfig.appContext.getSharedPreferences("DebugSp", Context.MODE_PRIVATE)
                .getInt("run_mode", MODE_1);
        // Example: run_mode 3 with envMode 2 sets both hosts to the Debug pair and
        // EncryptionUtil.envMode to 2; run_mode 2, 4 or 5 keeps the current hosts and only sets
        // the encryption environment; run_mode 0 or any unknown value changes neither.
        switch (runMode) {
            case MODE_1:
                apiGalleryUrl = devApiGalleryUrlOther;
                mobileBaseUrl = devMobileGalleryUrlOther;
                EncryptionUtil.envMode = envMode;
                break;
            case MODE_2:
                EncryptionUtil.envMode = envMode;
                break;
            case MODE_3:
                apiGalleryUrl = devApiGalleryUrlDebug;
                mobileBaseUrl = devMobileGalleryUrlDebug;
                EncryptionUtil.envMode = envMode;
                break;
            case MODE_4:
                EncryptionUtil.envMode = envMode;
                break;
            case MODE_5:
                EncryptionUtil.envMode = envMode;
                break;
            default:
                break;
        }
        // Runs after the switch so a configured backend overrides the hosts any run mode just
        // chose; with backendUrl null this returns at once.
        useBackend(backendUrl);
    }

    /**
     * System property naming the backend (e.g. http://127.0.0.1:8080) that the API and web hosts
     * are pointed at, read when this class loads. Unset leaves the hosts as written.
     */
    public static final String BACKEND_URL_PROPERTY = "backend.url";
    /**
     * Null until useBackend gets a non-empty URL; applyDebugEnv passes it back to useBackend so
     * the override survives mode switches.
     */
    public static String backendUrl;

    /**
     * Points apiGalleryUrl and mobileBaseUrl at one backend, also after a later applyDebugEnv. A
     * null or empty url changes nothing.
     */
    public static void useBackend(String url) {
        // Null or empty returns before backendUrl is touched, so an earlier backend stays in
        // force.
        if (url == null || url.isEmpty()) {
            return;
        }
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        backendUrl = base;
        // Only these two hosts follow the backend; every other host field keeps its address.
        apiGalleryUrl = base;
        mobileBaseUrl = base;
    }

    public static String defaultChannelId = "12";

    /**
     * Like the hosts below, a plain public static field: no method in this class reads or changes
     * it, and a new value applies to code that reads the field afterwards.
     */
    public static String rtbApiUrl = "https://rtbapi.cdn.example";

    public static String gouUrl = "https://gou.main.example";
    public static String gouInternalUrl = "https://gou.internal.example";

    public static String mapiYubaUrl = "https://mapi-community.main.example";

    public static String mapiStagingUrl = "https://mapi.staging.internal.example";
    public static String mapiDevelopUrl = "https://mapi.develop.internal.example";

    public static String mallFrontLiveUrl = "https://mall-front-live.internal.example";

    public static String liveApiV1Url = "https://live.internal.example/api/v1";

    public static String apiV3Url = "https://apiv3.cdn.example";

    public static String adxLiveUrl = "http://adx-gateway-live.internal.example";
    public static String adxDevUrl = "http://adx-gateway-dev.internal.example";
    public static String adxPreUrl = "https://adx-gateway-pre.internal.example";

    /**
     * Each service is listed with its base host followed by live, dev, pre or trunk variants;
     * nothing here switches between them, so choosing a variant falls to the code that reads these
     * fields.
     */
    public static String towerUrl = "https://tower.cdn.example";
    public static String towerInternalUrl = "https://tower.internal.example";
    public static String towerLiveUrl = "https://tower-live.internal.example";
    public static String towerDevUrl = "https://tower-dev.internal.example";

    public static String giftUrl = "https://gift.cdn.example";
    public static String giftCoreLiveUrl = "http://wsd-gift-core-front-java.live.internal.example";
    public static String giftCoreDevUrl = "http://wsd-gift-core-front-java.dev.internal.example";
    public static String giftCorePreUrl = "http://wsd-gift-core-front-java.pre.internal.example";

    //    rank
    public static String rankUrl = "https://rank.cdn.example";
    public static String rankLiveUrl = "https://rank-server-live.internal.example";
    public static String rankDevUrl = "https://rank-server-dev.internal.example";
    public static String rankPreUrl = "https://rank-server-pre.internal.example";

    public static String kefuUrl = "https://kefu.main.example";

    public static String pointBlackUrl = "https://pointblack.cdn.example/black/list";

    //    fm
    public static String fmFrontUrl = "https://fmfront.cdn.example";
    public static String fmFrontLiveUrl = "https://fm-front-live.internal.example";
    public static String fmFrontDevUrl = "https://fm-front-dev.internal.example";
    public static String fmFrontTrunkUrl = "https://fm-front-trunk.internal.example";

    public static String fmRadioUrl = "https://fm.main.example/radio/";
    public static String fmFrontLiveRadioUrl = "https://fm-front-live.internal.example/radio/";
    public static String fmFrontDevRadioUrl = "https://fm-front-dev.internal.example/radio/";
    public static String fmFrontTrunkRadioUrl = "https://fm-front-trunk.internal.example/radio/";

    public static String fmRadioShowUrl = "https://fm.main.example/radio/show/";
    public static String fmFrontLiveRadioShowUrl = "https://fm-front-live.internal.example/radio/show/";
    public static String fmFrontDevRadioShowUrl = "https://fm-front-dev.internal.example/radio/show/";
    public static String fmFrontTrunkRadioShowUrl =
            "https://fm-front-trunk.internal.example/radio/show/";

    /**
     * Host pairs that applyDebugEnv copies into apiGalleryUrl and mobileBaseUrl: the Debug pair
     * for run mode 3 and the Other pair for run mode 1. Being mutable, changing them before
     * applyDebugEnv changes what those modes select.
     */
    public static String devApiGalleryUrlDebug = "https://api-gallery.dev.partner-test.example";
    public static String devMobileGalleryUrlDebug = "https://m-gallery.dev.partner-test.example";
    public static String devApiGalleryUrlOther = "https://api-gallery.dev.partner-test.example";
    public static String devMobileGalleryUrlOther = "https://m-gallery.dev.partner-test.example";
    /**
     * Starts at the release addresses from BuildConfig and, within this class, is reassigned only
     * by applyDebugEnv and useBackend.
     */
    public static String apiGalleryUrl = BuildConfig.releaseApiGalleryUrl;
    public static String mobileBaseUrl = BuildConfig.releaseMobileUrl;

    //    account
    public static String passportUrl = "https://passport.internal.example";
    public static String passportReleaseUrl = "https://passport.main.example";
    public static String passportLiveUrl = "https://passportlive.internal.example";
    public static String passportDevUrl = "https://passportdev.internal.example";
    public static String passportInternalUrl = "https://passport.internal.example";

    // capi
    public static String capiUrl = "https://capi.cdn.example";
    public static String capiApiV1Url = "https://capi.cdn.example/api/v1";

    public static String apiV2Url = "https://apiv2.cdn.example";
    public static String mconfUrl = "https://mconf.cdn.example";
    public static String dotBaseUrl = "https://dot.cdn.example";
    public static String dotDeliverUrl = "https://dot.internal.example/deliver/";

    /**
     * Fixed IP-and-port addresses with no host name, unaffected by useBackend or any mode switch.
     */
    public static String localPortUrl = "http://10.1.100.15:8860";
    public static String uactUrl = "https://uact.cdn.example/uact.do";
    public static String uactTestUrl = "http://uact.test.ocean.internal.example/uact.do";
    /**
     * Unlike the rest, these four playclient addresses are final constants; playClientUrl below is
     * the mutable one.
     */
    public static final String playClientDevUrl = "https://playclient-dev.internal.example";
    public static final String playClientAltUrl = "https://playclient.cdn.example";
    public static final String playClientLiveUrl = "https://playclient-live.internal.example";
    public static final String playClientInternalUrl = "https://playclient.internal.example";
    public static String playClientUrl = "https://playclient.cdn.example";

    public static String icsUrl = "http://ics.internal.example";
    public static String icsLiveUrl = "http://icslive.internal.example";
    public static String goldenPlayDev = "http://goldenplaymdev.internal.example";
    public static String goldenPlay = "https://goldenplaym.main.example";
    public static String goldenPlayInternal = "http://goldenplaym.internal.example";

    public static String ucpUrl = "https://ucp.cdn.example/ucp.do";
    public static String ucpLocalUrl = "http://10.1.100.16:8086/ucp.do";
    public static String vodStreamUrl = "https://vdot.cdn.example/vodStream.do";
    public static String vodStreamLocalUrl = "http://10.1.100.13:7580/vodStream.do";

    public static String lanServerUrl = "http://10.1.41.114:50275";
    public static String lanServerUrlAlt = "http://10.1.51.133:50275";

    public static String mpApiUrl = "http://mpapi.internal.example";
    public static String mpApiLiveUrl = "http://mpapi-live.internal.example";
    public static String mpApiDevUrl = "http://mpapi-dev.internal.example";

    public static String html5VodDevUrl = "https://html5voddev.internal.example";
    public static String html5VodLiveUrl = "https://html5vodlive.internal.example";
    public static String html5VodTrunkUrl = "https://html5vodtrunk.internal.example";

    public static String openApiUrl = "https://openapi.main.example";

    public static String mobileLive3Url = "https://mobilelive3.internal.example";
    public static String mobileTrunk3Url = "https://mobiletrunk3.internal.example";
    public static String mobileDev3Url = "https://mobiledev3.internal.example";

    public static String mobileLiveUrl = "https://mobilelive.internal.example";
    public static String mobileLiveHttpUrl = "http://mobilelive.internal.example";
    public static String mobileTrunkUrl = "https://mobiletrunk.internal.example";
    public static String mobileTrunkHttpUrl = "http://mobiletrunk.internal.example";
    public static String mobileDevUrl = "https://mobiledev.internal.example";
    public static String mobileDevHttpUrl = "http://mobiledev.internal.example";

    public static String webconfUrl = "https://webconf.internal.example";
    public static String webconfInternalUrl = "https://webconf.internal.example";
    public static String webconfLiveUrl = "https://webconflive.internal.example";
    public static String webconfTrunkUrl = "https://webconftrunk.internal.example";

    public static String apmConfigUrl = "https://apmconfig.cdn.example";
    public static String webconfLiveUrlAlt = "https://webconflive.internal.example";
    public static String webconfTrunkUrlAlt = "https://webconftrunk.internal.example";
    public static String passportLiveUrlAlt = "https://passportlive.internal.example";
    public static String mconfUrlAlt = "https://mconf.cdn.example";
    public static String apiV2UrlAlt = "https://apiv2.cdn.example";
    public static String passportDevUrlAlt = "https://passportdev.internal.example";
    public static String passportReleaseUrlAlt = "https://passport.main.example";

    public static String apmConfigLiveUrl = "http://apmconfig.live.internal.example";

    public static String venusUrl = "https://venus.cdn.example";
    public static String venusInternalUrl = "https://venus.internal.example";
    public static String venusLiveUrl = "https://venuslive.internal.example";
    public static String venusDevUrl = "https://venusdev.internal.example";

    public static String webHomeUrl = "https://www.main.example";
    public static String wwwUrl = "https://www.main.example";
    public static String internalApiV1Url = "https://www.internal.example/api/v1";
    public static String testApiV1Url = "http://www.test.internal.example/api/v1";

    public static String devApiV1Url = "https://www.dev.internal.example/api/v1";
    public static String webApiV1Url = "https://www.main.example/api/v1";

    public static String apmPerformUrl = "https://apm.cdn.example/deliver/perform";
    public static String localAmpUrl = "http://10.1.100.16:6890/deliver/amp";
    public static String dotCollectUrl = "http://dotcollect.internal.example:6689/fish3/app";
    public static String dotCollectBlackUrl = "http://dotcollect.internal.example:6990/black/list";

    public static String dotCounterUrl = "https://dotcounter.cdn.example/deliver/";
    public static String dotServerUrl = "https://dotserver.cdn.example/fish3/app";
    public static String mobileWebUrl = "https://m.main.example";

    public static String mobileWebInternalUrl = "http://m.internal.example";
    public static String mobileLiveWebUrl = "http://mlive.internal.example";

    public static String vmobileUrl = "https://vmobile.main.example";

    public static String apmCollectUrl = "https://mapm.cdn.example/mapm/collect";

    public static String mapmApmCollectUrl = "http://mapm.ocean.internal.example/apmcollect.do";

    public static String wsGatewayUrl = "https://wsgateway.cdn.example";

    static {
        // Sits after every field initializer, since static initializers run in source order:
        // placed above apiGalleryUrl and mobileBaseUrl, their release values would overwrite the
        // backend. An unset property gives null, which useBackend ignores.
        useBackend(System.getProperty(BACKEND_URL_PROPERTY));
    }

}
