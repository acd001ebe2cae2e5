/*
 * Keeps one BackendServer per JVM in a static field and gives the tests ways to drive the app
 * against it. start creates the server lazily and points DYHostAPI at it. restart stops it and
 * starts a new one, and signIn walks the app's own captcha login. All waiting goes through idle,
 * which sleeps 50 ms of real time for background threads and then advances Robolectric's main
 * looper by the same 50 ms; the loops here stop after 400 rounds, about 20 seconds. findView and
 * viewWithText search view trees depth first.
 */
package cn.dalroro.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.sdk.user.callback.LoginCallback;
import com.evmeto.sdk.user.processor.CaptchaLoginProcessor;

import io.flutter.plugin.common.EventChannel;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;
import server.UserRoutes;

/** One backend stand-in per test JVM, on a free loopback port; the app's hosts point at it. */
public final class TestBackend {
    /**
     * Null until the first start; restart puts it back to null after stopping it.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    /**
     * Synchronized so that callers on different threads get the same server rather than starting
     * two.
     */
    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The system property is written only when a server is created, while useBackend below
            // runs on every call. That keeps the app's hosts on the current server even if
            // something pointed them elsewhere.
            System.setProperty(DYHostAPI.BACKEND_URL_PROPERTY, server.url());
        }
        DYHostAPI.useBackend(server.url());
        return server;
    }

    /** A new stand-in with only its demo data, for a new test; the previous one stops. */
    public static synchronized BackendServer restart() {
        if (server != null) {
            server.stop();
            server = null;
        }
        return start();
    }

    /**
     * Signs the app in through its own captcha sign-in: asks the stand-in for a captcha, then logs
     * in with the one it issued. Returns once the app holds the session.
     */
    public static void signIn(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", "86");
        params.put("phone", phone);
        // Drops any captcha left for this phone, so the loop below waits for the one this request
        // issues rather than an older one.
        start().state.captchaByPhone.remove(phone);
        UserKit.sendLoginCaptcha(RuntimeEnvironment.getApplication(), params, new CaptchaLoginProcessor.CaptchaCallback() {
            @Override
            public void onCaptchaSuccess() {
            }

            @Override
            public void onCaptchaFailed(int code, String msg) {
                throw new IllegalStateException("captcha refused: " + msg);
            }
        });
        String captcha = null;
        // Up to 400 idle rounds, about 20 seconds. If no captcha appears, captcha stays null and
        // is put into params as null.
        for (int i = 0; i < 400 && captcha == null; i++) {
            idle();
            captcha = UserRoutes.issuedCaptcha(start().state, phone);
        }
        params.put("phoneCaptcha", captcha);
        // A one-element array lets the anonymous callback write the outcome. null means no answer
        // yet, "" means success, and any other text is the refusal message.
        final String[] outcome = {null};
        UserKit.loginByPhone(params, new LoginCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = "";
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome[0] = "login refused: " + msg;
            }
        });
        // The session is stored before the user info is fetched; the login ends with the callback.
        for (int i = 0; i < 400 && outcome[0] == null; i++) {
            idle();
        }
        // Fails in three cases: no callback came, the login was refused, or UserInfoManager still
        // reports no login after a success.
        if (outcome[0] == null || !outcome[0].isEmpty() || !UserInfoManager.getInstance().isLogin()) {
            throw new IllegalStateException(outcome[0] == null ? "not signed in" : outcome[0]);
        }
    }

    /** Lets the app's background calls finish and runs what they post to the main thread. */
    /**
     * Idles until done holds, for up to 400 rounds; answers whether it came true. done is asked
     * once a round, as some conditions take what they find (a started activity).
     */
    public static boolean idleUntil(java.util.function.BooleanSupplier done) {
        // done is checked once before any idling, so a condition that already holds returns true
        // at once. If done first holds on the third check, exactly two idle rounds have run.
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 400 && !reached; i++) {
            idle();
            reached = done.getAsBoolean();
        }
        return reached;
    }

    public static void idle() {
        try {
            // The real sleep gives background threads time to finish. An interrupt is passed on by
            // setting the flag again rather than being swallowed.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Robolectric's main looper only moves when told to; idleFor runs every main-thread task
        // due within the next 50 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Flutter pages open once the engine's event channel is listened to: a listener that drops the events. */
    public static void flutterReady() {
        // All three sink methods are empty, so every event sent through the channel is dropped.
        FlutterEventChannelManager.getInstance().attachEventSink(new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        });
    }

    /** The view in this tree that shows exactly this text, or null. */
    public static View viewWithText(View view, String text) {
        // Compares getText() as a String and requires equality, so a TextView whose text only
        // contains the given text does not match.
        return findView(view, each -> each instanceof TextView && text.equals(((TextView) each).getText().toString()));
    }

    /** The first view of this tree, itself first and then its children in order, that matches, or null. */
    public static View findView(View view, java.util.function.Predicate<View> match) {
        // Pre-order search: the view itself is tested before its children, and the first match in
        // child order wins over later ones.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
