/*
 * Creates one RemoteConfig for the server URL when the component is built; getDefault returns that
 * same instance on every call.
 */
package app.cloud.config;

import android.content.Context;

public class ConfigComponent {

    private final RemoteConfig remoteConfig;

    public ConfigComponent(Context context, String serverUrl) {
        this.remoteConfig = new RemoteConfig(context, serverUrl);
    }

    public RemoteConfig getDefault() {
        return remoteConfig;
    }
}
