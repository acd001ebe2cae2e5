/*
 * Wraps the IM layer behind static calls that mostly forward to TIMKitImpl, plus a chat switch
 * read from shared preferences and a login check read from TIMManager. init starts the IM core and
 * then registers vendor push for the detected device brand. Each registration path that receives a
 * token stores it in ThirdManager.pushToken and then calls ThirdManager.registerOfflinePushToken.
 * Every method first asks PatchProxy with this class's patchRedirect. When the result reports
 * isSupport, the method returns at once, and for value methods it returns the patched result
 * instead of running its own body.
 */
package com.dranorex.im;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.user.UserInfoManager;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.utils.IMFunc;
import com.dranorex.im.base.IMEventListener;
import com.dranorex.im.base.IMKitCallBack;
import com.dranorex.im.config.IMKitConfigs;
import com.dranorex.im.third.HUAWEIPushReceiver;
import com.dranorex.im.third.ThirdManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

public class IMKit {
	/**
	 * Passed to every PatchProxy.proxy call in this class, together with the arguments, a
	 * per-method integer and the parameter types.
	 */
	public static PatchRedirect patchRedirect;
	public static boolean chatEnabled;

	/**
	 * IM注册，初始化IM实例，并按手机品牌注册厂商推送
	 */
	public static void init(final Context context, int appid, IMKitConfigs configs) throws VivoPushException {
		if (PatchProxy.proxy(new Object[]{context, new Integer(appid), configs}, null, patchRedirect, true, 947, new Class[]{Context.class, Integer.TYPE, IMKitConfigs.class}, Void.TYPE).isSupport) {
			return;
		}
		// The IM core starts before any brand branch, so push registration below always follows
		// TIMKitImpl.init.
		TIMKitImpl.init(context, appid, configs);
		// Brands are tested in order and only the first match runs. A device matching none of
		// these four gets no vendor push registration at all.
		if (IMFunc.isBrandXiaoMi()) {
			//NOTE app appid and key
			MiPushClient.registerPush(context, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
		} else if (IMFunc.isBrandHuawei()) {
			HUAWEIPushReceiver.getToken();
		} else if (IMFunc.isBrandOppo()) {
			// The notification channel is created before HeytapPushManager is initialised and
			// registered. The debug flag comes from DYEnvConfig.isDebug.
			createNotificationChannel(context);
			HeytapPushManager.init(context, DYEnvConfig.isDebug);
			ICallBackResultService mPushCallback = new ICallBackResultService() {
				public static PatchRedirect patchRedirect;

				@Override
				public void onRegister(int i, String s) {
					if (PatchProxy.proxy(new Object[]{new Integer(i), s}, this, patchRedirect, false, 1038, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
						return;
					}
					// A code of 0 means success: the token s is stored and forwarded. Any other
					// code calls getRegister to query the registration again instead of storing a
					// token.
					if (i == 0) {
						ThirdManager.pushToken = s;
						ThirdManager.registerOfflinePushToken();
					} else {
						HeytapPushManager.getRegister();
					}
				}

				// These remaining callbacks have empty bodies, so unregister, status, error and
				// push-time results are dropped.
				@Override
				public void onUnRegister(int code) {

				}

				@Override
				public void onGetPushStatus(int code, int status) {

				}


				@Override
				public void onGetNotificationStatus(int code, int status) {

				}


				@Override
				public void onError(int code, String message) {

				}


				@Override
				public void onSetPushTime(int code, String time) {

				}
			};
			HeytapPushManager.register(context, "YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET", mPushCallback);
		} else if (IMFunc.isBrandVivo()) {
			// NOTE Vivo
			PushClient.getInstance(context).initialize();
			// PushClient is initialised first, and turnOnPush reports its outcome through
			// onStateChanged.
			PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
				public static PatchRedirect patchRedirect;

				@Override
				public void onStateChanged(int i) {
					if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, patchRedirect, false, 1139, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
						return;
					}
					// Only state 0 reads the registration ID from PushClient and forwards it.
					// Other states leave ThirdManager.pushToken unchanged.
					if (i == 0) {
						ThirdManager.pushToken = PushClient.getInstance(context).getRegId();
						ThirdManager.registerOfflinePushToken();
					}

				}
			});
		}
	}


	/**
	 * 是否开启IM聊天开关
	 *
	 * @return true：开启， false：未开启
	 */
	public static boolean isChatSwitchOn() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 946, new Class[0], Boolean.TYPE);
		if (result.isSupport) {
			// The patched result is unboxed to a Boolean.
			return ((Boolean) result.result).booleanValue();
		}
		// Reads the "DebugSp" preferences file. If "im_chat_switch" was never written, the default
		// is true, so chat counts as on.
		SharedPreferences sp = DYEnvConfig.appContext.getSharedPreferences("DebugSp", Context.MODE_PRIVATE);
		return sp.getBoolean("im_chat_switch", true);
	}

	public static void createNotificationChannel(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 948, new Class[]{Context.class}, Void.TYPE).isSupport) {
			return;
		}
		// Notification channels exist only from API 26 (O). On older versions this method does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "haimi";
			String description = "this is haimi";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel("haimi", name, importance);
			channel.setDescription(description);
			// getSystemService(Class) needs API 23, which is covered by the O check above.
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}


	/**
	 * 添加IM事件监听
	 *
	 * @param l IM事件监听器
	 */
	public static void addEventListener(IMEventListener l) {
		if (PatchProxy.proxy(new Object[]{l}, null, patchRedirect, true, 952, new Class[]{IMEventListener.class}, Void.TYPE).isSupport) {
			return;
		}
		TIMKitImpl.addIMEventListener(l);
	}

	/**
	 * 移除IM事件监听
	 *
	 * @param l IM事件监听器
	 */
	public static void removeEventListener(IMEventListener l) {
		if (PatchProxy.proxy(new Object[]{l}, null, patchRedirect, true, 953, new Class[]{IMEventListener.class}, Void.TYPE).isSupport) {
			return;
		}
		TIMKitImpl.removeIMEventListener(l);
	}

	/**
	 * 读取IM注册信息比如appid等
	 */
	public static IMKitConfigs getConfigs() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 951, new Class[0], IMKitConfigs.class);
		if (result.isSupport) {
			return (IMKitConfigs) result.result;
		}
		return TIMKitImpl.getConfigs();
	}

	/**
	 * 销毁IM实例
	 */
	public static void release() {
		if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 949, new Class[0], Void.TYPE).isSupport) {
			return;
		}
		TIMKitImpl.unInit();
	}

	/**
	 * 获取全局context
	 *
	 * @return context
	 */
	public static Context getContext() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 950, new Class[0], Context.class);
		if (result.isSupport) {
			return (Context) result.result;
		}
		return TIMKitImpl.getAppContext();
	}

	/**
	 * 判断当前IM是否登录
	 *
	 * @return true：登录， false：未登录
	 */
	public static boolean isLoggedIn() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 956, new Class[0], Boolean.TYPE);
		if (result.isSupport) {
			return ((Boolean) result.result).booleanValue();
		}
		// Both a null and an empty login user count as not logged in.
		return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
	}

	/**
	 * 登录IM，需要传入userid和sig
	 *
	 * @param callback 登录回调
	 */
	public static void login(String userid, final String sig, IMKitCallBack callback) {
		if (PatchProxy.proxy(new Object[]{userid, sig, callback}, null, patchRedirect, true, 954, new Class[]{String.class, String.class, IMKitCallBack.class}, Void.TYPE).isSupport) {
			return;
		}
		TIMKitImpl.login(userid, sig, callback);
	}

	/**
	 * 使用当前用户身份登录，已登录时直接回调成功
	 *
	 * @param callback 登录回调
	 */
	public static void loginCurrentUser(IMKitCallBack callback) {
		if (PatchProxy.proxy(new Object[]{callback}, null, patchRedirect, true, 957, new Class[]{IMKitCallBack.class}, Void.TYPE).isSupport) {
			return;
		}
		// Goes through isLoggedIn, so a patched isLoggedIn also decides this branch. callback must
		// be non-null here, because it is dereferenced directly.
		if (isLoggedIn()) {
			// Reports success with null data without calling TIMKitImpl.login again.
			callback.onSuccess(null);
		} else {
			// Login runs only when signed in with a chat sign stored. Otherwise the callback is
			// never invoked.
			if (UserInfoManager.getInstance().isLogin() && UserInfoManager.getInstance().getChatSign() != null) {
				// The stored chat sign supplies both the identifier and the sign. It is fetched
				// from UserInfoManager again for each field rather than held in a local.
				TIMKitImpl.login(UserInfoManager.getInstance().getChatSign().identifier, UserInfoManager.getInstance().getChatSign().sign,
						callback);
			}
		}
	}

	/**
	 * 退出登录
	 */
	public static void logout() {
		if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 955, new Class[0], Void.TYPE).isSupport) {
			return;
		}
		// Only the IM session is signed out. UserInfoManager's login state is not touched here.
		TIMKitImpl.logout();
	}
}
