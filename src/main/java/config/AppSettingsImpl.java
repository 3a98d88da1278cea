/*
 * Holds one immutable set of settings built by the nested Builder, which checks that name,
 * version, url and timestamp were all given before constructing it. Equality and hashing cover all
 * five fields, and equals compares against any AppSettings through its getters.
 */
package config;

/**
 * The value class behind AppSettings.builder(), in the AutoValue style: immutable, with equality
 * over every field.
 */
final class AppSettingsImpl extends AppSettings {
    private final String name;
    private final String version;
    private final String url;
    private final long timestamp;
    private final String token;

    /**
     * Private: instances come only from Builder.build, which guarantees that the three required
     * strings are non-null.
     */
    private AppSettingsImpl(String name, String version, String url, long timestamp, String token) {
        this.name = name;
        this.version = version;
        this.url = url;
        this.timestamp = timestamp;
        this.token = token;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AppSettings, not just this class, and reads the other side through its
        // getters.
        if (!(o instanceof AppSettings)) {
            return false;
        }
        AppSettings that = (AppSettings) o;
        // name, version and url are called directly because build rules out null for them; token
        // goes through Objects.equals because it may be null.
        return name.equals(that.getName()) && version.equals(that.getVersion()) && url.equals(that.getUrl())
                && timestamp == that.getTimestamp() && java.util.Objects.equals(token, that.getToken());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, version, url, timestamp, token);
    }

    @Override
    public String toString() {
        return "AppSettings{name=" + name + ", version=" + version + ", url=" + url + ", timestamp=" + timestamp + ", token=" + token + "}";
    }

    static final class Builder extends AppSettings.Builder {
        private String name;
        private String version;
        private String url;
        /**
         * Boxed so that null can mark a timestamp that was never set; a primitive would default to
         * 0 and pass the check in build.
         */
        private Long timestamp;
        private String token;

        @Override
        public AppSettings.Builder setName(String name) {
            // Required strings are rejected at once on null, so build only has to catch the ones
            // that were never set.
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            this.name = name;
            return this;
        }

        @Override
        public AppSettings.Builder setVersion(String version) {
            if (version == null) {
                throw new NullPointerException("Null version");
            }
            this.version = version;
            return this;
        }

        @Override
        public AppSettings.Builder setUrl(String url) {
            if (url == null) {
                throw new NullPointerException("Null url");
            }
            this.url = url;
            return this;
        }

        @Override
        public AppSettings.Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public AppSettings.Builder setToken(String token) {
            // Token is optional: null is stored as given and build does not check it.
            this.token = token;
            return this;
        }

        @Override
        public AppSettings build() {
            // Each unset property adds its name with a leading space, e.g. no name and no url
            // gives "Missing required properties: name url".
            String missing = (name == null ? " name" : "") + (version == null ? " version" : "")
                    + (url == null ? " url" : "") + (timestamp == null ? " timestamp" : "");
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AppSettingsImpl(name, version, url, timestamp, token);
        }
    }
}
