/*
 * Configures the Universal Image Loader singleton with an AuthImageDownloader and displays images
 * through it with per-call placeholder options. The loader is only set up by the Context overload
 * of getInstance, so that overload must be the first call. The no-argument overload returns either
 * the existing instance or a new one whose loader was never initialised.
 */
package com.quavora.scrat.manager;

import android.content.Context;
import android.widget.ImageView;

import com.quavora.scrat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片管理器
 */
public class ImageManager {
    private static final String TAG = ImageManager.class.getSimpleName();

    private ImageLoader imageLoader;
    private DisplayImageOptions ticketOptions;

    private static volatile ImageManager instance;
    private Context context;

    private ImageManager() {
    }

    private ImageManager(Context context) {
        this.context = context;
        init(context);
    }

    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }
        return instance;
    }

    public static ImageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager(context);
                }
            }
        }
        return instance;
    }

    public void displayCommonImage(String path, ImageView imageView, int defaultId) {
        if(path != null && !path.contains("x-oss-process")) {
            path += "?x-oss-process=image/resize,w_100,h_100";
        }
        // The same drawable serves as loading, failure and empty-URI placeholder, and results are
        // cached in memory and on disk.
        DisplayImageOptions delivererAvatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(defaultId).showImageOnFail(defaultId).showImageForEmptyUri(defaultId).build();
        imageLoader.displayImage(path, imageView, delivererAvatarOptions);
    }

    private void init(Context context) {
        this.context = context;
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).imageDownloader(new AuthImageDownloader(context)).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        ticketOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.mipmap.bg_photo_fail).showImageOnFail(R.mipmap.bg_photo_fail).showImageForEmptyUri(R.mipmap.bg_photo_fail).build();
    }
}
