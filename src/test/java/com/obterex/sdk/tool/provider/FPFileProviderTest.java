/*
 * Creates FPFileProvider the way the system would from the manifest, then checks its authority and
 * the content URI that androidx FileProvider builds for a file under the app's files dir.
 */
package com.obterex.sdk.tool.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FPFileProviderTest {

    @Test
    public void authorityAndContentUri() {
        // 系统按清单创建 provider：onCreate 把 context 交给 FPTool
        Robolectric.buildContentProvider(FPFileProvider.class).create();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.obterex.sdk.fpx.example.fp.tools.files", FPFileProvider.getAuthority());

        // The files dir appears under the name fp_files, so filesDir/shots/a.png maps to
        // fp_files/shots/a.png; a file outside the configured paths makes this call throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, FPFileProvider.getAuthority(),
                new File(context.getFilesDir(), "shots/a.png"));
        assertEquals("content://com.obterex.sdk.fpx.example.fp.tools.files/fp_files/shots/a.png", uri.toString());
    }
}
