/*
 * Stand-in for the native libraries the app loads by name (libc++_shared and libmarsxlog, loaded
 * by DYLog): built empty for the host by tools/android-prep.sh, so that System.loadLibrary succeeds
 * on a desktop JVM. What stands behind them is the Java stand-in stubs/com/tencent/mars/xlog.
 */
