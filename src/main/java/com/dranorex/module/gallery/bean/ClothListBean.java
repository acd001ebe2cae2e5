/*
 * Serializable data holder that groups paging numbers and flags with a list of Records; it has no
 * logic, so every value comes from whoever fills its public fields.
 */
package com.dranorex.module.gallery.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class ClothListBean implements Serializable{
    public static PatchRedirect patch$Redirect;

    public long limit;
    public String condition;
    public int total;
    public int offsetCurrent;
    public int size;
    public boolean searchCount;
    public int offset;
    public String orderByField;
    public boolean openSort;
    public int current;
    public int pages;
    public boolean asc;
    public List<Records> records;
}
