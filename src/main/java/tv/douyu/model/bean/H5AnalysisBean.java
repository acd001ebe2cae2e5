/*
 * Plain data holder extending BusinessBean for an H5 page timing report: one String field, u, and
 * ten long fields, with no logic of its own.
 */
package tv.douyu.model.bean;

import com.evmeto.lib.hawkeye.business.BusinessBean;
import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * @description H5耗时上报参数
 */

public class H5AnalysisBean extends BusinessBean {

    public static PatchRedirect patch$Redirect;

    public String u;
    public long prf_get;
    public long prf_rdt;
    public long prf_dmld;
    public long prf_ws;
    public long prf_tcp;
    public long prf_cpre;
    public long prf_dns;
    public long prf_http;
    public long prf_tp;
    public long err;
}
