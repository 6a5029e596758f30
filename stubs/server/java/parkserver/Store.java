/*
 * The replacement park server's in-memory store: tables of JSON rows seeded from seed.json,
 * sessions, SMS codes and uploaded files. Tests read it to check what the app changed.
 */
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    private final JsonObject root;
    /** token -> user_id */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** mobile -> last SMS code sent */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** key (path without leading slash) -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();

    Store(JsonObject seed) {
        root = seed;
        JsonObject f = seed.has("files") ? seed.remove("files").getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : f.entrySet()) files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
    }

    /** A table (created empty if the seed has none). */
    public synchronized JsonArray table(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** A seeded single object (settings, texts). */
    public JsonObject obj(String name) {
        return root.getAsJsonObject(name);
    }

    public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(table)) if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    public List<JsonObject> rows(String table) {
        return rows(table, x -> true);
    }

    /** The row whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        if (value == null) return null;
        List<JsonObject> l = rows(table, r -> r.has(field) && !r.get(field).isJsonNull() && !r.get(field).isJsonObject()
                && r.get(field).getAsString().equals(String.valueOf(value)));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a row, giving it the next number in idField. */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonElement id = e.getAsJsonObject().get(idField);
            if (id != null && id.isJsonPrimitive()) max = Math.max(max, (int) id.getAsDouble());
        }
        row.addProperty(idField, max + 1);
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, Predicate<JsonObject> p) {
        JsonArray t = table(table);
        boolean any = false;
        for (int i = t.size() - 1; i >= 0; i--) if (p.test(t.get(i).getAsJsonObject())) {
            t.remove(i);
            any = true;
        }
        return any;
    }

    public JsonObject user(int id) {
        return find("users", "user_id", id);
    }

    public JsonObject userByToken(String token) {
        Integer id = sessions.get(token);
        return id == null ? null : user(id);
    }

    public String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Issues a 6-digit code for the mobile and logs it, as the SMS gateway would send it. */
    String sendCode(String mobile, int type) {
        // No SMS is sent here: the code only goes into smsCodes and standard output, so a test
        // reads it through lastCode, and each new code replaces the earlier one for that mobile.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[sms] to " + mobile + " (type " + type + "): code " + code);
        return code;
    }

    String login(int userId) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** Rows of a table as JSON text (for tests and logs). */
    public String dump(String table) {
        return rows(table).stream().map(JsonObject::toString).collect(Collectors.joining("\n"));
    }
}
