/*
 * Collects paged ItemListResult objects. consumeResult appends each page's items to one flat list,
 * keeps the page itself, and takes total from the latest page. Reads and writes lock on the lists
 * themselves. reset swaps in fresh lists, while clear empties the current ones in place.
 */
package com.quadafen.android.gametrailers.vos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultSet<T> implements Serializable {

    private static final long serialVersionUID = 2682282609523338794L;

    private           List<T> items;
    private int total = 0;

    private                     List<ItemListResult<T>> results;

    public ResultSet() {
        reset();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getItems() {
        return items;
    }

    public List<ItemListResult<T>> getResults() {
        return results;
    }

    public void setResults(List<ItemListResult<T>> results) {
        this.results = results;
    }

    public ItemListResult<T> getFirstResult() {
        ItemListResult<T> out = null;
        if (results != null) {
            synchronized (results) {
                if (results.size() != 0) {
                    out = results.get(0);
                }
            }
        }
        return out;
    }

    public ItemListResult<T> getLastResult() {
        ItemListResult<T> out = null;
        if (results != null) {
            synchronized (results) {
                if (results.size() != 0) {
                    out = results.get(results.size() - 1);
                }
            }
        }
        return out;
    }

    /**
     * Returns -1 only when items is null, a state that reset never leaves.
     */
    public int getItemsSize() {
        if (items == null) {
            return -1;
        } else {
            synchronized (items) {
                return items.size();
            }
        }
    }

    /**
     * True while fewer items are held than the latest total, e.g. 20 of 50; after a page whose
     * total is 0 it is false.
     */
    public boolean hasMoreDataAvailable() {
        return (items != null) && (getItemsSize() < getTotal());
    }

    public void reset() {
        this.items = new ArrayList<T>();
        this.results = new ArrayList<ItemListResult<T>>();
        this.setTotal(0);
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
        synchronized (results) {
            results.clear();
        }
        setTotal(0);
    }

    /**
     * A null page is ignored. A page with null items still replaces total and is recorded in
     * results.
     */
    public void consumeResult(ItemListResult<T> pResult) {
        if (pResult != null) {
            this.total = pResult.getTotal();
            synchronized (items) {
                if (pResult.getItems() != null) {
                    items.addAll(pResult.getItems());
                }
            }
            synchronized (results) {
                results.add(pResult);
            }
        }
    }
}
