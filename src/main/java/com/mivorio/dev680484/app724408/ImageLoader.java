/*
 * Loads bitmaps from the app's assets on a background thread and delivers them to callbacks
 * through a Handler, keeping decoded bitmaps in a soft-reference cache keyed by asset path. load()
 * returns a drawable at once on a live cache hit; otherwise it queues a request and starts a
 * worker thread if none is running. The worker takes requests through nextRequest(), which holds
 * the same lock as load(), and ends when the list is empty. Decode size comes from BitmapDecoder's
 * static target fields, filled from the display's longer side if they are unset.
 */
package com.mivorio.dev680484.app724408;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader
{
    /**
     * Shared by load() and the worker thread; SoftBitmapCache synchronizes each of its own
     * methods.
     */
    private final BitmapCache cache;
    /**
     * Pending requests in arrival order, read and changed only under this loader's lock;
     * nextRequest() removes index 0, so requests are handled first in, first out.
     */
    private final ArrayList<LoadRequest> requests;
    /**
     * Created with no Looper argument, so callbacks run on the thread that built this loader.
     */
    private final Handler handler = new Handler();
    /**
     * One Runnable shared by every worker thread this loader creates.
     */
    private final LoaderTask loaderTask = new LoaderTask();
    private static final String TAG = "com.mivorio.dev680484.app724408.y";
    /**
     * Weak, so queued work does not keep the Context alive; once it is collected, requests are
     * still dequeued but dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;
    
    private Thread thread;
    
    /**
     * The thread is created but not started; the first load() starts it.
     */
    private ImageLoader(BitmapCache cache, Context context)
    {
        this.thread = new Thread(loaderTask);
        this.cache = cache;
        this.requests = new ArrayList<LoadRequest>();
        contextRef = new WeakReference<Context>(context);

    }
    
    public static ImageLoader create(Context context)
    {
        return new ImageLoader(new SoftBitmapCache(), context);
    }
    
    protected static interface BitmapCache
    {
        Bitmap get(String url);
        
        void put(String url, Bitmap bmp);
        
        boolean contains(String url);
    }
    
    /**
     * Soft references let the collector reclaim bitmaps under memory pressure while the key stays,
     * so contains() can be true while get() returns null.
     */
    protected static final class SoftBitmapCache implements BitmapCache
    {
        private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();
        
        public SoftBitmapCache()
        {
        }
        
        @Override
        public final synchronized Bitmap get(String url)
        {
            // Callers check contains() first; the result is null when the reference has been
            // cleared.
            return this.bitmaps.get(url).get();
        }
        
        @Override
        public final synchronized void put(String url, Bitmap bmp)
        {
            this.bitmaps.put(url, new SoftReference<Bitmap>(bmp));
        }
        
        @Override
        public final synchronized boolean contains(String url)
        {
            return this.bitmaps.containsKey(url);
        }
    }

    /**
     * Returns a drawable only for a cached, still-reachable bitmap; otherwise returns null and the
     * callback gets the result later. A key whose bitmap was reclaimed falls through and is queued
     * for reloading.
     */
    public final synchronized BitmapDrawable load(String url, LoadCallback callback)
    {
        if (this.cache.contains(url))
        {
            Bitmap bmp = this.cache.get(url);
            if (bmp != null)
            {
                return new BitmapDrawable(bmp);
            }
        }

        LoadRequest request = new LoadRequest(url, callback);
        this.requests.add(request);

        // A Thread can be started only once, so a finished worker is replaced; a running one picks
        // up the new request from the list, as nextRequest() holds the same lock.
        if (thread.getState() == Thread.State.NEW)
        {
            this.thread.start();
        }
        else if (thread.getState() == Thread.State.TERMINATED)
        {
            thread = new Thread(loaderTask);
            this.thread.start();
        }
        return null;
    }

    /**
     * An empty list ends the worker; the unstarted thread left in its place is started by the next
     * load().
     */
    private synchronized LoadRequest nextRequest()
    {
        // Replacing the thread here, under the same lock as load(), closes a gap: a load() that
        // arrives after the worker has decided to stop sees a NEW thread and starts it, instead of
        // seeing the exiting thread still alive and skipping the start.
        if (this.requests.isEmpty())
        {
            this.thread = new Thread(loaderTask);
            return null;
        }
        return this.requests.remove(0);
    }

    public static interface LoadCallback
    {
        void onLoaded(BitmapDrawable bmpDraw);
    }

    final class LoadRequest
    {
        final LoadCallback callback;
        final String url;

        public LoadRequest(String url, LoadCallback callback)
        {
            this.url = url;
            this.callback = callback;
        }
    }

    final class LoaderTask implements Runnable
    {
        @Override
        public final void run()
        {
            // Locking on the task means that if two threads ever run it, they handle requests one
            // at a time.
            synchronized (this)
            {
                // The worker exits when the list is empty, leaving a new thread for load() to
                // start.
                while (true)
                {
                    final LoadRequest request = ImageLoader.this.nextRequest();
                    if (request == null)
                    {
                        return;
                    }
                    // A path already cached, for example one queued twice, is answered from the
                    // cache without reading the asset again.
                    if (ImageLoader.this.cache.contains(request.url) && ImageLoader.this.cache.get(request.url) != null)
                    {
                        ImageLoader.this.handler.post(new Runnable()
                        {
                            @Override
                            public final void run()
                            {
                                if (request.callback != null)
                                {
                                    // Read again on the handler thread; if the bitmap was
                                    // reclaimed in the meantime, the callback is not called.
                                    Bitmap bmp = ImageLoader.this.cache.get(request.url);
                                    if (bmp != null)
                                    {
                                        request.callback.onLoaded(new BitmapDrawable(bmp));
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        Context context = null;
                        if (contextRef != null)
                        {
                            context = contextRef.get();
                        }
                        // Without a live Context the request is dropped with no callback.
                        if (context != null)
                        {
                            // An IOException from opening, decoding or closing ends this request
                            // without a callback; the loop goes on to the next one.
                            try
                            {
                                // The request's url is used as a path inside the app's assets.
                                InputStream stream = context.getResources().getAssets().open(request.url);
                                try
                                {
                                    if (!BitmapDecoder.hasTargetSize())
                                    {
                                        // If the longer side is 1920, both targets become 1920; a
                                        // result of 0 or less leaves them unset and the check
                                        // repeats on the next request.
                                        int size = DisplaySize.getLongerSide();
                                        if (size > 0)
                                        {
                                            BitmapDecoder.targetHeight = BitmapDecoder.targetWidth = size;
                                        }
                                    }

                                    Bitmap bmp = BitmapDecoder.decode(stream, BitmapDecoder.getTargetWidth(), BitmapDecoder.getTargetHeight());
                                    if (bmp != null)
                                    {
                                        // Cached before the callback is posted, so a later load()
                                        // of the same path returns immediately.
                                        ImageLoader.this.cache.put(request.url, bmp);
                                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
                                        ImageLoader.this.handler.post(new Runnable()
                                                {
                                                    @Override
                                                    public final void run()
                                                    {
                                                        if (request.callback != null)
                                                        {
                                                            request.callback.onLoaded(drawable);
                                                        }
                                                    }
                                                });
                                    }
                                }
                                finally
                                {
                                    // Runs whether or not decoding throws, so the asset stream is
                                    // always closed.
                                    stream.close();
                                }
                            }
                            catch (IOException e)
                            {
                            }
                        }
                    }
                }
            }
        }
    }
}
