/*
 * Static publish/subscribe hub. Listeners are added to a shared copy-on-write list. An Event built
 * with chained setters calls every listener in registration order on the posting thread, and post
 * returns only after all of them have run.
 */
package com.obterex.sdk.fpx.core.msg_notify;

import com.milavia.sdk.base.log.FunLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块间的事件通知：buildEvent().setTag(..).put(..).post() 同步分发给每个注册的监听
 */
public class FPXEventHandler {

    public interface Listener {
        void onEvent(Event event);
    }

    /**
     * Copy-on-write lets a listener register during a post without a
     * ConcurrentModificationException; the running loop keeps the snapshot it started with.
     */
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    /**
     * There is no unregister and duplicates are kept, so a listener registered twice gets each
     * event twice.
     */
    public static void register(Listener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    public static Event buildEvent() {
        return new Event();
    }

    public static final class Event {
        private String tag = "";
        /**
         * data() hands out this mutable map itself, so a listener that changes it affects every
         * listener called after it.
         */
        private final Map<String, Object> data = new HashMap<>();

        public Event setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Event put(String key, Object value) {
            data.put(key, value);
            return this;
        }

        public String tag() {
            return tag;
        }

        public Map<String, Object> data() {
            return data;
        }

        public void post() {
            FunLog.d("FPXEventHandler post: {0} {1}", tag, data);
            for (Listener listener : sListeners) {
                listener.onEvent(this);
            }
        }
    }
}
