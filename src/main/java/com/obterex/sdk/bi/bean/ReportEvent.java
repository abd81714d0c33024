/*
 * Holds one event's JSON text; id stays 0 until the database layer inserts the row and writes the
 * new row id back into the field by reflection.
 */
package com.obterex.sdk.bi.bean;

/**
 * 一条待上报的日志（事件 JSON），先入库，收集端接收后才删除。
 */
public class ReportEvent {
    private int id;
    private String eventData;

    public ReportEvent() {
    }

    public ReportEvent(String eventData) {
        this.eventData = eventData;
    }

    public String getEventData() {
        return eventData;
    }
}
