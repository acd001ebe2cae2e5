/*
 * Tracks one Flutter view container through a numbered lifecycle and mirrors its steps to the Dart
 * side as "PageLifecycle" events through the inner MethodChannelProxy. The record's state goes
 * from 0 to 1 in onStop, to 2 in onResume, to 3 in onStart and to 4 in onDestroy. An out-of-order
 * call only logs "state error", and the move still happens. A root record sends rootCreate,
 * rootShow and rootHide and reports show and hide results to FlutterFragmentManager. A non-root
 * record sends only pageCreate and pageDestroy and marks show and hide locally. The owning manager
 * is told of each show, hide and destroy, and events wait in a callback until
 * FlutterEventChannelManager is attached.
 */
package com.dranorex.sdk.flutter.base;

import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.base.interfaces.IContainerRecord;
import com.dranorex.sdk.flutter.base.interfaces.IFlutterViewContainer;
import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;
import com.dranorex.sdk.flutter.manager.FlutterFragmentManager;

import java.util.HashMap;
import java.util.Map;

public class ContainerRecord implements IContainerRecord {
    public static PatchRedirect patchRedirect;
    /**
     * Record lifecycle: 0 new, 1 after onStop, 2 after onResume, 3 after onStart, 4 after
     * onDestroy. It is kept apart from channelProxy.state, which tracks what has been sent or
     * marked.
     */
    public int state = 0;
    public final String uniqueId;
    public final IFlutterViewContainer container;
    public final FlutterViewContainerManager manager;
    /**
     * Each record owns one proxy, which reads this record's ids and container through
     * ContainerRecord.this.
     */
    public MethodChannelProxy channelProxy = new MethodChannelProxy();
    public boolean isRoot;

    /**
     * The id comes from the container's result map when it holds "__container_uniqueId_key__",
     * turned into a string (a stored 42 becomes "42"); otherwise a fresh counter value is used.
     * isRoot is unboxed, so a null Boolean throws here.
     */
    public ContainerRecord(FlutterViewContainerManager manager, IFlutterViewContainer container, Boolean isRoot) {
        Map<String, Object> bundle = container.getResult();
        if (bundle != null && bundle.containsKey("__container_uniqueId_key__")) {
            uniqueId = String.valueOf(bundle.get("__container_uniqueId_key__"));
        } else {
            uniqueId = generateId(this);
        }
        this.isRoot = isRoot;
        this.manager = manager;
        this.container = container;
    }

    public static IFlutterViewContainer containerOf(ContainerRecord record) {
        return record.container;
    }

    public static String uniqueIdOf(ContainerRecord record) {
        return record.uniqueId;
    }

    /**
     * Returns the singleton counter's current value as text and then increments it, so counter 7
     * yields "7" and leaves 8. obj is only handed to the patch check.
     */
    public static String generateId(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, patchRedirect, true, 5473, new Class[]{Object.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return String.valueOf((FlutterSingleton.instance().idCounter++));
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5470, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Utils.checkThread();
        // Expected only from state 2, after a show.
        if (state != 2) {
            MasterLog.e("state error");
        }
        // Moving to 3 sends the hide step: a local mark for a non-root record, a rootHide event
        // for a root.
        state = 3;
        if (!isRoot) {
            MethodChannelProxy.invokeHide(channelProxy);
        } else {
            MethodChannelProxy.invokeRootHide(channelProxy);
        }
        // A non-root page whose activity is finishing sends pageDestroy now. The later onDestroy
        // then finds the proxy at 4 and sends nothing more.
        if (getContainer().getActivity().isFinishing() && !isRoot) {
            MethodChannelProxy.invokeDestroy(channelProxy);
        }
        if (!isRoot) {
            container.getSplashView().onContainerHidden();
        }
        manager.onRecordHidden(this);
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5468, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Utils.checkThread();
        // From 0 this moves to 1 and sends pageCreate or rootCreate, each at most once per proxy.
        if (state != 0) {
            MasterLog.e("state error");
        }
        state = 1;
        if (!isRoot) {
            MethodChannelProxy.invokeCreate(channelProxy);
        } else {
            MethodChannelProxy.invokeRootCreate(channelProxy);
        }
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public IFlutterViewContainer getContainer() {
        return container;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5471, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Utils.checkThread();
        if (state != 3) {
            MasterLog.e("state error");
        }
        state = 4;
        // Root records never send a destroy event from here; only non-root ones do.
        if (!isRoot) {
            MethodChannelProxy.invokeDestroy(channelProxy);
        }
        manager.onRecordDestroyed(this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5472, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Utils.checkThread();
        // Only a check: onPause changes no state and sends nothing.
        if (state == 0 || state == 4) {
            MasterLog.e("state error");
        }

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5469, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Utils.checkThread();
        // Accepted from 1 (first show) or 3 (shown again after a hide).
        if (state != 1 && state != 3) {
            MasterLog.e("state error");
        }
        state = 2;
        // The manager hears of the show before any channel event is sent.
        manager.onRecordShown(this);
        if (!isRoot) {
            // A non-root show sends no event. It only marks the proxy as shown and tells the
            // splash view.
            MethodChannelProxy.invokeMarkShown(channelProxy);
            container.getSplashView().onContainerShown();
        } else {
            MethodChannelProxy.invokeRootShow(channelProxy);
        }
    }

    /**
     * Sends or defers the lifecycle events for the enclosing record. Its state is 0 none, 1
     * created, 2 shown, 3 hidden, 4 destroyed. Create steps run only from 0 and destroy only below
     * 4, so each is sent at most once. Each static invoke method hands one proxy to one private
     * method after the patch check.
     */
    public class MethodChannelProxy {
        public static PatchRedirect patchRedirect;
        public int state = 0;

        private MethodChannelProxy() {
        }

        public static void invokeCreate(MethodChannelProxy proxy) {
            if (PatchProxy.proxy(new Object[]{proxy}, null, patchRedirect, true, 5432, new Class[]{MethodChannelProxy.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.sendPageCreate();
        }

        public static void invokeDispatch(MethodChannelProxy proxy, String name, Map params, String pageId, Boolean isRoot, String event, String channel) {
            if (PatchProxy.proxy(new Object[]{proxy, name, params, pageId, isRoot, event, channel}, null, patchRedirect, true, 5439, new Class[]{MethodChannelProxy.class, String.class, Map.class, String.class, Boolean.class, String.class, String.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.dispatchEvent(name, params, pageId, isRoot, event, channel);
        }

        public static void invokeRootCreate(MethodChannelProxy proxy) {
            if (PatchProxy.proxy(new Object[]{proxy}, null, patchRedirect, true, 5433, new Class[]{MethodChannelProxy.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.sendRootCreate();
        }

        public static void invokeMarkShown(MethodChannelProxy proxy) {
            if (PatchProxy.proxy(new Object[]{proxy}, null, patchRedirect, true, 5434, new Class[]{MethodChannelProxy.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.markShown();
        }

        public static void invokeRootShow(MethodChannelProxy proxy) {
            if (PatchProxy.proxy(new Object[]{proxy}, null, patchRedirect, true, 5435, new Class[]{MethodChannelProxy.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.sendRootShow();
        }

        public static void invokeHide(MethodChannelProxy proxy) {
            if (PatchProxy.proxy(new Object[]{proxy}, null, patchRedirect, true, 5436, new Class[]{MethodChannelProxy.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.markHidden();
        }

        public static void invokeRootHide(MethodChannelProxy proxy) {
            if (PatchProxy.proxy(new Object[]{proxy}, null, patchRedirect, true, 5437, new Class[]{MethodChannelProxy.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.sendRootHide();
        }

        public static void invokeDestroy(MethodChannelProxy proxy) {
            if (PatchProxy.proxy(new Object[]{proxy}, null, patchRedirect, true, 5438, new Class[]{MethodChannelProxy.class}, Void.TYPE).isSupport) {
                return;
            }
            proxy.sendPageDestroy();
        }

        private void sendPageCreate() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5424, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            if (state == 0) {
                // The argument order puts the container's own id in name, its result map in params
                // and the record's id in pageId.
                sendPageEvent("PageLifecycle", "pageCreate",
                        containerOf(ContainerRecord.this).getUniqueId(),
                        containerOf(ContainerRecord.this).getResult(), uniqueIdOf(ContainerRecord.this));
                state = 1;
            }
        }

        private void markShown() {
            state = 2;
        }

        private void sendPageDestroy() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5428, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            // Any state below 4 qualifies, so a page that was never created still sends
            // pageDestroy once.
            if (state < 4) {
                sendPageEvent("PageLifecycle", "pageDestroy",
                        containerOf(ContainerRecord.this).getUniqueId(),
                        containerOf(ContainerRecord.this).getResult(), uniqueIdOf(ContainerRecord.this));
                state = 4;
            }
        }

        /**
         * Only raises the state, so a destroyed proxy stays at 4.
         */
        private void markHidden() {
            if (state < 3) {
                state = 3;
            }
        }

        private void sendRootCreate() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5425, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            // rootCreate is sent once, from state 0, with isRoot true.
            if (state == 0) {
                sendEventOrDefer("PageLifecycle", "rootCreate",
                        containerOf(ContainerRecord.this).getUniqueId(),
                        containerOf(ContainerRecord.this).getResult(), uniqueIdOf(ContainerRecord.this), true);
                state = 1;
            }
        }

        private void sendRootShow() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5426, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            // Sent on every call, not only the first. The fragment manager then gets the show
            // result for this id.
            state = 2;
            sendEventOrDefer("PageLifecycle", "rootShow",
                    containerOf(ContainerRecord.this).getUniqueId(),
                    containerOf(ContainerRecord.this).getResult(), uniqueIdOf(ContainerRecord.this), true);
            FlutterFragmentManager.INSTANCE.sendShowResult(uniqueIdOf(ContainerRecord.this));
        }

        private void sendRootHide() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5427, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            // The state only rises, but the rootHide event and the fragment manager's hide result
            // are sent on every call.
            if (state < 3) {
                state = 3;
            }
            sendEventOrDefer("PageLifecycle", "rootHide",
                    containerOf(ContainerRecord.this).getUniqueId(),
                    containerOf(ContainerRecord.this).getResult(), uniqueIdOf(ContainerRecord.this), true);
            FlutterFragmentManager.INSTANCE.sendHideResult(uniqueIdOf(ContainerRecord.this));
        }

        /**
         * Builds {event, settings: {name, params, pageId, isRoot}} and sends it on the given
         * channel; for a root show that is event "rootShow" on "PageLifecycle".
         */
        private void dispatchEvent(String name, Map params, String pageId, Boolean isRoot, String event, String channel) {
            if (PatchProxy.proxy(new Object[]{name, params, pageId, isRoot, event, channel}, this, patchRedirect, false, 5431, new Class[]{String.class, Map.class, String.class, Boolean.class, String.class, String.class}, Void.TYPE).isSupport) {
                return;
            }
            Map<String, Object> settings = new HashMap<>();
            settings.put("name", name);
            settings.put("params", params);
            settings.put("pageId", pageId);
            settings.put("isRoot", isRoot);

            Map<String, Object> envelope = new HashMap<>();
            envelope.put("event", event);
            envelope.put("settings", settings);

            FlutterSingleton.instance().getEventSender().sendEvent(channel, envelope);
        }

        public void sendPageEvent(String channel, String event, String name, Map params, String pageId) {
            if (PatchProxy.proxy(new Object[]{channel, event, name, params, pageId}, this, patchRedirect, false, 5429, new Class[]{String.class, String.class, String.class, Map.class, String.class}, Void.TYPE).isSupport) {
                return;
            }
            // Page events pass isRoot false, while root events call sendEventOrDefer directly with
            // true.
            sendEventOrDefer(channel, event, name, params, pageId, false);
        }

        public void sendEventOrDefer(String channel, String event, String name, Map params, String pageId, Boolean isRoot) {
            if (PatchProxy.proxy(new Object[]{channel, event, name, params, pageId, isRoot}, this, patchRedirect, false, 5430, new Class[]{String.class, String.class, String.class, Map.class, String.class, Boolean.class}, Void.TYPE).isSupport) {
                return;
            }
            // When the channel is attached the event goes out now. Otherwise each call adds its
            // own status callback, holding the values passed here, which dispatches them once the
            // sink attaches.
            if (FlutterEventChannelManager.getInstance().isAttached()) {
                dispatchEvent(name, params, pageId, isRoot, event, channel);
            } else {
                // Defer until the event channel is ready
                FlutterEventChannelManager.getInstance().addCallback(new FlutterEventChannelManager.OnStatusCallback() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onSinkAttached() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5636, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        // Goes through the static invokeDispatch, so the patch check also applies
                        // to deferred events.
                        invokeDispatch(MethodChannelProxy.this, name, params, pageId, isRoot, event, channel);
                    }
                });
            }
        }
    }
}
