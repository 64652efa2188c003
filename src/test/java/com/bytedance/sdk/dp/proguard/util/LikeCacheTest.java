package com.bytedance.sdk.dp.proguard.util;

import android.app.Application;

import com.bytedance.sdk.dp.proguard.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LikeCacheTest {

    @Test
    public void marksSurviveANewInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File root = new File(FileUtils.getCacheRoot(app));
        root.mkdirs();
        File file = new File(root, "like_status.cache");
        file.delete();
        newInstance();

        LikeCache cache = LikeCache.getInstance();
        cache.likeTypeOne(42L);
        cache.likeTypeTwo(42L);
        cache.likeTypeThree(43L);
        cache.likeTypeTwo(44L);
        cache.unlikeTypeTwo(44L);
        for (int i = 0; i < 100 && !(file.length() > 0 && cache.isLikedTypeThree(43L)); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);

        newInstance();
        LikeCache reloaded = LikeCache.getInstance();
        for (int i = 0; i < 100 && !reloaded.isLikedTypeThree(43L); i++) {
            Thread.sleep(20);
        }
        assertTrue(reloaded.isLikedTypeOne(42L));
        assertTrue(reloaded.isLikedTypeTwo(42L));
        assertTrue(reloaded.isLikedTypeThree(43L));
        assertFalse(reloaded.isLikedTypeThree(42L));
        assertFalse(reloaded.isLikedTypeTwo(44L));
    }

    // A new process: the singleton is built again and reads the cache file.
    private static void newInstance() throws Exception {
        Field field = LikeCache.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
