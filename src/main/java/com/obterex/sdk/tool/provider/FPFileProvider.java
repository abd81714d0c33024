/*
 * A FileProvider subclass that sets up FPTool while the provider is being created. It stores the
 * context, and also the Application when the context is one, then logs the library versions.
 * getAuthority depends on that stored context.
 */
package com.obterex.sdk.tool.provider;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.obterex.sdk.tool.BuildConfig;
import com.obterex.sdk.tool.log.FunLog;
import com.obterex.sdk.tool.util.FPTool;

public class FPFileProvider extends FileProvider {
    private static final String AUTHORITY_PATH = ".fp.tools.files";

    @Override
    public boolean onCreate() {
        FPTool.setContext(getContext());
        FunLog.e("=tool=  PictureSelector  getContext:" + getContext().getClass());
        if (getContext() instanceof Application) {
            FPTool.setApplication((Application) getContext());
        }
        FunLog.logVersion("fp.tools", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
        return super.onCreate();
    }

    public static String getAuthority() {
        // For the package "com.example.app" this returns "com.example.app.fp.tools.files".
        return FPTool.getContext().getPackageName() + AUTHORITY_PATH;
    }
}
