/*
 * Connects the Boxing image picker's thumbnail and full-image requests to Glide, using the file
 * path as the load source. Thumbnails go straight into the ImageView with a placeholder, center
 * crop and cross-fade. Raw images are loaded as a Bitmap into a target that sets the view and
 * reports success or failure to the picker's callback.
 */
package com.quavora.common.imagepicker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavora.common.R;

public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
        // An IllegalArgumentException from the Glide calls is swallowed, so a failed thumbnail
        // request leaves the view as it was instead of throwing into the picker.
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_boxing_default_image)
                    .centerCrop()
                    .override(width, height);
            Glide.with(img.getContext())
                    .load(absPath)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(img);
        } catch (IllegalArgumentException e) {
            // Ignored
        }
    }

    @Override
    public void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, final IBoxingCallback callback) {
        // Both sides must be positive; if either is zero or negative, both become
        // Integer.MIN_VALUE, which Glide reads as the original size. For example, width 0 with
        // height 600 loads the image at full size.
        final int requestW = (width > 0 && height > 0) ? width : Integer.MIN_VALUE;
        final int requestH = (width > 0 && height > 0) ? height : Integer.MIN_VALUE;

        Glide.with(img.getContext())
                .asBitmap()
                .load(absPath)
                .into(new SimpleTarget<Bitmap>(requestW, requestH) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is applied to the view only when a callback was supplied, and
                        // success is reported right after it is set.
                        if (resource != null) {
                            if (null != callback) {
                                img.setImageBitmap(resource);
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (null != callback) {
                            // Glide's failure hands over only an optional error drawable, so the
                            // callback gets a plain Exception with no detail.
                            callback.onFail(new Exception());
                        }
                    }

                });
    }
}
