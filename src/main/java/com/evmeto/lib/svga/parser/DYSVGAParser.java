/*
 * Both entry points build an Rx pipeline that reads bytes on the io scheduler, builds an
 * SVGAVideoEntity from them, and delivers it on the main thread through a ParseCompleteObserver
 * wrapping the completion. For a URL, a file in SVGACacheDir named by the URL's MD5 is read when
 * present. Otherwise a DownLoader is created by reflection, and its callback feeds the subscriber.
 */
package com.evmeto.lib.svga.parser;

import android.content.Context;

import com.evmeto.lib.svga.util.SVGAConfig;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads SVGA files from the assets or from the net (through the configured DownLoader, with the
 * files cached in SVGAConfig.SVGACacheDir) and hands the result to a ParseCompletion on the main
 * thread.
 */
public class DYSVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError(Throwable e);
    }

    private final Context context;

    public DYSVGAParser(Context context) {
        // Keeping the application context stops a pending parse from holding on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void parseFromAssets(final String name, ParseCompletion completion) {
        Observable.fromCallable(new Callable<SVGAVideoEntity>() {
            @Override
            public SVGAVideoEntity call() throws Exception {
                // readFully closes the asset stream; a missing asset's IOException reaches onError
                // through fromCallable.
                return new SVGAVideoEntity(readFully(context.getAssets().open(name)));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ParseCompleteObserver(completion));
    }

    public void parseFromUrl(final String url, ParseCompletion completion) {
        Observable.create(new Observable.OnSubscribe<SVGAVideoEntity>() {
            @Override
            public void call(final Subscriber<? super SVGAVideoEntity> subscriber) {
                try {
                    // The path is plain concatenation, so SVGACacheDir needs its trailing
                    // separator: "/c/" plus the key gives "/c/<key>.svga".
                    File cached = SVGAConfig.SVGACacheDir == null ? null
                            : new File(SVGAConfig.SVGACacheDir + ParserUtil.cacheKey(url) + ".svga");
                    if (cached != null && cached.exists()) {
                        subscriber.onNext(new SVGAVideoEntity(readFully(new FileInputStream(cached))));
                        subscriber.onCompleted();
                        // A cache hit returns before any download is attempted; this code only
                        // reads the cached file.
                        return;
                    }
                    // The named class needs a public no-argument constructor and must implement
                    // DownLoader; a null or wrong name throws here and is caught below into
                    // onError.
                    DownLoader downLoader = (DownLoader) Class.forName(SVGAConfig.DownLoaderClassName).newInstance();
                    downLoader.doConnect(new URL(url), new DownloadCompletion() {
                        @Override
                        public void onComplete(FileInputStream inputStream) {
                            // This may run on whatever thread the DownLoader uses; observeOn still
                            // moves delivery to the main thread.
                            try {
                                subscriber.onNext(new SVGAVideoEntity(readFully(inputStream)));
                                subscriber.onCompleted();
                            } catch (IOException e) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            subscriber.onError(e);
                        }
                    });
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ParseCompleteObserver(completion));
    }

    /**
     * Drains the stream in 8 KB chunks and always closes it, so it takes ownership of every stream
     * passed in; 20000 bytes take reads of 8192, 8192 and 3616.
     */
    private static byte[] readFully(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            inputStream.close();
        }
    }
}
