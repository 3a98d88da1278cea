/*
 * Abstract value type holding a name, version, URL, timestamp and token. It is created through
 * Builder, whose concrete class comes from AppSettingsImpl. A shared JSON DataEncoder configured
 * by AppSettingsEncoder.CONFIG serializes it.
 */
package config;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public abstract class AppSettings {
    /**
     * Created once when the class loads and shared by all callers.
     */
    public static final DataEncoder DEFAULT = new JsonDataEncoderBuilder().configureWith(AppSettingsEncoder.CONFIG).build();

    public AppSettings() {
    }

    /**
     * Each call returns a new builder; setters return the builder, so calls chain before build.
     */
    public static Builder builder() {
        return new AppSettingsImpl.Builder();
    }

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getUrl();

    public abstract long getTimestamp();

    public abstract String getToken();

    public abstract static class Builder {
        public Builder() {
        }

        public abstract AppSettings build();

        public abstract Builder setName(String name);

        public abstract Builder setVersion(String version);

        public abstract Builder setUrl(String url);

        public abstract Builder setTimestamp(long timestamp);

        public abstract Builder setToken(String token);
    }
}
