/*
 * Holds the host names that WebUtils.isDomainInWhiteList matches exactly, parsed from the JSON
 * "list" array.
 */
package tv.douyu.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class DomainWhiteList implements Serializable {
    public static PatchRedirect patch$Redirect;
    @JSONField(name = "list")
    public List<String> domainList;
}
