/*
 * Looks up a parent view's children by id and keeps them in a SparseArray stored as the parent's
 * tag, so repeated lookups for the same id skip findViewById.
 */
package tv.douyu.lib.ui.viewholder;

import android.util.SparseArray;
import android.view.View;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class DYViewHolder {
    public static PatchRedirect patchRedirect;

    public static <T extends View> T findCachedView(View view, int id) {
        // When PatchProxy reports isSupport, its result is returned instead of running the lookup
        // below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, new Integer(id)}, null, patchRedirect, true, 2162, new Class[]{View.class, Integer.TYPE}, View.class);
        if (proxy.isSupport) {
            return (T) proxy.result;
        }
        // Child views are cached per id in a SparseArray stored as the view's tag
        SparseArray sparseArray = (SparseArray) view.getTag();
        // The parent's tag must be unset or a SparseArray from an earlier call, because any other
        // tag object makes the cast above throw ClassCastException.
        if (sparseArray == null) {
            sparseArray = new SparseArray();
            view.setTag(sparseArray);
        }
        T child = (T) sparseArray.get(id);
        // A null from findViewById is stored too, but get returns null for it, so a missing id is
        // searched again on every call.
        if (child == null) {
            child = view.findViewById(id);
            sparseArray.put(id, child);
        }
        return child;
    }
}
