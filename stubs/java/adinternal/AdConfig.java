// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): its flag values.
package adinternal;

import java.util.concurrent.ConcurrentHashMap;

public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return values.getOrDefault(key, Boolean.FALSE);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
