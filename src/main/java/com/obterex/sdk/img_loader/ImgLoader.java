/*
 * Builder-style image loader. load stores the URI and size sets the target box. into reads the
 * asset, measures it, picks a power-of-two sample size and sets the decoded bitmap, all
 * synchronously on the calling thread.
 */
package com.obterex.sdk.img_loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.milavia.sdk.base.log.FunLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片加载：ImgLoader.load(uri).size(w, h).into(imageView)。支持 android_asset://路径，
 * 解码时按目标尺寸降采样。
 */
public final class ImgLoader {
    private static final String SCHEME_ASSET = "android_asset://";

    private final String mUri;
    /**
     * Width and height stay 0 unless size is called, and 0 means no downsampling.
     */
    private int mWidth;
    private int mHeight;

    private ImgLoader(String uri) {
        mUri = uri;
    }

    public static ImgLoader load(String uri) {
        return new ImgLoader(uri);
    }

    public ImgLoader size(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public ImgLoader size(int size) {
        return size(size, size);
    }

    public void into(ImageView imageView) {
        // Only asset URIs are handled; anything else, including null, is logged and ignored.
        if (mUri == null || !mUri.startsWith(SCHEME_ASSET)) {
            FunLog.w("[ImgLoader] unsupported uri: {0}", mUri);
            return;
        }
        try (InputStream in = imageView.getContext().getAssets().open(mUri.substring(SCHEME_ASSET.length()))) {
            // The whole file is buffered so it can be decoded twice, once for bounds and once for
            // pixels.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // 缩小到不小于目标尺寸的 2 的幂
            int sample = 1;
            // Example: a 1000x800 image with a 200x200 target halves to 500x400, then to 250x200,
            // both still large enough; 125x100 is not, so sample ends at 4.
            while (mWidth > 0 && mHeight > 0
                    && options.outWidth / (sample * 2) >= mWidth && options.outHeight / (sample * 2) >= mHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // If the data cannot be decoded this returns null, and setImageBitmap(null) clears the
            // ImageView.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure in opening, reading or decoding is only logged, and the ImageView keeps
            // its previous image.
            FunLog.e("[ImgLoader] load " + mUri + " failed", e);
        }
    }
}
