/*
 * Describes one queued attribution event row for local storage.
 */
package com.obterex.sdk.attribution.bean;

/**
 * 待上报事件，存于 BI 数据库（DbManager 的实体：自增 id，其余字段为列）。
 */
public class ReportEvent {

    private long id;
    /** 事件所属的上报通道，如 "attribution" */
    private String tag;
    /** 一条事件的 JSON 文本，上报时每行一条 */
    private String eventData;
    /**
     * A flag set by callers; the class reads it nowhere itself.
     */
    private boolean immediately;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }
}
