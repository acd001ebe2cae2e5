/*
 * Handles following and unfollowing users through one shared instance. follow checks login first,
 * sends a follow at once and puts an unfollow behind a confirmation sheet. Both paths end in
 * subscribeFollow, which subscribes to the request and passes the outcome to registered
 * IFollowListener objects, then to the per-call Callback, then to a toast or a push update. Each
 * method first consults PatchProxy and returns early when it reports isSupport.
 */
package cn.dalroro.gallery.api.manager;

import android.content.Context;

import cn.dalroro.gallery.community.CommunityApi;
import cn.dalroro.university.push.provider.IPushProvider;

import com.alibaba.fastjson.JSON;
import com.dalroro.tribe.actionSheet.CommonActionSheet;
import com.dalroro.tribe.actionSheet.ItemClickListener;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.user.UserInfoManager;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class FollowManager {

    public static PatchRedirect patchRedirect;

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    public static final FollowManager INSTANCE = new FollowManager();

    /**
     * Plain ArrayList shared by every request: duplicates are kept, so a listener added twice
     * hears each change twice, and adding or removing from inside onFollowChanged during
     * notification can throw ConcurrentModificationException.
     */
    public List<IFollowListener> listeners = new ArrayList<>();

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param context       context
     * @param userId        被关注的用户id
     * @param isFollow      是否关注
     * @param followListner 关注状态监听器
     */
    public void follow(Context context, final String userId, final boolean isFollow, final Callback followListner) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, userId, new Byte(isFollow ? (byte) 1 : (byte) 0), followListner}, this, patchRedirect, false, 3642, new Class[]{Context.class, String.class, Boolean.TYPE, Callback.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        // A logged-out user is routed to the user-center openUserInfo screen; no request is made
        // and no callback fires.
        if (!UserInfoManager.getInstance().isLogin()) {
            DYRouter.getInstance().navigation(IModuleUserCenterProvider.class).openUserInfo(context);
        } else {
            final CommunityApi api = ServiceGenerator.create(CommunityApi.class);
            // A follow goes out immediately; an unfollow waits for the user to confirm in the
            // action sheet, and without that click nothing is sent and no one is notified.
            if (isFollow) {
                subscribeFollow(userId, true, followListner, api.addFollow(userId));
            } else {
                CommonActionSheet sheet = new CommonActionSheet(context);
                sheet.addTextItem("确认", new ItemClickListener() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onClick() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3639, new Class[0], Void.TYPE);
                        if (proxyResult.isSupport) {
                            return;
                        }
                        // The cancelFollow request is created only here, at confirm time, and goes
                        // through doFollow to reach subscribeFollow on the outer instance.
                        FollowManager.doFollow(FollowManager.this, userId, false, followListner, api.cancelFollow(userId));
                    }
                });
                sheet.addTitle("确认不再关注？");
                sheet.show();
            }
        }
    }

    /**
     * Static bridge used by the click handler; it forwards every argument unchanged to
     * subscribeFollow on the given instance.
     */
    public static void doFollow(FollowManager followManager, String userId, boolean isFollow, Callback followListner, Observable observable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{followManager, userId, new Byte(isFollow ? (byte) 1 : (byte) 0), followListner, observable}, null, patchRedirect, true, 3644, new Class[]{FollowManager.class, String.class, Boolean.TYPE, Callback.class, Observable.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        followManager.subscribeFollow(userId, isFollow, followListner, observable);
    }

    /**
     * Subscribes once to the request; isFollow records which action the outcome belongs to and is
     * passed on to listeners and the push provider.
     */
    private void subscribeFollow(final String userId, final boolean isFollow, final Callback callback, Observable<String> observable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userId, new Byte(isFollow ? (byte) 1 : (byte) 0), callback, observable}, this, patchRedirect, false, 3643, new Class[]{String.class, Boolean.TYPE, Callback.class, Observable.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        observable.subscribe(new APISubscriber() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), msg, t}, this, patchRedirect, false, 3618, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE);
                if (proxyResult.isSupport) {
                    return;
                }
                // Failure order: every listener gets success false, then the callback's onError
                // runs, then a toast shows msg and code, so msg "busy" with code 500 reads
                // busy（500).
                for (IFollowListener listener : FollowManager.this.listeners) {
                    listener.onFollowChanged(userId, isFollow, false);
                }
                if (callback != null) {
                    callback.onError(code, msg);
                }
                ToastUtils.showToast(msg + "（" + code + ")");
            }

            // Success order: listeners get success true, then the callback receives the raw
            // string; the string is parsed only afterwards, so both have been notified even if
            // parsing fails.
            public void onNext(String obj) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, patchRedirect, false, 3619, new Class[]{String.class}, Void.TYPE);
                if (proxyResult.isSupport) {
                    return;
                }
                for (IFollowListener listener : FollowManager.this.listeners) {
                    listener.onFollowChanged(userId, isFollow, true);
                }
                if (callback != null) {
                    callback.onSuccess(obj);
                }
                // Reads fo_tag from the JSON object; the push provider then enables that tag for a
                // follow and disables it for an unfollow, and this step is skipped when routing
                // finds no provider.
                String foTag = JSON.parseObject(obj).getString("fo_tag");
                IPushProvider pushProvider = (IPushProvider) DYRouter.getInstance().navigation(IPushProvider.class);
                if (pushProvider != null) {
                    pushProvider.setPushEnabled(foTag, isFollow);
                }
            }

            // Untyped entry point; casts each emitted item to String and delegates to the typed
            // onNext above.
            @Override
            public void onNext(Object obj) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, patchRedirect, false, 3620, new Class[]{Object.class}, Void.TYPE);
                if (proxyResult.isSupport) {
                    return;
                }
                onNext((String) obj);
            }
        });
    }

    /**
     * The list keeps a reference to each listener, so it stays reachable and notified until
     * removeListener is called.
     */
    public void addListener(IFollowListener listener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 3640, new Class[]{IFollowListener.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        this.listeners.add(listener);
    }

    /**
     * Removes only the first entry that matches by equals, so one duplicate registration stays
     * active.
     */
    public void removeListener(IFollowListener listener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 3641, new Class[]{IFollowListener.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        this.listeners.remove(listener);
    }

    /**
     * Called for each finished request; success tells whether the server call succeeded, and
     * isFollow tells which action it was.
     */
    public interface IFollowListener {

        public static PatchRedirect patchRedirect = null;

        void onFollowChanged(String userId, boolean isFollow, boolean success);
    }

    /**
     * Optional per-call callback that may be null; onError gets the failure code and message, and
     * onSuccess gets the raw response string.
     */
    public interface Callback {

        public static PatchRedirect patchRedirect = null;

        void onError(int code, String msg);

        void onSuccess(String result);
    }
}
