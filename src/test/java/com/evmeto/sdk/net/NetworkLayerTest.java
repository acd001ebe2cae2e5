/*
 * Robolectric tests of the HTTP layer against a local BackendServer. setUp starts the server and
 * points DYHostAPI at its URL through a system property; tearDown stops it and clears the
 * property. A time sync and a raw timestamp call go through ServiceGenerator and NewAPISubscriber.
 * The call helper folds the subscriber's three callbacks into a Result tagged success, api or net.
 * await pumps the main looper between short sleeps, so callbacks posted to it can run, until the
 * latch opens or ten seconds pass.
 */
package com.evmeto.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evmeto.sdk.net.bean.ErrorModel;
import com.evmeto.sdk.net.callback.NewAPISubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import server.ApiException;
import server.BackendServer;

/**
 * The network layer against the backend stand-in: the time sync reads the envelope's data, an
 * error envelope and a dropped connection reach the subscriber's error callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The URL is set as a property and then read back, so useBackend gets the same value any
        // other reader of the property sees.
        server = new BackendServer().start();
        System.setProperty(DYHostAPI.BACKEND_URL_PROPERTY, server.url());
        DYHostAPI.useBackend(System.getProperty(DYHostAPI.BACKEND_URL_PROPERTY));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(DYHostAPI.BACKEND_URL_PROPERTY);
    }

    @Test
    public void timeSyncTakesTheServerOffset() {
        // The server's clock is moved 3600 seconds ahead. After the sync, getDiffTime must be
        // within one second of that, to allow for the time the request takes.
        server.state.clockOffsetSeconds = 3600;
        CountDownLatch done = new CountDownLatch(1);
        DYNetTime.fetchServerTime(done::countDown);
        await(done);
        assertTrue("offset " + DYNetTime.getDiffTime(), Math.abs(DYNetTime.getDiffTime() - 3600) <= 1);
    }

    @Test
    public void envelopeDataErrorEnvelopeAndDroppedConnection() {
        // The success callback gets the server time in seconds as a string, and it must be within
        // 2 seconds of the local clock.
        Result ok = call();
        assertEquals("success", ok.kind);
        assertTrue(ok.message, Math.abs(Long.parseLong(ok.message) - System.currentTimeMillis() / 1000L) <= 2);

        // The route is replaced by one that throws ApiException. Its code and message come back
        // through onApiError, and the ErrorModel's show message carries the same text.
        server.route("GET", "v2/tool/timeStamp", call -> {
            throw new ApiException(1234, "稍后再试");
        });
        Result api = call();
        assertEquals("api", api.kind);
        assertEquals(1234, api.code);
        assertEquals("稍后再试", api.message);
        assertEquals("稍后再试", api.model.getShowMessage());

        // With the server stopped the connection fails, and onNetError gets a negative code and a
        // non-null model.
        server.stop();
        Result net = call();
        assertEquals("net", net.kind);
        assertTrue(net.code < 0);
        assertNotNull(net.model);
    }

    private Result call() {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Result> result = new AtomicReference<>();
        // Each callback stores exactly one Result and then opens the latch.
        ServiceGenerator.create(DYNetTime.TimeApi.class).getTimeStamp(3).subscribe(new NewAPISubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                result.set(new Result("success", 0, s, null));
                done.countDown();
            }

            @Override
            public void onApiError(int code, String message, ErrorModel model) {
                result.set(new Result("api", code, message, model));
                done.countDown();
            }

            @Override
            public void onNetError(int code, String message, ErrorModel model) {
                result.set(new Result("net", code, message, model));
                done.countDown();
            }
        });
        await(done);
        // If ten seconds pass with no callback, the test fails here rather than on a null
        // dereference later.
        assertNotNull("no callback", result.get());
        return result.get();
    }

    private static void await(CountDownLatch latch) {
        // A ten-second budget. A timeout just returns, leaving the latch closed for the caller to
        // notice.
        long end = System.currentTimeMillis() + 10000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The flattened outcome of one call: kind is success, api or net, and code is 0 on success.
     */
    private static class Result {
        final String kind;
        final int code;
        final String message;
        final ErrorModel model;

        Result(String kind, int code, String message, ErrorModel model) {
            this.kind = kind;
            this.code = code;
            this.message = message;
            this.model = model;
        }
    }
}
