/*
 * Reflective dispatcher that finds a public method by name on the target's class and calls it. It
 * returns the method's result or null, and every failure is logged instead of thrown.
 */
package com.obterex.sdk.fpx.core.utils;

import com.milavia.sdk.base.log.FunLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 把 wrapper 的功能调用分发到目标对象的同名 public 方法
 */
public class ClassUtils {

    /**
     * 调用 target 的 public 方法 funcName：优先取参数为 Map 的，其次取无参的。
     *
     * @return 方法返回值；没有这个方法或调用失败时为 null
     */
    public static Object invoke(Object target, String wrapperName, String funcName, Map<String, Object> params) {
        if (target == null || funcName == null) {
            FunLog.e("[{0}] invoke {1}: no target", wrapperName, funcName);
            return null;
        }
        try {
            Method method;
            try {
                // getMethod also finds inherited public methods; the overload taking a Map wins,
                // and the no-argument form is tried only when that overload is absent.
                method = target.getClass().getMethod(funcName, Map.class);
                return method.invoke(target, params);
            } catch (NoSuchMethodException e) {
                method = target.getClass().getMethod(funcName);
                return method.invoke(target);
            }
        } catch (NoSuchMethodException e) {
            FunLog.e("[{0}] function {1} is not supported", wrapperName, funcName);
        } catch (InvocationTargetException e) {
            // The cause is logged so that the called method's own exception shows instead of the
            // reflection wrapper.
            FunLog.e("[" + wrapperName + "] " + funcName + " failed", e.getCause());
        } catch (Exception e) {
            FunLog.e("[" + wrapperName + "] " + funcName + " failed", e);
        }
        // A void or null-returning method also yields null, so callers cannot tell success from
        // failure by the return value alone.
        return null;
    }
}
