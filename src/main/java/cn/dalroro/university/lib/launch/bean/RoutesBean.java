/*
 * Serializable holder of three string lists; the static patch field is not part of its serialized
 * state.
 */
package cn.dalroro.university.lib.launch.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class RoutesBean implements Serializable {

    public static PatchRedirect patch$Redirect;
    public List<String> Flutter;
    public List<String> Native;
    public List<String> ReactNative;

}
