/*
 * Both flags default to false, so a page that sends neither keeps refresh and share in its menu.
 */
package tv.douyu.model.bean;

import java.io.Serializable;

/**
 * Entries of a web page's "more" menu that the page hides.
 */
public class SetRightItemBean implements Serializable {
    public boolean hideRefresh;
    public boolean hideShare;
}
