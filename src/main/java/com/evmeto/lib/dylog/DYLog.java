/*
 * Sets up the Mars xlog native logger for an Android app and offers static level-named methods
 * that forward to its Log facade. The three-argument init validates the callback, applies
 * encryption settings and registers an activity lifecycle listener. It then stores the app
 * context, callback and config in static fields, opens the xlog appender and installs Xlog as the
 * Log implementation. The listener counts activity resumes and, once the config's threshold is
 * reached, asks DYLogUploadManager for the upload switch. The getters return null until init has
 * finished.
 */
package com.evmeto.lib.dylog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.encryption.DYLogEncryptionUtils;
import com.evmeto.lib.dylog.upload.DYLogUploadManager;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYFileUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class DYLog {
	public static PatchRedirect patchRedirect;

	static {
		// Runs once when the class is first used, so both native libraries are loaded before any
		// Xlog call; c++_shared is loaded ahead of marsxlog.
		System.loadLibrary("c++_shared");
		System.loadLibrary("marsxlog");
	}

	/**
	 * These three fields are set only by the three-argument init, after its validation succeeds.
	 */
	public static Context appContext;
	public static DYLogInitCallback initCallback;
	public static IDYLogConfig config;
	/**
	 * Guards the server switch check in onActivityResumed; it becomes true as soon as the request
	 * is issued, not when the reply arrives.
	 */
	public static boolean uploadSwitchOn = false;
	/**
	 * Counts resumes of every activity in the process, since the listener is registered on the
	 * Application.
	 */
	public static int resumeCount = 0;

	public static int getResumeCount() {
		return resumeCount;
	}

	public static int setResumeCount(int resumeCount) {
		DYLog.resumeCount = resumeCount;
		return DYLog.resumeCount;
	}

	public static int incrementResumeCount() {
		// Post-increment, so the returned value is the count before this resume was added.
		return DYLog.resumeCount++;
	}

	public static boolean isUploadSwitchOn() {
		return uploadSwitchOn;
	}

	public static boolean setUploadSwitchOn(boolean uploadSwitchOn) {
		DYLog.uploadSwitchOn = uploadSwitchOn;
		return DYLog.uploadSwitchOn;
	}

	/**
	 * Passes no callback, leaving the validation to the overloads below.
	 */
	@Deprecated
	public static void init(Context context) {
		if (PatchProxy.proxy(new Object[]{context},null,patchRedirect,true,4346,new Class[]{Context.class},Void.TYPE).isSupport){
			return;
		}

		init(context, null);
	}

	public static void init(Context context, DYLogInitCallback initCallback) {
		if (PatchProxy.proxy(new Object[]{context, initCallback}, null, patchRedirect, true, 4345, new Class[]{Context.class, DYLogInitCallback.class}, Void.TYPE).isSupport) return;

		// Only an Application can register lifecycle callbacks and give the package paths used
		// below, so an Activity or service context is rejected here.
		if (!(context instanceof Application)) {
			throw new DYLogException("context must instanceof Application");
		}

		init((Application) context, initCallback, new DefaultDYLogConfig());
	}

	public static void init(final Application application, DYLogInitCallback initCallback, final IDYLogConfig logConfig) {
		if (PatchProxy.proxy(new Object[]{application, initCallback, logConfig}, null, patchRedirect, true, 4344, new Class[]{Application.class, DYLogInitCallback.class, IDYLogConfig.class}, Void.TYPE).isSupport) {
			return;
		}

		// The did and app key are required, so validation stops with a DYLogException before any
		// global state is touched.
		if (initCallback == null) {
			throw new DYLogException("DYLogInitCallback can not null");
		}
		if (TextUtils.isEmpty(initCallback.getDid())) {
			throw new DYLogException("did must set by DYLogInitCallback");
		}
		if (TextUtils.isEmpty(initCallback.getAppKey())) {
			throw new DYLogException("AppKey can not null");
		}
		// A null config is replaced by the defaults through a second call, which repeats the
		// checks above with the same callback.
		if (logConfig == null) {
			init(application, initCallback, new DefaultDYLogConfig());
			return;
		}

		// An empty encryption key leaves whatever key DYLogEncryptionUtils already holds, while
		// the server type is always applied.
		if (!TextUtils.isEmpty(initCallback.getEncryptionKey())) {
			DYLogEncryptionUtils.setEncryptionKey(initCallback.getEncryptionKey());
		}

		DYLogEncryptionUtils.setServerType(initCallback.getServerType());

		// Each call to init registers another listener, so a second init would count every resume
		// twice.
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public static PatchRedirect patchRedirect;

			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

				if (PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 4343, new Class[]{Activity.class}, Void.TYPE).isSupport) {
					return;
				}

				// Once enough activities have been resumed, ask the server once for the upload switch
				if (DYLog.getResumeCount() >= logConfig.getUploadThreshold() && DYLogExtraManager.getExtraProvider() != null && DYLogExtraManager.getExtraProvider().isUploadEnabled() && !DYLog.isUploadSwitchOn()) {
					try {
						// The reply only updates the manager's switch, and a failure sets it to
						// false; neither path resets uploadSwitchOn, so no second request is made.
						DYLogUploadManager.getInstance().checkLogSwitch(new DYLogUploadManager.ILogSwitchCallback() {
							public static PatchRedirect patchRedirect;

							@Override
							public void onSuccess(boolean uploadSwitchOn) {

								if (PatchProxy.proxy(new Object[]{new Byte(uploadSwitchOn ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4341, new Class[]{boolean.class}, Void.TYPE).isSupport) {
									return;
								}

								DYLogUploadManager.getInstance().setLogSwitch(uploadSwitchOn);
							}

							@Override
							public void onFail(String errMsg) {

								if (PatchProxy.proxy(new Object[]{errMsg}, this, patchRedirect, false, 4342, new Class[]{String.class}, Void.TYPE).isSupport) {
									return;
								}

								DYLogUploadManager.getInstance().setLogSwitch(false);
							}
						});
						// Set right after the request is issued, which prevents later resumes from
						// requesting again while the reply is pending.
						DYLog.setUploadSwitchOn(true);
					} catch (Exception e) {
					}
				}
				DYLog.incrementResumeCount();
				// Keeps the int count bounded: once it passes 1000 it is reset to threshold plus
				// one, for example 3 with the default config, which stays at or above the
				// threshold.
				if (DYLog.getResumeCount() > 1000) {
					DYLog.setResumeCount(logConfig.getUploadThreshold() + 1);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});

		// Stored after the listener is registered; the listener reads the captured logConfig, not
		// this field.
		appContext = application;
		DYLog.initCallback = initCallback;
		DYLog.config = logConfig;

		// Logs go under the external directory and the cache under internal files, each in a
		// subfolder named after the package, so apps sharing the library do not mix files.
		String savePath = DYFileUtils.getExternalDir().getAbsolutePath() + "/appvendor/info/" + application.getPackageName();
		String cachePath = application.getFilesDir() + "/DYLog/" + application.getPackageName();

		final Xlog.XLogConfig logConfigXlog = new Xlog.XLogConfig();
		// The two branches differ only in the level value, 0 for debug and 2 otherwise, and in
		// whether console output is on.
		if (DYEnvConfig.isDebug) {
			logConfigXlog.level = 0;
			logConfigXlog.mode = 0;
			logConfigXlog.logdir = savePath;
			logConfigXlog.nameprefix = "DYLog";
			logConfigXlog.pubkey = "28c6cf4e63e645dd269ffd399ab2bc8bd368802b40106b77a0d7d02e8155d88bd43ef936c61a1c30255693a3326ec1c882485454d938359cf2f57dfb258389fb";
			logConfigXlog.compressmode = 0;
			logConfigXlog.compresslevel = 0;
			logConfigXlog.cachedir = cachePath;
			logConfigXlog.cachedays = 0;
			Xlog.setConsoleLogOpen(true);
		} else {
			logConfigXlog.level = 2;
			logConfigXlog.mode = 0;
			logConfigXlog.logdir = savePath;
			logConfigXlog.nameprefix = "DYLog";
			logConfigXlog.pubkey = "28c6cf4e63e645dd269ffd399ab2bc8bd368802b40106b77a0d7d02e8155d88bd43ef936c61a1c30255693a3326ec1c882485454d938359cf2f57dfb258389fb";
			logConfigXlog.compressmode = 0;
			logConfigXlog.compresslevel = 0;
			logConfigXlog.cachedir = cachePath;
			logConfigXlog.cachedays = 0;
			Xlog.setConsoleLogOpen(false);
		}

		// The appender is opened before Xlog is installed as Log's implementation, so the first
		// Log call already finds an open appender.
		Xlog.appenderOpen(logConfigXlog);

		Log.setLogImp(new Xlog());
	}

	/**
	 * Closes the appender opened by init.
	 */
	public static void closeAppender() {
		if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4347, new Class[0], Void.TYPE).isSupport) return;

		Log.appenderClose();
	}

	/**
	 * Forwards the sync flag unchanged to Log.appenderFlush.
	 */
	public static void flushAppender(boolean sync) {
		if (PatchProxy.proxy(new Object[]{new Byte(sync ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 4360, new Class[]{boolean.class}, Void.TYPE).isSupport)
			return;
		Log.appenderFlush(sync);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static DYLogInitCallback getInitCallback() {
		return initCallback;
	}

	public static IDYLogConfig getConfig() {
		return config;
	}

	/**
	 * Each level method here forwards tag and message unchanged to the matching Log call and
	 * depends on init having installed Xlog.
	 */
	public static void verbose(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4353, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		Log.v(tag, msg);
	}

	/**
	 * The ext argument is passed on as the trailing extra argument of the Log call.
	 */
	public static void verbose(String tag, String msg, Object ext) {
		if (PatchProxy.proxy(new Object[]{tag, msg, ext}, null, patchRedirect, true, 4359, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupport)
			return;
		Log.v(tag, msg, ext);
	}

	public static void debug(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4352, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Object ext) {
		if (PatchProxy.proxy(new Object[]{tag, msg, ext}, null, patchRedirect, true, 4358, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupport)
			return;
		Log.d(tag, msg, ext);
	}

	public static void info(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4351, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Object ext) {
		if (PatchProxy.proxy(new Object[]{tag, msg, ext}, null, patchRedirect, true, 4357, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupport)
			return;
		Log.i(tag, msg, ext);
	}

	public static void warn(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4350, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Object ext) {
		if (PatchProxy.proxy(new Object[]{tag, msg, ext}, null, patchRedirect, true, 4356, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupport)
			return;
		Log.w(tag, msg, ext);
	}

	public static void error(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4349, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Object ext) {
		if (PatchProxy.proxy(new Object[]{tag, msg, ext}, null, patchRedirect, true, 4355, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupport)
			return;
		Log.e(tag, msg, ext);
	}

	public static void fatal(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4348, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		Log.f(tag, msg);
	}

	public static void fatal(String tag, String msg, Object ext) {
		if (PatchProxy.proxy(new Object[]{tag, msg, ext}, null, patchRedirect, true, 4354, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupport)
			return;
		Log.f(tag, msg, ext);
	}
}
