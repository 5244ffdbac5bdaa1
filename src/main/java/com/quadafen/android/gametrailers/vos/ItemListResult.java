/*
 * Carries one page's items, the list total, and the page's index and size, plus a load time that
 * is set after parsing. Serializing a page needs its list and its items to be Serializable as
 * well.
 */
package com.quadafen.android.gametrailers.vos;

import com.quadafen.android.gametrailers.GameTrailers;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list. Gson reads the newest and search bodies straight into it, so its field
 * names are the JSON keys.
 */
public class ItemListResult<T> implements Serializable {
    private static final long serialVersionUID = 4311532263305846218L;

    private List<T> items;
    private int total;
    private int pageIndex;
    /**
     * Bodies that carry no page size were requested with the default one.
     */
    private int pageSize = GameTrailers.DEFAULT_PAGE_SIZE;
    /**
     * When the page was loaded, in ms; not part of the body.
     */
    private long dataSetTime;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getDataSetTime() {
        return dataSetTime;
    }

    public void setDataSetTime(long dataSetTime) {
        this.dataSetTime = dataSetTime;
    }
}
