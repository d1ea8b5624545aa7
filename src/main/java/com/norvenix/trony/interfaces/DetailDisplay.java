/*
 * Contract for showing detail for a view id, keyed by a numeric id or an action string.
 */
package com.norvenix.trony.interfaces;

public interface DetailDisplay {
    void showDetail(int viewId, long idDetail);

    void showDetail(int viewId, long idDetail, String tipologiaAvviso);

    void showDetail(int viewId, String action);

}
