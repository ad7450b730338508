/*
 * Wraps a JSON object of string config values and the fetch time in epoch milliseconds. toString
 * and parse convert to and from the stored form {"fetch_time":…,"configs":{…}}. The builder copies
 * a map of strings into a new JSON object.
 */
package app.cloud.config.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Config values as JSON, with the time they were fetched.
 */
public class ConfigContainer {

    public final JSONObject configs;
    public final long fetchTime;

    /**
     * Package-private, so outside code obtains instances through parse or the Builder.
     */
    ConfigContainer(JSONObject configs, long fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    static ConfigContainer parse(String json) throws JSONException {
        JSONObject stored = new JSONObject(json);
        // Both keys are required: a missing configs object or fetch_time makes getJSONObject or
        // getLong throw JSONException.
        return new ConfigContainer(stored.getJSONObject("configs"), stored.getLong("fetch_time"));
    }

    @Override
    public String toString() {
        return "{\"fetch_time\":" + fetchTime + ",\"configs\":" + configs + "}";
    }

    public static class Builder {

        private Map<String, String> configs = new HashMap<>();
        private long fetchTime;

        public Builder replaceConfigs(Map<String, String> configs) {
            // The map is copied, so later changes to the caller's map do not reach the builder.
            this.configs = new HashMap<>(configs);
            return this;
        }

        public Builder withFetchTime(long fetchTime) {
            this.fetchTime = fetchTime;
            return this;
        }

        /**
         * Unless withFetchTime is called, the fetch time is 0, which any later fetch time counts
         * as newer in ConfigContinuation.
         */
        public ConfigContainer build() throws JSONException {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return new ConfigContainer(json, fetchTime);
        }
    }
}
