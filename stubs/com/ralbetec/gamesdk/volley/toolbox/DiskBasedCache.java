// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

import com.ralbetec.gamesdk.volley.Cache;

import java.io.File;

/** Response cache in files under a folder. */
public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache implements Cache {

    public DiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }
}
