package com.norvenix.trony.busevents.middleware;

/**
 * The offset is the start of a fetched page, null for the full download.
 */
public class FetchingNewsSuccessfulEvent {

    private Integer offset;

    public FetchingNewsSuccessfulEvent() {}

    public FetchingNewsSuccessfulEvent(int offset) {
        this.offset = offset;
    }

    public Integer getOffset() {
        return offset;
    }
}
