/*
 * Serializable wrapper holding a list of CateItem entries, which stays null until something
 * assigns it.
 */
package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class CateResponse implements Serializable{

    public static  PatchRedirect patch$Redirect;
    public List<CateItem> list;
}
