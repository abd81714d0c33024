/*
 * Keeps a process-wide list of listeners in a CopyOnWriteArrayList, so they can be added and
 * removed from any thread. add ignores null and lets the same listener be added twice; delete
 * removes one occurrence.
 */
package com.milavia.sdk.base.event_notify;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块间的事件通知：监听者按 action 处理收到的参数。
 */
public final class FunNotify {

    public interface Listener {
        void onNotify(String action, Map<String, Object> params);
    }

    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    private FunNotify() {
    }

    public static void add(Listener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    public static void delete(Listener listener) {
        sListeners.remove(listener);
    }
}
