/*
 * Serializable category entry holding an id and a display name, both kept as strings.
 */
package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

public class CateItem implements Serializable {

    public static PatchRedirect patch$Redirect;
    public String id;
    public String name;
}
