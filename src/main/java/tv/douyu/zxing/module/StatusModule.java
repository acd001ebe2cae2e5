/*
 * Holds the shared state of a camera zoom state machine in a single enum instance. This state
 * covers the intended and last executed actions, timing marks, skip counters, and whether zoom has
 * reached its limits. The action fields hold QRconstant action codes, with -1 meaning none yet.
 * clear puts every field back to its start value, and toString renders the action codes through
 * QRconstant.actionName for logging.
 */
package tv.douyu.zxing.module;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import tv.douyu.zxing.utils.QRconstant;

/**
 * 状态机
 */
public enum StatusModule {
    INSTANCE;

    public static PatchRedirect patch$Redirect;
    /**
     * 动作修整，防抖动(ms)
     */
    public static final int MODIFY_INTERVAL = 1000;
    /**
     * 3 * 1000 gives three seconds.
     */
    public static final int TIMEOUT = 3 * 1000;//ms
    /**
     * The value -1 matches no QRconstant code, so actionName prints it as UNKNOW.
     */
    public int lastAction = -1;
    /**
     * 实现需要执行的动作
     */
    public int intentAction = QRconstant.CAMERA_GO_BIG_GUESS;
    /**
     * 动作修整,上一个实际执行的动作
     */
    public int lastTrueAction = -1;
    /**
     * These timestamps are taken when INSTANCE is created and again on each clear. Each one comes
     * from its own currentTimeMillis call, so they can differ by a few milliseconds.
     */
    public long lastCatchTime = System.currentTimeMillis();
    public long lastModifyTime = System.currentTimeMillis();
    /**
     * 修整累计,除数
     */
    public int dx = 0;
    /**
     * 间隔动作计数器,跳过
     */
    public int skipCount = 0;
    public static final int IDLE_TIME = 5;//每动作5次检查一次变化距离是否满足《TIMEOUT
    /**
     * 启动时间
     */
    public long startTime = System.currentTimeMillis();
    /**
     * 是否已经到达最大
     */
    public boolean hasCameraZoomMax = false;
    /**
     * 是否已经到达最小
     */
    public boolean hasCameraZoomMin = false;
    /**
     * 上次提示时间
     */
    public long tipsTime = System.currentTimeMillis();

    /**
     * Enum constructor. The field initializers above set the start state that clear later
     * restores.
     */
    StatusModule() {
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2657, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        lastAction = -1;
        // clear uses the same starting intent as the field initializer, so a cleared module
        // behaves like a freshly created one.
        intentAction = QRconstant.CAMERA_GO_BIG_GUESS;
        lastTrueAction = -1;
        lastCatchTime = System.currentTimeMillis();
        lastModifyTime = System.currentTimeMillis();
        dx = 0;
        skipCount = 0;
        startTime = System.currentTimeMillis();
        hasCameraZoomMax = false;
        hasCameraZoomMin = false;
        tipsTime = System.currentTimeMillis();
    }

    public java.lang.String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2658, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // lastModifyTime, startTime and tipsTime are left out of this string.
        return "StatusModule{" +
                "lastAction=" + QRconstant.actionName(lastAction) +
                ", skipCount=" + skipCount +
                ", intentAction=" + QRconstant.actionName(intentAction) +
                ", lastTrueAction=" + QRconstant.actionName(lastTrueAction) +
                ", dx=" + dx +
                ", lastCatchTime=" + lastCatchTime +
                ", hasCameraZoomMax=" + hasCameraZoomMax +
                ", hasCameraZoomMin=" + hasCameraZoomMin +
                '}';
    }
}
