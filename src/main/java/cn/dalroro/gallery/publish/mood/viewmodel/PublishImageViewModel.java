/*
 * Holds one image path as an item for the publish screen. getType always reports PUBLISH_IMAGE,
 * which lets code working through BaseViewModel tell this item apart. The path can be read and
 * replaced at any time through the accessors.
 */
package cn.dalroro.gallery.publish.mood.viewmodel;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.model.Type;
import com.evmeto.tribe.module.publish.model.view.BaseViewModel;

public class PublishImageViewModel implements BaseViewModel {
    public static PatchRedirect patchRedirect;

    /**
     * Public and mutable, like the setter below; nothing here rejects a null or empty path.
     */
    public String imagePath;

    public PublishImageViewModel(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public Type getType() {
        return Type.PUBLISH_IMAGE;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
