/*
 * Builds and holds the OkHttpClient used through OkHttpClientProvider.instance. init assembles
 * timeouts in milliseconds, an event listener carrying the AnalysisListener, a cookie jar, a
 * connection pool and the cache, timeout and request interceptors, plus body logging in debug, but
 * assigns the result only while client is null, so later init calls change debugMode alone.
 * addNetworkInterceptor and getClient both depend on that first build. createSslSocketFactory is
 * separate: it builds a TLS socket factory whose trust checks go to the platform's default trust
 * manager.
 */
package com.evmeto.sdk.net;

import android.content.Context;
import android.util.Log;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.net.cache.CacheInterceptor;
import com.evmeto.sdk.net.cookie.SimpleCookieJar;
import com.evmeto.sdk.net.eventlistener.AnalysisListener;
import com.evmeto.sdk.net.eventlistener.DYNetworkEventListener;
import com.evmeto.sdk.net.interceptor.RequestInterceptor;
import com.evmeto.sdk.net.interceptor.TimeoutInterceptor;
import com.orhanobut.logger.MasterLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies one shared OkHttpClient through the static instance. It is built on the first init
 * call.
 */
public class OkHttpClientProvider {
    public static PatchRedirect patchRedirect; // 补丁插桩

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final int cacheSizeBytes = 10 * 1024 * 1024;//10M
    public OkHttpClient client;

    public static OkHttpClientProvider instance = new OkHttpClientProvider();

    /**
     * Written by every init call, including ones that leave an existing client in place;
     * addNetworkInterceptor reads it.
     */
    public boolean debugMode = false;

    /**
     * Requires init to have built the client first. When debugMode is false, this call does
     * nothing.
     */
    public void addNetworkInterceptor(Interceptor interceptor) {
        if (PatchProxy.proxy(new Object[]{interceptor}, this, patchRedirect, false, 6097, new Class[]{Interceptor.class}, Void.TYPE).isSupport) {
            return;
        }
        if (debugMode) {
            // Each call builds a new client from the current one with the interceptor appended and
            // replaces it, so callers still holding the old client from getClient do not see the
            // interceptor.
            client = client.newBuilder().addNetworkInterceptor(interceptor).build();
            // Cuts total concurrent requests from the 8 set by init to 2, keeping 2 per host.
            client.dispatcher().setMaxRequests(2);
            client.dispatcher().setMaxRequestsPerHost(2);
        }
    }

    public void init(String requestConfig, Context context, boolean isDebug, AnalysisListener analysisListener, long ctimeout, long rtimeout, long wtimeout) {
        if (PatchProxy.proxy(new Object[]{requestConfig, context, new Byte(isDebug ? (byte) 1 : (byte) 0), analysisListener, new Long(ctimeout), new Long(rtimeout), new Long(wtimeout)}, this, patchRedirect, false, 6096, new Class[]{String.class, Context.class, Boolean.TYPE, AnalysisListener.class, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        debugMode = isDebug;
        // The three timeouts are read as milliseconds: 15000 gives 15 seconds.
        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder().connectTimeout(ctimeout, TimeUnit.MILLISECONDS).readTimeout(rtimeout, TimeUnit.MILLISECONDS).writeTimeout(wtimeout, TimeUnit.MILLISECONDS);
        DYNetworkEventListener networkEventListener = new DYNetworkEventListener(context);
        networkEventListener.setAnalysisListener(analysisListener);
        newBuilder.eventListener(networkEventListener);
        newBuilder.cookieJar(new SimpleCookieJar());
        // Keeps up to 20 idle connections, each for at most 5 minutes.
        newBuilder.connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES));

        // Application interceptors run in the order added: cache first, then timeout, then the
        // request interceptor built from requestConfig.
        newBuilder.addInterceptor(CacheInterceptor.getInstance());
        newBuilder.addInterceptor(new TimeoutInterceptor());

        newBuilder.addInterceptor(new RequestInterceptor(requestConfig, context));

        // add log only when debug mode.
        if (isDebug) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new DYHttpLogger());
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added as a network interceptor so it logs the headers and bodies actually sent and
            // received on the connection, after the application interceptors above.
            newBuilder.addNetworkInterceptor(httpLoggingInterceptor);
        }

        // don't put any useless code below .
        if (client == null) {
            client = newBuilder.build();
            // At most 8 requests run at once across all hosts and 2 per host; further calls wait
            // in the dispatcher queue.
            client.dispatcher().setMaxRequests(8);
            client.dispatcher().setMaxRequestsPerHost(2);
        }
    }

    public static SSLSocketFactory createSslSocketFactory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6098, new Class[0],
                SSLSocketFactory.class);
        if (result.isSupport) {
            return (SSLSocketFactory) result.result;
        }
        try {
            // Null key managers mean no client certificate is offered; each server chain is judged
            // by MyTrustManager1.
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, new TrustManager[]{new MyTrustManager1()}, new SecureRandom());
            return instance.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            // A missing TLS algorithm or a failed context init is rethrown as AssertionError
            // rather than returned as null.
            throw new AssertionError(e);
        } catch (KeyManagementException e2) {
            throw new AssertionError(e2);
        }
    }

    /**
     * Passes every check and the accepted-issuer list straight to the platform's default X509
     * trust manager, adding no rules of its own.
     */
    public static class MyTrustManager1 implements X509TrustManager {
        public static PatchRedirect patchRedirect;// 补丁插桩

        private final X509TrustManager delegate;

        /**
         * Private, so only OkHttpClientProvider creates it; lookup failures surface as
         * AssertionError, while a factory with no X509 manager throws IllegalStateException.
         */
        private MyTrustManager1() {
            try {
                delegate = defaultTrustManager();
            } catch (NoSuchAlgorithmException e) {
                throw new AssertionError(e);
            } catch (KeyStoreException e2) {
                throw new AssertionError(e2);
            }
        }

        private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is the one used.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("no default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * Before init has built the client, this throws IllegalStateException when MasterLog.isDebug() is
     * true and otherwise kills the current process. The null return follows the kill call.
     */
    public OkHttpClient getClient() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6099, new Class[0], OkHttpClient.class);
        if (result.isSupport) {
            return (OkHttpClient) result.result;
        } else if (this.client != null) {
            return this.client;
        } else {
            if (MasterLog.isDebug()) {
                IllegalStateException illegalStateException = new IllegalStateException("call init() first!");
                MasterLog.e("error", Log.getStackTraceString(illegalStateException));
                throw illegalStateException;
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                return null;
            }
        }
    }

    /**
     * Passes each HTTP log line from the debug logging interceptor to MasterLog.d.
     */
    public static class DYHttpLogger implements HttpLoggingInterceptor.Logger {
        public static PatchRedirect patchRedirect;// 补丁插桩

        /**
         * Private, so instances come only from init's debug branch.
         */
        private DYHttpLogger() {
        }

        @Override
        public void log(String message) {
            if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 6102, new Class[]{String.class}, Void.TYPE).isSupport) {
                return;
            }
            MasterLog.d(message);
        }
    }
}
