/*
 * Persists lists, maps, sparse arrays and model or local objects to disk through four
 * JSON-serializing DualCache instances, one per value type; sparse arrays are converted to maps
 * and kept in the map cache. Keys for the save methods come from one counter shared by all four
 * caches, and the counter is mirrored in default shared preferences so numbering resumes after a
 * restart. Put methods write under any caller key and can overwrite a generated one. Load methods
 * return null for a null or empty key without touching the cache.
 */
package ru.allazo.cache;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ru.allazo.model.BaseModelObject;
import ru.allazo.ui.BaseLocalObject;

public class LocalCacheImpl implements LocalCache {

    /**
     * Preference key holding the next counter value; nextKey writes it, clear resets it, and only
     * the constructor reads it.
     */
    private static final String LOCAL_CACHE_KEY = "LOCAL_CACHE_KEY";
    /**
     * Each name gives a separate DualCache, so the same key string can hold independent entries in
     * different caches.
     */
    private static final String CACHE_NAME_MAP = "CACHE_NAME_MAP";
    private static final String CACHE_NAME_LIST = "CACHE_NAME_LIST";
    private static final String CACHE_NAME_OBJECT = "CACHE_NAME_OBJECT";
    private static final String CACHE_NAME_LOCAL_OBJECT = "CACHE_NAME_LOCAL_OBJECT";

    private Context context;

    private DualCache<BaseModelObject> objectCache;
    private DualCache<BaseLocalObject> localObjectCache;
    private DualCache<List> listCache;
    private DualCache<Map> mapCache;

    /**
     * Next key to hand out; shared by every save method, so generated keys are unique across the
     * four caches, not per cache.
     */
    private AtomicInteger keyCounter = new AtomicInteger();

    /**
     * Passed to each cache builder as its version number.
     */
    private static final int VERSION = 227;

    public LocalCacheImpl(Context context) {
        this.context = context;

        // Resumes numbering where an earlier instance stopped, defaulting to 0 when the preference
        // is absent.
        keyCounter.set(PreferenceManager.getDefaultSharedPreferences(context).getInt(LOCAL_CACHE_KEY, 0));

        JsonSerializer<Map> mapJsonSerializer = new JsonSerializer<>(Map.class);
        // All four caches are built the same way, with logging on and no RAM layer, so entries go
        // through the disk serializer; raw maps are written as JSON, so their keys come back as
        // strings, as loadSparseArray relies on.
        this.mapCache = new Builder<Map>(CACHE_NAME_MAP, VERSION).enableLog().noRam().useSerializerInDisk(Integer.MAX_VALUE, true, mapJsonSerializer, context).build();

        JsonSerializer<List> listJsonSerializer = new JsonSerializer<>(List.class);
        this.listCache = new Builder<List>(CACHE_NAME_LIST, VERSION).enableLog().noRam().useSerializerInDisk(Integer.MAX_VALUE, true, listJsonSerializer, context).build();

        JsonSerializer<BaseModelObject> jsonSerializer = new JsonSerializer<>(BaseModelObject.class);
        this.objectCache = new Builder<BaseModelObject>(CACHE_NAME_OBJECT, VERSION).enableLog().noRam().useSerializerInDisk(Integer.MAX_VALUE, true, jsonSerializer, context).build();

        JsonSerializer<BaseLocalObject> localJsonSerializer = new JsonSerializer<>(BaseLocalObject.class);
        this.localObjectCache = new Builder<BaseLocalObject>(CACHE_NAME_LOCAL_OBJECT, VERSION).enableLog().noRam().useSerializerInDisk(Integer.MAX_VALUE, true, localJsonSerializer, context).build();
    }

    @Override
    public String saveModelObject(BaseModelObject object) {
        // The key is drawn before the put and the returned string is the only handle to the entry,
        // e.g. the first call after clear stores under and returns "0".
        int i = nextKey();
        objectCache.put(String.valueOf(i), object);
        return String.valueOf(i);
    }

    @Override
    public void putModelObject(String key, BaseModelObject baseModelObject) {
        // Overwrites any entry under key, including one made by saveModelObject; there is no
        // empty-key check here, unlike in loadModelObject.
        objectCache.put(key, baseModelObject);
    }

    @Override
    public BaseModelObject loadModelObject(String key) {
        // TextUtils.isEmpty covers both null and "", so such keys return null with no cache
        // lookup.
        if (TextUtils.isEmpty(key))
            return null;

        return objectCache.get(key);
    }

    @Override
    public String saveLocalObject(BaseLocalObject object) {
        int i = nextKey();
        localObjectCache.put(String.valueOf(i), object);
        return String.valueOf(i);
    }

    @Override
    public void putLocalObject(String key, BaseLocalObject localObject) {
        localObjectCache.put(key, localObject);
    }

    @Override
    public BaseLocalObject loadLocalObject(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        return localObjectCache.get(key);
    }

    @Override
    public String saveList(List list) {
        int i = nextKey();
        listCache.put(String.valueOf(i), list);
        return String.valueOf(i);
    }

    @Override
    public void putList(String key, List list) {
        listCache.put(key, list);
    }

    @Override
    public List loadList(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        return listCache.get(key);
    }

    @Override
    public String saveSparseArray(SparseArray sparseArray) {
        int i = nextKey();

        // Copies entries into a HashMap because only a map cache exists, e.g. a SparseArray {3→a,
        // 7→b} becomes a map later serialized with keys "3" and "7".
        Map<Integer, Object> map = new HashMap<>();
        for (int n = 0; n < sparseArray.size(); n++)
            map.put(sparseArray.keyAt(n), sparseArray.valueAt(n));

        mapCache.put(String.valueOf(i), map);
        return String.valueOf(i);
    }

    @Override
    public void putSparseArray(String key, SparseArray sparseArray) {
        Map<Integer, Object> map = new HashMap<>();
        for (int n = 0; n < sparseArray.size(); n++)
            map.put(sparseArray.keyAt(n), sparseArray.valueAt(n));

        // String.valueOf leaves a non-null key unchanged, so this stores under the same key that
        // loadSparseArray reads.
        mapCache.put(String.valueOf(key), map);
    }

    @Override
    public SparseArray loadSparseArray(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        SparseArray sparseArray = new SparseArray();

        // keys come back from JSON as strings
        Map map = mapCache.get(key);
        // A missing entry yields null rather than an empty SparseArray.
        if (map == null)
            return null;
        // Each string key is parsed back to an int, e.g. "7" becomes 7; a map saved by saveMap
        // with non-numeric keys throws NumberFormatException here.
        for (Object keyObject : map.keySet())
            sparseArray.put(Integer.valueOf((String) keyObject), map.get(keyObject));

        return sparseArray;
    }

    @Override
    public String saveMap(Map map) {
        int i = nextKey();
        // Shares mapCache with sparse arrays, so a key from saveSparseArray can also be read with
        // loadMap, which returns string keys.
        mapCache.put(String.valueOf(i), map);
        return String.valueOf(i);
    }

    @Override
    public void putMap(String key, Map map) {
        mapCache.put(key, map);
    }

    @Override
    public Map loadMap(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        return mapCache.get(key);
    }

    @Override
    public void clear() {
        // All four caches are emptied before the counter resets, so keys restarting at 0 never
        // meet stale entries.
        listCache.invalidate();
        objectCache.invalidate();
        localObjectCache.invalidate();
        mapCache.invalidate();

        // The preference write is applied asynchronously; the in-memory counter reset below takes
        // effect at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LOCAL_CACHE_KEY, 0).apply();

        keyCounter.set(0);
    }

    /**
     * Hands out 0, 1, 2… and writes the following value to default preferences, where the
     * constructor reads it back.
     */
    private int nextKey() {
        // getAndIncrement returns the current value and advances it atomically, e.g. counter 5
        // yields key 5 and stores 6, so concurrent callers get distinct keys.
        int nextKey = keyCounter.getAndIncrement();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LOCAL_CACHE_KEY, nextKey + 1).apply();
        return nextKey;
    }
}
