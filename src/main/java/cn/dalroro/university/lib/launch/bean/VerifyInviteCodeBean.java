/*
 * Serializable pair of strings, code and msg, with no logic of its own.
 */
package cn.dalroro.university.lib.launch.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

public class VerifyInviteCodeBean implements Serializable {
    public static PatchRedirect patch$Redirect;

    public String code;
    public String msg;

}
