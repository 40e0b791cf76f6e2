/*
 * Small replacement for part of the MultiImageSelector library module (multi_image_selector),
 * which no registry serves: image loading through the served Universal Image Loader. The loader
 * is the one the application initialises (ImageLoader.getInstance().init(...)).
 */
package multi_image_selector.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {
    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** Cached in memory and on disk, with no placeholder. */
    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Cached in memory and on disk; the drawable stands while loading and for a missing or failed image. */
    public static DisplayImageOptions getOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** Shows the picture at url in view. */
    public static void setsendimg(String url, ImageView view) {
        getImageLoader().displayImage(url, view, getOptions());
    }
}
