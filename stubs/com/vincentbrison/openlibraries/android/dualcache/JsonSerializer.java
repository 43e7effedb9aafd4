/*
 * Stand-in for JsonSerializer of dualcache-jsonserializer (com.vincentbrison.openlibraries.android:
 * dualcache-jsonserializer), which no registry here serves; the served dualcache 3.1.1 and its
 * CacheSerializer interface are used as they are. LocalCacheImpl gives it the caches' base types
 * (BaseModelObject, BaseLocalObject, List, Map) and casts what comes back to the concrete class it
 * stored, so the JSON written here (with Gson) keeps the runtime class of the value and, for lists
 * and maps, of every element and value; map keys come back as strings, as JSON object keys do:
 *   {"type":"<class>","value":<Gson JSON>}     any other object
 *   {"type":"<class>","items":[...]}           a Collection
 *   {"type":"<class>","entries":[{"key":"..","value":..}]}   a Map
 *   null                                       null
 * A collection or map class without a public no-argument constructor comes back as an ArrayList,
 * a LinkedHashSet (sets) or a LinkedHashMap.
 */
package com.vincentbrison.openlibraries.android.dualcache;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The library's JsonSerializer maps with Jackson: it writes the value's plain JSON and reads it
 * back as the class given to the constructor. This one wraps the value with its runtime class
 * name. JSON written by the library has no type member, so fromString here fails on it.
 */
public class JsonSerializer<T> implements CacheSerializer<T> {
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String ITEMS = "items";
    private static final String ENTRIES = "entries";
    private static final String KEY = "key";

    private final Class<T> clazz;
    private final Gson gson = new Gson();

    public JsonSerializer(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T fromString(String data) {
        return clazz.cast(decode(new JsonParser().parse(data)));
    }

    @Override
    public String toString(T object) {
        return encode(object).toString();
    }

    private JsonElement encode(Object object) {
        if (object == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject json = new JsonObject();
        json.addProperty(TYPE, object.getClass().getName());
        if (object instanceof Collection) {
            JsonArray items = new JsonArray();
            for (Object item : (Collection<?>) object) {
                items.add(encode(item));
            }
            json.add(ITEMS, items);
        } else if (object instanceof Map) {
            JsonArray entries = new JsonArray();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                JsonObject pair = new JsonObject();
                pair.addProperty(KEY, String.valueOf(entry.getKey()));
                pair.add(VALUE, encode(entry.getValue()));
                entries.add(pair);
            }
            json.add(ENTRIES, entries);
        } else {
            json.add(VALUE, gson.toJsonTree(object, object.getClass()));
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private Object decode(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        Class<?> type = classOf(json.get(TYPE).getAsString());
        if (json.has(ITEMS)) {
            Collection<Object> collection = newContainer(type, Collection.class);
            if (collection == null) {
                collection = Set.class.isAssignableFrom(type) ? new LinkedHashSet<>() : new ArrayList<>();
            }
            for (JsonElement item : json.getAsJsonArray(ITEMS)) {
                collection.add(decode(item));
            }
            return collection;
        }
        if (json.has(ENTRIES)) {
            Map<Object, Object> map = newContainer(type, Map.class);
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            for (JsonElement entry : json.getAsJsonArray(ENTRIES)) {
                JsonObject pair = entry.getAsJsonObject();
                map.put(pair.get(KEY).getAsString(), decode(pair.get(VALUE)));
            }
            return map;
        }
        return gson.fromJson(json.get(VALUE), type);
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name, false, JsonSerializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new JsonParseException("Unknown class in cache entry: " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <C> C newContainer(Class<?> type, Class<?> kind) {
        if (!kind.isAssignableFrom(type)) {
            return null;
        }
        try {
            return (C) type.getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
