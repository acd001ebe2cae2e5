/*
 * Downloads SVGA animation files through BigFileDownloadMgr and caches them under the name
 * ParserUtil.cacheKey(url) plus ".svga". doConnect meets the SVGA parser's DownLoader contract: it
 * downloads the file and hands it to the parser as a stream. The static preload methods fill the
 * cache ahead of use. preLoadSVGAFileWithMd5 first asks checkFileExits whether a copy with the
 * expected MD5 is present, and calls preDownloadSvgaFile only if not, while
 * preLoadSVGAFile(String[]) loops over URLs with no checksum. When called on the main thread,
 * preLoadSVGAFileWithMd5 and preLoadSVGAFile(String[]) move their work onto a DYWorkManager task.
 */
package tv.douyu.misc.helper;

import android.os.Looper;
import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.svga.parser.DownLoader;
import com.evmeto.lib.svga.parser.DownloadCompletion;
import com.evmeto.lib.svga.parser.ParserUtil;
import com.evmeto.lib.svga.util.SVGAConfig;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYMD5Utils;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.evmeto.sdk.download.DYDownloadTask;
import com.evmeto.tribe.lib.util.TribeActivityManager;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import tv.douyu.control.manager.bigfiledownload.BigFileDownloadListener;
import tv.douyu.control.manager.bigfiledownload.BigFileDownloadMgr;

public class SVGAOKHttpDownloader implements DownLoader {

    public static PatchRedirect patch$Redirect;

    @Override
    public void doConnect(final URL url, final DownloadCompletion complete) {
        // When PatchProxy reports isSupport, the proxy has handled the call and nothing below
        // runs; the same guard opens every method and listener callback in this file.
        if (PatchProxy.proxy(new Object[]{url, complete}, this, patch$Redirect, false, 6406, new Class[]{URL.class, DownloadCompletion.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.e("svga-log-", "SVGA特效");

        // The file lands in the "cache/SVGA" directory as cacheKey(url).svga, and no checksum is
        // checked on this path.
        new BigFileDownloadMgr.Builder().setUrl(url.toString()).setDirectory("cache" + File.separator + "SVGA")
                .setFileName(ParserUtil.cacheKey(url) + ".svga").build().download(new BigFileDownloadListener() {
            @Override
            public void onFinish(DYDownloadTask task) {
                if (PatchProxy.proxy(new Object[]{task}, this, patch$Redirect, false, 6365, new Class[]{DYDownloadTask.class}, Void.TYPE).isSupport) {
                    return;
                }
                try {
                    MasterLog.e("svga-log-", "SVGA特效----完成");
                    File file = task.getFile();
                    // The opened stream goes to the completion and nothing here closes it; if the
                    // file is null or can't be opened, the catch below turns the failure into an
                    // error callback.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    complete.onComplete(fileInputStream);
                } catch (Exception e) {
                    MasterLog.e("svga-log-", "SVGA特效流----获取失败");
                    // Routes through this listener's own onError with a null task, so the
                    // completion learns of the exception through complete.onError.
                    onError(null, e);
                }
            }

            @Override
            public void onError(DYDownloadTask task, Exception e) {
                if (PatchProxy.proxy(new Object[]{task, e}, this, patch$Redirect, false, 6366, new Class[]{DYDownloadTask.class, Exception.class}, Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.e("svga-log-", "SVGA特效----失败");
                // With a null complete, a failure is only logged.
                if (complete != null) {
                    complete.onError(e);
                }
            }
        });
    }

    public static void preDownloadSvgaFile(final String url, final String md5, final BigFileDownloadListener bigFileDownloadListener) {
        if (PatchProxy.proxy(new Object[]{url, md5, bigFileDownloadListener}, null, patch$Redirect, true, 6408, new Class[]{String.class, String.class, BigFileDownloadListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // setDirectory gets SVGACacheDir with every occurrence of the root dir's absolute path
        // removed; for example, root "/r" and cache dir "/r/svga/" give "/svga/".
        new BigFileDownloadMgr.Builder().setUrl(url).setDirectory(SVGAConfig.SVGACacheDir.replace(DYFileUtils.getRootDir().getAbsolutePath(), ""))
                .setFileName(ParserUtil.cacheKey(url) + ".svga").build().download(new BigFileDownloadListener() {
            @Override
            public void onFinish(DYDownloadTask task) {
                if (PatchProxy.proxy(new Object[]{task}, this, patch$Redirect, false, 6293, new Class[]{DYDownloadTask.class}, Void.TYPE).isSupport) {
                    return;
                }
                File file = task.getFile();
                if (file != null) {
                    // Success is reported only when the downloaded file's MD5 is non-empty and
                    // equal to the expected md5, so a null md5 argument always fails this test.
                    String md5Str = DYMD5Utils.getFileMD5(file);
                    if (!DYStrUtils.isEmpty(md5Str) && md5Str.equals(md5)) {
                        //下载完成并且md5 校验成功
                        if (bigFileDownloadListener != null) {
                            bigFileDownloadListener.onFinish(task);
                        }
                        return;
                    } else {
                        // On a mismatch the file is deleted and control falls through to the error
                        // report below, the same as for a null file.
                        try {
                            //文件校验失败,删除已经下载完成的文件
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached for a null file or a failed checksum; the listener gets a generic
                // exception together with the task.
                if (bigFileDownloadListener != null) {
                    bigFileDownloadListener.onError(task, new Exception("download svga file error"));
                }
            }

            @Override
            public void onError(DYDownloadTask task, Exception e) {
                // A download failure is logged and passed on to bigFileDownloadListener, if any.
                if (PatchProxy.proxy(new Object[]{task, e}, this, patch$Redirect, false, 6294, new Class[]{DYDownloadTask.class, Exception.class}, Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.e("svga-log-", "SVGA特效----预下载失败");
                if (bigFileDownloadListener != null) {
                    bigFileDownloadListener.onError(task, e);
                }
            }
        });
    }

    /**
     * Returns true only if cacheKey(url).svga exists in SVGACacheDir and its MD5 equals md5, and
     * then calls the listener's onFinish with a null task, so listeners must accept null. A
     * present file with a different or empty digest is deleted and false is returned, as for a
     * missing file; the listener is not called in either false case.
     */
    public static boolean checkFileExits(String url, String md5, BigFileDownloadListener bigFileDownloadListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, md5, bigFileDownloadListener}, null, patch$Redirect, true, 6409, new Class[]{String.class, String.class, BigFileDownloadListener.class}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        File svgaTempFile = new File(SVGAConfig.SVGACacheDir + ParserUtil.cacheKey(url) + ".svga");
        //检查文件是否存在
        if (svgaTempFile.exists()) {
            //如果存在,检查文件MD5是否跟本地的一致.
            String md5Str = DYMD5Utils.getFileMD5(svgaTempFile);
            if (!DYStrUtils.isEmpty(md5Str) && md5Str.equals(md5)) {
                if (bigFileDownloadListener != null) {
                    bigFileDownloadListener.onFinish(null);
                }
                return true;
            } else {
                //文件校验失败,删除已经下载完成的文件
                try {
                    svgaTempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Makes sure a verified copy is cached: the listener hears either onFinish(null) from the
     * cache check, or the outcome of the download started when the check fails.
     */
    public static void preLoadSVGAFileWithMd5(final String url, final String md5, final BigFileDownloadListener bigFileDownloadListener) {
        if (PatchProxy.proxy(new Object[]{url, md5, bigFileDownloadListener}, null, patch$Redirect, true, 6407, new Class[]{String.class, String.class, BigFileDownloadListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // On the main thread, the MD5 check, which reads the whole file, and the start of the
        // download are submitted to a DYWorkManager bound to the current activity; on any other
        // thread they run inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            DYWorkManager.with(TribeActivityManager.getInstance().getActivity()).submit(new NamedRunnable("SVGAOKHttpDownloader") {
                @Override
                public void execute() {
                    if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 6445, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    if (!checkFileExits(url, md5, bigFileDownloadListener)) {
                        preDownloadSvgaFile(url, md5, bigFileDownloadListener);
                    }
                }
            });
        } else if (!checkFileExits(url, md5, bigFileDownloadListener)) {
            preDownloadSvgaFile(url, md5, bigFileDownloadListener);
        }
    }


    /**
     * Runs on the calling thread; null or empty entries are skipped, and each other URL goes to
     * preLoadSVGAFile(String), which starts its own download.
     */
    public static void preLoadSVGAFiles(String[] urls) {
        if (PatchProxy.proxy(new Object[]{urls}, null, patch$Redirect, true, 6411, new Class[]{String[].class}, Void.TYPE).isSupport) {
            return;
        }
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (!TextUtils.isEmpty(url))
                preLoadSVGAFile(url);
        }
    }

    public static void preLoadSVGAFile(final String[] urls) {
        if (PatchProxy.proxy(new Object[]{urls}, null, patch$Redirect, true, 6410, new Class[]{String[].class}, Void.TYPE).isSupport) {
            return;
        }
        // On the main thread the files are loaded on a worker instead
        if (Looper.getMainLooper() == Looper.myLooper()) {
            DYWorkManager.with(TribeActivityManager.getInstance().getActivity()).submit(new NamedRunnable("SVGAOKHttpDownloader#preLoadSVGAFile") {
                @Override
                public void execute() {
                    if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 6359, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    preLoadSVGAFiles(urls);
                }
            });
        } else {
            preLoadSVGAFiles(urls);
        }
    }

    /**
     * Caches one file with no checksum. An existing file at SVGACacheDir plus cacheKey(url).svga
     * is left as is and only logged. Otherwise the file is downloaded into "cache/SVGA" and then
     * moved to that path.
     */
    public static void preLoadSVGAFile(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, patch$Redirect, true, 6412, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        File svgaTempFile = new File(SVGAConfig.SVGACacheDir + ParserUtil.cacheKey(url) + ".svga");
        //检查文件是否存在
        if (svgaTempFile.exists()) {
            MasterLog.i("svga", url + ":");
        } else {
            try {
                // Parent folders are created first so the later renameTo has a target directory; a
                // failure here is only logged and the download still starts.
                svgaTempFile.getParentFile().mkdirs();
            } catch (Exception e) {

                MasterLog.e("svga", e.toString());
            }

            new BigFileDownloadMgr.Builder().setUrl(url).setDirectory("cache" + File.separator + "SVGA").setFileName(ParserUtil.cacheKey(url) + ".svga").build().download(new BigFileDownloadListener() {
                @Override
                public void onFinish(DYDownloadTask task) {
                    if (PatchProxy.proxy(new Object[]{task}, this, patch$Redirect, false, 6401, new Class[]{DYDownloadTask.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    try {
                        File file = task.getFile();
                        if (file != null) {
                            // The boolean that renameTo returns is not checked, and only thrown
                            // exceptions reach the log below.
                            file.renameTo(svgaTempFile);
                        }
                    } catch (Exception e) {
                        MasterLog.e("svga", "rename failed\n" + e.toString());
                    }
                }

                @Override
                public void onError(DYDownloadTask task, Exception e) {
                    if (PatchProxy.proxy(new Object[]{task, e}, this, patch$Redirect, false, 6402, new Class[]{DYDownloadTask.class, Exception.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    // A failed download is only logged, since no listener is given to tell.
                    MasterLog.e("svga-log-", "SVGA特效----预下载失败");
                }
            });
        }
    }



}
