/*
 * Keeps per-id flag bits in memory and mirrors them to a cache file, plus a separate set of
 * in-memory liked and unliked marks. The singleton starts a background load when it is created.
 * Each like or unlike call sets or clears one bit in countMap and asks scheduleSave to rewrite the
 * whole map. The load and every save share the writing flag and the pendingWrites counter, so
 * saves requested while another file operation runs are queued and released one at a time by
 * finishWriting. Queries read only memory and do not wait for the load.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.task.PriorityTask;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class LikeCache {

    /**
     * Marks keyed by the id text, or by "un" plus the id; saveToFile never writes them, so they
     * last only as long as the process.
     */
    private final Map<String, Boolean> likeMap;
    /**
     * Maps an id's decimal text to a bit set where type n sets bit n, so types one to three give
     * the values 2, 4 and 8; entries are saved as "id_value".
     */
    private final Map<String, Integer> countMap;

    /**
     * True while the initial load or a save holds the file; save requests that arrive then are
     * counted instead of run.
     */
    private final AtomicBoolean writing;
    /**
     * Number of saves waiting for the current file operation to end.
     */
    private final AtomicInteger pendingWrites;

    private final File cacheFile;
    private static volatile LikeCache instance = null;

    /**
     * Double-checked lazy creation; the volatile field makes the finished instance visible to
     * other threads, so the constructor and its load start once.
     */
    public static LikeCache getInstance() {
        if (instance == null) {
            synchronized (LikeCache.class) {
                if (instance == null) {
                    instance = new LikeCache();
                }
            }
        }
        return instance;
    }

    private LikeCache() {
        likeMap = new ConcurrentHashMap<>();
        countMap = new ConcurrentHashMap<>();
        writing = new AtomicBoolean(false);
        pendingWrites = new AtomicInteger(0);
        // The file is read asynchronously, so the constructor returns before any stored entry
        // reaches countMap.
        String root = FileUtils.getCacheRoot(AppContext.getContext());
        cacheFile = new File(root, "like_status.cache");
        scheduleLoad();
    }

    private void scheduleLoad() {
        // Saves asked for before the file has been read wait as they do for a running write, so
        // none replaces the file before its entries are loaded.
        writing.set(true);
        TaskExecutor.getInstance().execute(new PriorityTask() {
            @Override
            public void run() {
                try {
                    if (cacheFile == null || !cacheFile.exists()) {
                        LogUtils.debug("LikeCache", "like cache init error: file null");
                        return;
                    }
                    loadFromFile();
                } finally {
                    finishWriting();
                }
            }
        });
    }

    private void loadFromFile() {
        FileInputStream inputStream = null;
        try {
            // The file holds Base64 text; decoding gives a three-digit format code followed by the
            // payload, e.g. "100[\"42_6\"]".
            inputStream = new FileInputStream(cacheFile);
            byte[] text = FileUtils.readStream(inputStream);
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            String json = new String(data);
            if (TextUtils.isEmpty(json) || json.length() < 3) {
                LogUtils.debug("LikeCache", "like cache load1");
                return;
            }
            // A non-numeric prefix throws and is logged by the outer catch; only code 100 is
            // handled, and any other code loads nothing.
            int type = Integer.parseInt(json.substring(0, 3));
            String content = json.substring(3);
            if (TextUtils.isEmpty(content)) {
                LogUtils.debug("LikeCache", "like cache load2");
                return;
            }
            LogUtils.debug("LikeCache", "like cache: " + content);
            switch (type) {
                case 100:
                    JSONArray array = JsonUtils.parseArray(content);
                    if (array == null || array.length() == 0) {
                        return;
                    }
                    int count = 0;
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String itemVal = array.getString(i);
                            // Each element is "id_bits": "42_6" gives key "42" with bits 1 and 2
                            // set. Elements that do not split into two parts, or that have an
                            // empty id, a non-positive value or an unparsable number, are skipped.
                            String[] itemArray = itemVal.split("_");
                            if (itemArray == null || itemArray.length < 2) {
                                continue;
                            }
                            String itemKey = itemArray[0];
                            int number = Integer.parseInt(itemArray[1]);
                            if (TextUtils.isEmpty(itemKey) || number <= 0) {
                                continue;
                            }
                            // Bits set before the load finished are kept along with the file's.
                            Integer current = countMap.get(itemKey);
                            countMap.put(itemKey, current == null ? number : current | number);
                            count++;
                        } catch (Throwable throwable) {
                            // ignore
                        }
                        // The load stops once more than 5000 entries have been accepted.
                        if (count > 5000) {
                            break;
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.debug("LikeCache", "like cache init error: ", e);
        } finally {
            IoUtils.close(inputStream);
        }
    }

    private void scheduleSave() {
        // While a file operation runs, the save is only counted; a negative counter is first reset
        // to zero so the increment leaves at least one.
        if (writing.get()) {
            if (pendingWrites.get() < 0) {
                pendingWrites.set(0);
            }
            pendingWrites.incrementAndGet();
            return;
        }
        TaskExecutor.getInstance().execute(new PriorityTask() {
            @Override
            public void run() {
                // Checked again on the executor thread: if another operation took the flag after
                // this task was submitted, the task does nothing.
                if (writing.get()) {
                    return;
                }
                writing.set(true);
                saveToFile();
                finishWriting();
            }
        });
    }

    /**
     * Ends a load or a write, then runs one save that waited for it.
     */
    private void finishWriting() {
        writing.set(false);
        // Only one waiting save is released per call; that save's own finishWriting releases the
        // next, so a burst of requests becomes consecutive full rewrites.
        if (pendingWrites.get() > 0) {
            pendingWrites.decrementAndGet();
            scheduleSave();
        }
    }

    private void saveToFile() {
        FileWriter writer = null;
        try {
            // When no id was ever set, nothing is written and the existing file is left as it is.
            // Once every value is cleared, the file is emptied.
            if (countMap.isEmpty()) {
                return;
            }
            JSONArray array = JsonUtils.newArray();
            String content = "";
            // Every positive entry is written, so one save captures all bits set so far; entries
            // whose bits were all cleared (value 0) are dropped.
            for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                int value = entry.getValue();
                if (TextUtils.isEmpty(key) || value <= 0) {
                    continue;
                }
                array.put(key + "_" + value);
            }
            if (array.length() > 0) {
                String itemVal = array.toString();
                int type = 100;
                // Reverse of loadFromFile: code 100 is prepended to the JSON array, then the text
                // is Base64-encoded; with no positive entries, content stays empty.
                content = Base64.encodeToString((type + itemVal).getBytes(), Base64.DEFAULT);
            }
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileWriter truncates the file, so the previous content is replaced entirely.
            writer = new FileWriter(cacheFile);
            writer.write(content);
            writer.flush();
        } catch (Throwable e) {
            LogUtils.debug("LikeCache", "like cache refresh error: ", e);
        } finally {
            IoUtils.close(writer);
        }
    }

    /**
     * Sets bit 3 for the id; type three has no unlike counterpart in this class.
     */
    public void likeTypeThree(long id) {
        if (id <= 0L) {
            return;
        }
        updateCount(true, String.valueOf(id), 3);
    }

    public boolean isLikedTypeThree(long id) {
        if (id <= 0L) {
            return false;
        }
        return hasCount(String.valueOf(id), 3);
    }

    public void likeTypeTwo(long id) {
        if (id <= 0L) {
            return;
        }
        updateCount(true, String.valueOf(id), 2);
    }

    public void unlikeTypeTwo(long id) {
        if (id <= 0L) {
            return;
        }
        updateCount(false, String.valueOf(id), 2);
    }

    public boolean isLikedTypeTwo(long id) {
        if (id <= 0L) {
            return false;
        }
        return hasCount(String.valueOf(id), 2);
    }

    public void likeTypeOne(long id) {
        if (id <= 0L) {
            return;
        }
        updateCount(true, String.valueOf(id), 1);
    }

    public void unlikeTypeOne(long id) {
        if (id <= 0L) {
            return;
        }
        updateCount(false, String.valueOf(id), 1);
    }

    public boolean isLikedTypeOne(long id) {
        if (id <= 0L) {
            return false;
        }
        return hasCount(String.valueOf(id), 1);
    }

    /**
     * Ids of zero or below are ignored, as in every public method of this class.
     */
    public void markLiked(long id) {
        if (id <= 0L) {
            return;
        }
        likeMap.put(id + "", true);
    }

    public void markUnliked(long id) {
        if (id <= 0L) {
            return;
        }
        // Unliked marks use a separate "un" key, so one id can be marked both liked and unliked at
        // the same time.
        likeMap.put("un" + id, true);
    }

    public boolean isMarkedLiked(long id) {
        if (id <= 0L) {
            return false;
        }
        Boolean value = likeMap.get(id + "");
        return value != null && value;
    }

    public boolean isMarkedUnliked(long id) {
        if (id <= 0L) {
            return false;
        }
        Boolean value = likeMap.get("un" + id);
        return value != null && value;
    }

    /**
     * Adding creates the entry at 0 before setting the bit, e.g. likeTypeTwo(42) then
     * likeTypeOne(42) gives 4, then 6. Removing touches only existing entries, so
     * unlikeTypeTwo(42) then gives 6 & ~4 = 2. Every change that happens schedules a save.
     */
    private void updateCount(boolean add, String key, int type) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            if (add) {
                if (!countMap.containsKey(key)) {
                    countMap.put(key, 0);
                }
                int code = countMap.get(key);
                code = BitFlags.setBit(code, type);
                countMap.put(key, code);
                scheduleSave();
            } else {
                if (countMap.containsKey(key)) {
                    int code = countMap.get(key);
                    code = BitFlags.clearBit(code, type);
                    countMap.put(key, code);
                    scheduleSave();
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * A missing key or any thrown exception reads as not set.
     */
    private boolean hasCount(String key, int type) {
        try {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            if (!countMap.containsKey(key)) {
                return false;
            }
            int code = countMap.get(key);
            return BitFlags.testBit(code, type);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The second argument is a bit position, not a mask: setBit(0, 2) is 4 and testBit(6, 1) is
     * true. Java uses only the low five bits of a shift distance, so positions wrap at 32.
     */
    public static final class BitFlags {
        public BitFlags() {
        }

        public static int setBit(int bits, int bitMask) {
            return bits | 1 << bitMask;
        }

        public static int clearBit(int bits, int bitMask) {
            return bits & ~(1 << bitMask);
        }

        public static boolean testBit(int bits, int bitMask) {
            return (bits & 1 << bitMask) != 0 ? true : false;
        }
    }
}
