/*
 * A lazily created single instance with no fields or methods of its own beyond getInstance().
 */
package com.obterex.sdk.bi.component;

/**
 * 监控组件（FunLogAgent.getMonitorComponent 取得的实例）。
 */
public class MonitorComponent {

    private static class InstanceImpl {
        private static final MonitorComponent mInstance = new MonitorComponent();
    }

    public static MonitorComponent getInstance() {
        return InstanceImpl.mInstance;
    }

    private MonitorComponent() {
    }
}
