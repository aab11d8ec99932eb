/*
 * Sets up Glide's caches for the app. The memory cache gets a third of the heap limit, capped at
 * 120 MiB, and a 100 MiB disk cache goes in the external cache directory under
 * ParseData.PhotoCache. registerComponents adds nothing.
 */
package com.torrodex.LFileManages.Tool;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.torrodex.LFileManages.Data.ParseData;

public final class GlideCacheModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
       // Example: a 384 MiB heap limit gives 128 MiB, which is capped to 120 MiB, while a 256 MiB
       // limit gives about 85 MiB. The cap keeps the int cast below in range.
       long maxMemory=Runtime.getRuntime().maxMemory()/3;
       long maxCache=1024 * 1024*120;
       long value=maxMemory<maxCache?maxMemory : maxCache;
       builder.setMemoryCache(new LruResourceCache((int) value));
       int diskcache = 1024 * 1024 * 100;
       builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, ParseData.PhotoCache, diskcache));
    }

    @Override
    public void registerComponents(Context context, Glide glide) { }

}
