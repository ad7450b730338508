/*
 * Builds a view's state as a JSONObject in density-independent units, nests child states under
 * childViews, and stamps session ids and tags on them. statesEqual compares two states deeply. The
 * scaling uses the density that init stores, so init must run first for real dp values.
 */
package app.util;

import android.content.Context;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and compares the JSON states that scans publish.
 */
public final class ViewStateUtils {

    public static WindowManager windowManager;
    /**
     * Stays 1 until init runs, so before that pixels pass through unchanged.
     */
    private static float density = 1f;

    /** Takes the window manager and screen density of the first active session's context. */
    public static void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Pixels to density-independent units. */
    public static float scaleDimension(int pixels) {
        // At a density of 2.0, 300 px become 150.0.
        return pixels / density;
    }

    public static JSONObject createState(int x, int y, int width, int height) {
        JSONObject state = new JSONObject();
        put(state, "x", scaleDimension(x));
        put(state, "y", scaleDimension(y));
        put(state, "width", scaleDimension(width));
        put(state, "height", scaleDimension(height));
        return state;
    }

    public static void addChildState(JSONObject parent, JSONObject child) {
        // childViews is created with the first child, so a state with no children has no
        // childViews key at all.
        JSONArray children = parent.optJSONArray("childViews");
        if (children == null) {
            children = new JSONArray();
            put(parent, "childViews", children);
        }
        children.put(child);
    }

    public static void setSessionId(JSONObject state, String sessionId) {
        put(state, "adSessionId", sessionId);
    }

    public static void setTags(JSONObject state, List<String> tags) {
        // Replaces any earlier tags rather than adding to them.
        put(state, "tags", new JSONArray(tags));
    }

    /** The same JSON, keys in any order. */
    public static boolean statesEqual(JSONObject first, JSONObject second) {
        return same(first, second);
    }

    private static boolean same(Object first, Object second) {
        if (first instanceof JSONObject && second instanceof JSONObject) {
            JSONObject a = (JSONObject) first;
            JSONObject b = (JSONObject) second;
            // With equal sizes, finding each of a's keys with an equal value in b proves that the
            // key sets match, because opt gives null for a missing key.
            if (a.length() != b.length()) {
                return false;
            }
            for (Iterator<String> keys = a.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!same(a.opt(key), b.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (first instanceof JSONArray && second instanceof JSONArray) {
            JSONArray a = (JSONArray) first;
            JSONArray b = (JSONArray) second;
            if (a.length() != b.length()) {
                return false;
            }
            // Arrays must match element by element, in order.
            for (int i = 0; i < a.length(); i++) {
                if (!same(a.opt(i), b.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Leaves compare with equals; null matches only null.
        return first == null ? second == null : first.equals(second);
    }

    private static void put(JSONObject state, String key, Object value) {
        try {
            state.put(key, value);
        } catch (JSONException e) {
            // Turns the checked JSONException, which a NaN or infinite number raises, into an
            // unchecked one, so the builders need no try blocks.
            throw new IllegalArgumentException(e);
        }
    }
}
