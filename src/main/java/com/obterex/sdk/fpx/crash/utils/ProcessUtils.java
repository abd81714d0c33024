/*
 * Reads the name of a process from the kernel's /proc/<pid>/cmdline file, and returns null when
 * the file cannot be opened or read.
 */
package com.obterex.sdk.fpx.crash.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcessUtils {

    public static String getProcessName(int pid) {
        String processName = null;
        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // Only the first line is read, and an empty file gives null, which is returned as is.
            // trim also drops trailing NUL bytes, because it strips every leading and trailing
            // character up to U+0020.
            processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

        } catch (Throwable ignored) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable ignored) {
                // ignore
            }
        }

        return processName;
    }
}
