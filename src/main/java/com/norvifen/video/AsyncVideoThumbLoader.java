/*
 * Loads video thumbnails into ImageViews. A byte-bounded LRU memory cache keyed by path or URI is
 * checked first, and a fixed pool of six threads decodes a scaled frame through
 * FFmpegMediaMetadataRetriever. getVideoThumb stores each decoded frame in the cache. Results
 * reach the view only while its tag still equals the requested URI, so callers must set the tag to
 * the URI before calling loadVideoThumb.
 */
package com.norvifen.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class AsyncVideoThumbLoader {

    /**
     * At most six frames are decoded at once; further requests wait in the executor's queue.
     */
    private ExecutorService service = Executors.newFixedThreadPool(6);

    private Context context;

    /**
     * Counted in bytes because sizeOf returns getByteCount; e.g. a 480x360 ARGB_8888 frame takes
     * 691,200 bytes, so about seven such frames fit.
     */
    static final int MEM_CACHE_DEFAULT_SIZE = 5 * 1024 * 1024;

    private LruCache<String,Bitmap> memCache;

    public AsyncVideoThumbLoader(Context context) {
        this.context = context;
        initMemCache();
    }

    private void initMemCache() {
        int cacheSize = MEM_CACHE_DEFAULT_SIZE;
        memCache = new LruCache<String,Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMem(String path) {
        return memCache.get(path);
    }

    synchronized  public void putBitmapToMem(String path, Bitmap bitmap) {
        memCache.put(path, bitmap);
    }

    public void loadVideoThumb(final ImageView imageView, final String videoUri) {

        // A cache hit is posted to the main looper, because callers may invoke this method off the
        // main thread.
        final Bitmap bp=getBitmapFromMem(videoUri);
        if(bp!=null){
            System.out.println("xxx "+videoUri+" cache in mem ");
            if (bp != null && videoUri.equals(imageView.getTag())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bp);
                    }
                });
            }
        }
        // An empty URI gets no background decode; only the cache lookup above has been tried.
        if (TextUtils.isEmpty(videoUri)) return;

        service.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap videoThumb = getVideoThumb(videoUri);
                // The tag is checked on the worker thread before posting and again on
                // the main thread.
                if (videoThumb != null && videoUri.equals(imageView.getTag())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            if (videoUri.equals(imageView.getTag())) {
                                imageView.setImageBitmap(videoThumb);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Blocks while the retriever opens the source and decodes, so it should run on a worker
     * thread, as loadVideoThumb does.
     */
    public Bitmap getVideoThumb(String path) {
        long start=System.currentTimeMillis();
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ALBUM);
            retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ARTIST);
            // The target size is the default video size multiplied by the thumbnail scale, both
            // read from Constants.
            bitmap = retriever.getScaledFrameAtTime(1000L,3,(int)(Constants.DEFAULT_VIDEO_WIDTH*Constants.DEFAULT_THUMB_SCALE),(int)(Constants.DEFAULT_VIDEO_HEIGHT*Constants.DEFAULT_THUMB_SCALE));
            // If no frame comes back, the put or the size log throws, and the catch returns null
            // without caching anything.
            putBitmapToMem(path,bitmap);
            System.out.println("xxx "+path+" getVideoThumb spend time :"+(System.currentTimeMillis()-start)+"--"+bitmap.getWidth()+"*"+bitmap.getHeight());
        }
        catch (Exception e) {
            return null;
        }finally {
            // Runs on the success and exception paths alike, so the retriever is always released.
            retriever.release();
        }
        return bitmap;
    }

}
