/*
 * Serializable config holding a RoutesBean, which must stay Serializable for this class to
 * serialize, plus a string list and a string map.
 */
package cn.dalroro.university.lib.launch.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RoutesConfig implements Serializable {
    public static PatchRedirect patch$Redirect;

    public RoutesBean Routes;
    public List<String> SingleRoutes;
    public Map<String, String> Activity;

}
