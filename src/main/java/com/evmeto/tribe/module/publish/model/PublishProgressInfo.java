/*
 * A serializable progress snapshot for one publish task, matched to its task by taskId. The
 * completed and total counts are Strings, so a caller must parse both before computing a fraction,
 * and both stay null until set. sendingStatus uses the same codes 1 to 3 as PublishInfo, and its
 * JSON keys match the field names.
 */
package com.evmeto.tribe.module.publish.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;

public class PublishProgressInfo implements Serializable {

    public static PatchRedirect patch$Redirect;

    /**
     * Declared again here with the same values as PublishInfo's constants, so status codes from
     * either class compare equal.
     */
    public static final int DATA_SENDING = 1;       //正在发表
    public static final int DATA_SEND_SUCCESS = 2;  //发表成功
    public static final int DATA_SEND_FAIL = 3;     //发表失败

    /**
     * 任务ID
     */
    @JSONField(name = "taskId")
    public String taskId;

    /**
     * 已完成任务数量
     */
    @JSONField(name = "completedUnitCount")
    public String completedUnitCount;

    /**
     * 总任务数量
     */
    @JSONField(name = "totalUnitCount")
    public String totalUnitCount;

    /**
     * 存储状态
     */
    @JSONField(name = "sendingStatus")
    public int sendingStatus = DATA_SENDING;

    public PublishProgressInfo() {
    }

    public PublishProgressInfo(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 717, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return "PublishProgressInfo{" +
                "taskId='" + taskId + '\'' +
                ", completedUnitCount='" + completedUnitCount + '\'' +
                ", totalUnitCount='" + totalUnitCount + '\'' +
                ", sendingStatus=" + sendingStatus +
                '}';
    }
}
