/*
 * Holds one shared instance that keeps a list of category change listeners and a single delete
 * listener, and passes a category deletion, identified by its nid, to that delete listener when
 * one is set. Change listeners are added to or removed from the list, while setting the delete
 * listener replaces any earlier one.
 */
package com.evmeto.tribe.module.publish.manager;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class GroupCategoryManager {

    /**
     * Created eagerly, and getInstance returns this same object, so every caller shares the
     * listener list and the delete listener.
     */
    public static final GroupCategoryManager INSTANCE = new GroupCategoryManager();
    public static PatchRedirect patchRedirect;

    public static GroupCategoryManager getInstance() {
        return INSTANCE;
    }

    public interface GroupCategoryChangeListener {
    }

    public interface GroupCateDeleteListener {
        void onCategoryDeleted(String nid);
    }

    public List<GroupCategoryChangeListener> changeListeners = new ArrayList<>();
    /**
     * Only one delete listener is held: each setDeleteListener call overwrites it, and passing
     * null clears it.
     */
    public GroupCateDeleteListener deleteListener;

    public void notifyCategoryDeleted(String nid) {
        // When PatchProxy reports isSupport for this call, the method returns at once and the
        // delete listener is not called.
        if (PatchProxy.proxy(new Object[]{nid}, this, patchRedirect, false, 4987, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        if (deleteListener != null) {
            deleteListener.onCategoryDeleted(nid);
        }
    }


    public void addCategoryChangeListener(GroupCategoryChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 4988, new Class[]{GroupCategoryChangeListener.class}, Void.TYPE).isSupport) {
            return;
        }
        changeListeners.add(listener);
    }

    public void setDeleteListener(GroupCateDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void removeCategoryChangeListener(GroupCategoryChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 4989, new Class[]{GroupCategoryChangeListener.class}, Void.TYPE).isSupport) {
            return;
        }
        changeListeners.remove(listener);
    }
}
