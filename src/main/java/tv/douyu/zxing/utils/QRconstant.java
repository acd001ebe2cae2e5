/*
 * Defines integer codes for camera zoom actions and gives them names for logging. actionName maps
 * the seven CAMERA_GO_ codes to their constant names. It returns UNKNOW for any other value,
 * including the ACTION_CODE_ values and the -1 that StatusModule uses for no action yet.
 */
package tv.douyu.zxing.utils;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class QRconstant {
    public static PatchRedirect patchRedirect;

    public static final int ACTION_CODE_10001 = 10001;
    public static final int ACTION_CODE_10002 = 10002;
    public static final int ACTION_CODE_10003 = 10003;
    public static final int ACTION_CODE_10004 = 10004;
    public static final int ACTION_CODE_10005 = 10005;
    public static final int ACTION_CODE_10006 = 10006;
    public static final int ACTION_CODE_10007 = 10007;
    public static final int ACTION_CODE_10008 = 10008;

    public static final int CAMERA_GO_BIG = 10009;//执行
    public static final int CAMERA_GO_SMALL = 100010;//执行

    public static final int CAMERA_GO_BIG_GUESS = 100011;//实际执行动作
    public static final int CAMERA_GO_SMALL_GUESS = 100012;
    public static final int CAMERA_GO_USER_TIPS = 100013;//需要用户手动将镜头切至适合距离,则不再进行处理
    public static final int CAMERA_GO_IDLE = 100014;//延时动作，用于动作跳过
    public static final int CAMERA_GO_MODIFY = 100015;//修整动作

    /**
     * Any code without a case here falls through to UNKNOW, so a new camera code shows as UNKNOW
     * in StatusModule.toString unless it gets a case here.
     */
    public static String actionName(int act) {
        switch (act) {
            case CAMERA_GO_BIG:
                return "CAMERA_GO_BIG";
            case CAMERA_GO_SMALL:
                return "CAMERA_GO_SMALL";
            case CAMERA_GO_BIG_GUESS:
                return "CAMERA_GO_BIG_GUESS";
            case CAMERA_GO_SMALL_GUESS:
                return "CAMERA_GO_SMALL_GUESS";
            case CAMERA_GO_USER_TIPS:
                return "CAMERA_GO_USER_TIPS";
            case CAMERA_GO_IDLE:
                return "CAMERA_GO_IDLE";
            case CAMERA_GO_MODIFY:
                return "CAMERA_GO_MODIFY";
        }
        return "UNKNOW";
    }
}
