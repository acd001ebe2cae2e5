/*
 * Serializable timeline entry holding a timestamp, timeline and sequence ids, and an event type,
 * all as strings.
 */
package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

public class UpOwnerHomeNewsBean implements Serializable{

    public static PatchRedirect patch$Redirect;
    public String timestamp;
    public String timelineId;
    public String sequenceId;
    public String userEvent;
}
