/*
 * A factory for page holders; the wildcard allows a holder typed for a supertype of T.
 */
package tv.douyu.lib.ui.loopbannner;

/**
 * Makes the holder of one banner page; called once for each page the banner instantiates.
 */
public interface CBViewHolderCreator<T> {

    CBPageAdapter.Holder<? super T> createHolder();
}
