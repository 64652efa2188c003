/*
 * Checks that LikeCache writes its marks to like_status.cache under the cache root and reads them
 * back when the singleton is built again. setUp deletes the file and drops the singleton, so each
 * test starts with no marks. Saves run asynchronously, so each test polls the decoded file text
 * until it matches the expected state before it drops the instance. The text is "100" followed by
 * a JSON array of "id_mask" entries. Each like type is one bit of the mask: type one is 2, type
 * two is 4 and type three is 8.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.app.Application;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LikeCacheTest {
    private File file;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // mkdirs makes sure the directory exists before the file is used; the delete removes marks
        // left by an earlier test.
        File root = new File(FileUtils.getCacheRoot(app));
        root.mkdirs();
        file = new File(root, "like_status.cache");
        file.delete();
        newInstance();
    }

    @Test
    public void marksSurviveANewInstance() throws Exception {
        LikeCache cache = LikeCache.getInstance();
        cache.likeTypeOne(42L);
        cache.likeTypeTwo(42L);
        cache.likeTypeThree(43L);
        cache.likeTypeTwo(44L);
        cache.unlikeTypeTwo(44L);
        // Saves run on the executor; wait until the file holds the last state (42: bits 1 and 2,
        // 43: bit 3, 44: nothing) and no save is rewriting it.
        ServerRule.await(() -> saved(file).matches("100\\[(\"42_6\",\"43_8\"|\"43_8\",\"42_6\")\\]"));
        Thread.sleep(300);

        newInstance();
        LikeCache reloaded = LikeCache.getInstance();
        // Loading is waited on through one known mark; once it is there, the other marks are
        // checked without waiting.
        ServerRule.await(() -> reloaded.isLikedTypeThree(43L));
        assertTrue(reloaded.isLikedTypeOne(42L));
        assertTrue(reloaded.isLikedTypeTwo(42L));
        assertTrue(reloaded.isLikedTypeThree(43L));
        assertFalse(reloaded.isLikedTypeThree(42L));
        assertFalse(reloaded.isLikedTypeTwo(44L));
    }

    @Test
    public void clearingTheLastMarkSurvivesANewInstance() throws Exception {
        LikeCache.getInstance().likeTypeOne(50L);
        // "50_2" is id 50 with only the type-one bit (2) set.
        ServerRule.await(() -> saved(file).equals("100[\"50_2\"]"));
        LikeCache.getInstance().unlikeTypeOne(50L);
        // Once the last mark is cleared the file decodes to empty text; saved also gives "" when
        // the file cannot be read.
        ServerRule.await(() -> saved(file).isEmpty());
        Thread.sleep(300);

        newInstance();
        LikeCache reloaded = LikeCache.getInstance();
        // There is no mark whose arrival could be awaited here, so a fixed pause lets the reload
        // finish before the negative check.
        Thread.sleep(300);
        assertFalse(reloaded.isLikedTypeOne(50L));
    }

    private static String saved(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // trim drops the trailing whitespace left after decoding, so the text can be compared
            // exactly.
            return new String(Base64.decode(FileUtils.readStream(in), Base64.DEFAULT)).trim();
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.close(in);
        }
    }

    // A new process: the singleton is built again and reads the cache file.
    private static void newInstance() throws Exception {
        // Clearing the static field makes the next getInstance build a new cache, which reads the
        // file again.
        Field field = LikeCache.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
