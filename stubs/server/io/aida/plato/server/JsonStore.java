// Stands in for the platform's database: the JSON documents and files of a data folder, kept in memory.
package io.aida.plato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Documents are keyed by URL path without leading slash and without ".json": the file
 * {@code platforms/P/domains/D/organisations/O.json} is the document {@code platforms/P/domains/D/organisations/O}.
 * A document that is a JSON array is a collection; its items are addressed as {@code collection/ID}, where ID is
 * the item's "id" (or, failing that, its "identity"). Other files (images) are kept as bytes under their path.
 * Nothing is written back to the folder.
 */
public class JsonStore {

    private final Map<String, JsonElement> docs = new TreeMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public JsonStore(File dir) throws IOException {
        if (dir != null && dir.isDirectory()) {
            load(dir, "");
        }
    }

    private void load(File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                load(file, name + "/");
            } else if (name.endsWith(".json")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                docs.put(name.substring(0, name.length() - 5), new JsonParser().parse(text));
            } else {
                files.put(name, Files.readAllBytes(file.toPath()));
            }
        }
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The document at key, or null. */
    public JsonElement doc(String key) {
        return docs.get(key);
    }

    public void putDoc(String key, JsonElement value) {
        docs.put(key, value);
    }

    public boolean removeDoc(String key) {
        return docs.remove(key) != null;
    }

    /** The collection at key, or null when there is none (or the document is no array). */
    public JsonArray collection(String key) {
        JsonElement doc = docs.get(key);
        return doc != null && doc.isJsonArray() ? doc.getAsJsonArray() : null;
    }

    /** The collection at key, made empty when absent. */
    public JsonArray collectionOrNew(String key) {
        JsonArray collection = collection(key);
        if (collection == null) {
            collection = new JsonArray();
            docs.put(key, collection);
        }
        return collection;
    }

    /** The item of a collection whose id (or identity) is id, or null. */
    public static JsonObject find(JsonArray collection, String id) {
        for (JsonElement e : collection) {
            if (e.isJsonObject() && id.equals(idOf(e.getAsJsonObject()))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static String idOf(JsonObject item) {
        for (String key : new String[]{"id", "identity"}) {
            if (item.has(key) && item.get(key).isJsonPrimitive()) {
                return item.get(key).getAsString();
            }
        }
        return null;
    }

    /** Keys of the documents directly under prefix (prefix + "/" + a name without "/"). */
    public List<String> keysUnder(String prefix) {
        List<String> out = new ArrayList<>();
        for (String key : docs.keySet()) {
            if (key.startsWith(prefix + "/") && key.indexOf('/', prefix.length() + 1) < 0) {
                out.add(key);
            }
        }
        return out;
    }

    /** Keys of every collection whose key ends with suffix (e.g. "/users"). */
    public List<String> collectionsEndingWith(String suffix) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : docs.entrySet()) {
            if (entry.getValue().isJsonArray() && (entry.getKey().endsWith(suffix) || entry.getKey().equals(suffix.substring(1)))) {
                out.add(entry.getKey());
            }
        }
        return out;
    }
}
