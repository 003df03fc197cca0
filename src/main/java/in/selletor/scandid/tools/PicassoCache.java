package in.selletor.scandid.tools;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * One Picasso per process, built on the application context with a memory cache, so that every
 * screen shares it and tags paused on one list can be resumed from another.
 */
public class PicassoCache {

    private static Picasso picassoInstance;

    private PicassoCache() {
    }

    public static synchronized Picasso getPicassoInstance(Context context) {
        if (picassoInstance == null) {
            Context appContext = context.getApplicationContext();
            picassoInstance = new Picasso.Builder(appContext)
                    .memoryCache(new LruCache(appContext))
                    .build();
        }
        return picassoInstance;
    }
}
