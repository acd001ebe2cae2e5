/*
 * Serializable holder for the online-version response's enable flag and version, both kept as
 * strings.
 */
package cn.dalroro.university.lib.launch.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

public class AppVersionBean implements Serializable {
    public static PatchRedirect patch$Redirect;
    public String enable;
    public String onLineVersion;
}
