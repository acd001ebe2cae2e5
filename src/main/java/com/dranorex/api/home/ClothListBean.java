/*
 * Serializable page of Records with offset, limit, sort field and direction, a condition string
 * and paging counters (total, current, pages, size); its public fields carry no logic.
 */
package com.dranorex.api.home;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class ClothListBean implements Serializable {
    public static PatchRedirect patch$Redirect;

    public int offset;
    public int offsetCurrent;
    public long limit;
    public boolean openSort;
    public String orderByField;
    public String condition;
    public boolean asc;
    public List<Records> records;
    public int total;

    public int current;
    public int pages;
    public int size;
    public boolean searchCount;

}
