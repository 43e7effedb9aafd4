/*
 * Part of the stand-in for the app's backend (see AllaZoServer): small helpers for building and
 * reading Gson JSON trees, and the generic in-memory store of JSON objects per collection.
 */
package ru.allazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Json {
    private Json() {
    }

    /** An object from key, value pairs; values are turned into JSON by {@link #el}. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(el(item));
        return a;
    }

    static JsonArray list(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(el(item));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return list((Collection<?>) v);
        return new JsonPrimitive(v.toString());
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static int i(JsonObject o, String k) {
        if (!has(o, k)) return 0;
        try {
            return o.get(k).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long l(JsonObject o, String k) {
        if (!has(o, k)) return 0;
        try {
            return o.get(k).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        if (!has(o, k)) return 0;
        try {
            return o.get(k).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String k) {
        if (!has(o, k)) return false;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        if (!has(o, k)) return out;
        JsonElement e = o.get(k);
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                try {
                    out.add(x.getAsInt());
                } catch (RuntimeException ignored) {
                }
            }
            return out;
        }
        return ints(e.getAsString());
    }

    /** "1,2, 3" as a list of ints; blanks and junk are skipped. */
    static List<Integer> ints(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.replace("[", "").replace("]", "").split(",")) {
            try {
                out.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    static List<String> strings(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (!has(o, k)) return out;
        if (o.get(k).isJsonArray()) {
            for (JsonElement x : o.getAsJsonArray(k)) out.add(x.getAsString());
            return out;
        }
        return strings(o.get(k).getAsString());
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /**
     * A form value as JSON: "" is null, JSON arrays/objects are parsed, true/false become booleans
     * and plain integers numbers; anything else stays a string. Gson reads numbers and booleans
     * given as strings too, so this only has to keep "" out of number fields.
     */
    static JsonElement coerce(String v) {
        if (v == null || v.isEmpty()) return JsonNull.INSTANCE;
        String t = v.trim();
        if (t.startsWith("[") || t.startsWith("{")) {
            try {
                return new JsonParser().parse(t);
            } catch (RuntimeException ignored) {
                return new JsonPrimitive(v);
            }
        }
        if (t.equals("true") || t.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(t));
        if (t.matches("-?(0|[1-9][0-9]{0,17})")) return new JsonPrimitive(Long.parseLong(t));
        if (t.matches("-?[0-9]+\\.[0-9]+")) return new JsonPrimitive(Double.parseDouble(t));
        return new JsonPrimitive(v);
    }

    /** The in-memory database: one sorted map of JSON objects per collection, ids made here. */
    static final class Store {
        private final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
        private final Map<String, Integer> seq = new HashMap<>();

        TreeMap<Integer, JsonObject> table(String t) {
            TreeMap<Integer, JsonObject> m = tables.get(t);
            if (m == null) {
                m = new TreeMap<>();
                tables.put(t, m);
            }
            return m;
        }

        JsonObject insert(String t, JsonObject o) {
            Integer last = seq.get(t);
            int id = (last == null ? 0 : last) + 1;
            seq.put(t, id);
            o.addProperty("id", id);
            table(t).put(id, o);
            return o;
        }

        JsonObject get(String t, int id) {
            return table(t).get(id);
        }

        List<JsonObject> all(String t) {
            return new ArrayList<>(table(t).values());
        }

        List<JsonObject> where(String t, String key, Object value) {
            List<JsonObject> out = new ArrayList<>();
            JsonElement v = el(value);
            for (JsonObject o : table(t).values()) {
                if (o.has(key) && o.get(key).equals(v)) out.add(o);
                else if (o.has(key) && v.isJsonPrimitive() && o.get(key).isJsonPrimitive()
                        && o.get(key).getAsString().equals(v.getAsString())) out.add(o);
            }
            return out;
        }

        JsonObject first(String t, String key, Object value) {
            List<JsonObject> l = where(t, key, value);
            return l.isEmpty() ? null : l.get(0);
        }

        void delete(String t, int id) {
            table(t).remove(id);
        }
    }
}
