/*
 * Keeps one TribeGif per FragmentActivity so that the screen's pages share it, and records which
 * pager page is selected. from() creates the instance on first use and stores it in a weak map
 * keyed by the activity. It also registers a lifecycle observer that removes the entry on
 * ON_DESTROY.
 */
package com.evmeto.tribe.lib.mp4;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.WeakHashMap;

/**
 * Per-screen state of the mp4 images shown as animated pictures: from(activity) gives the one
 * instance of that activity, dropped when it is destroyed. The pager of the screen reports the
 * selected page, so that only the picture on that page plays.
 */
public class TribeGif {
    /**
     * Weak keys do not keep an activity alive. Both from() and the observer lock TribeGif.class
     * around the map because WeakHashMap is not thread-safe.
     */
    private static final WeakHashMap<FragmentActivity, TribeGif> INSTANCES = new WeakHashMap<>();

    /**
     * -1 until onPageSelected() is first called.
     */
    private int selectedPosition = -1;

    public static synchronized TribeGif from(final FragmentActivity activity) {
        TribeGif tribeGif = INSTANCES.get(activity);
        if (tribeGif == null) {
            tribeGif = new TribeGif();
            INSTANCES.put(activity, tribeGif);
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        synchronized (TribeGif.class) {
                            INSTANCES.remove(activity);
                        }
                    }
                }
            });
        }
        return tribeGif;
    }

    public void onPageSelected(int position) {
        selectedPosition = position;
    }
}
