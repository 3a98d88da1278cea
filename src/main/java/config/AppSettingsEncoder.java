/*
 * Registers one shared encoder that writes the five AppSettings properties as named fields. It is
 * registered under both the abstract type and its value class, so values of either class find it.
 */
package config;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.config.Configurator;

import java.io.IOException;

/**
 * Tells the JSON encoder how to write an AppSettings (and its value class): one field a property.
 */
final class AppSettingsEncoder {
    static final Configurator CONFIG = encoderConfig -> {
        encoderConfig.registerEncoder(AppSettings.class, SettingsEncoder.INSTANCE);
        encoderConfig.registerEncoder(AppSettingsImpl.class, SettingsEncoder.INSTANCE);
    };

    /**
     * Private constructor: the class only holds CONFIG.
     */
    private AppSettingsEncoder() {
    }

    /**
     * Stateless, so a single instance serves both registrations.
     */
    private static final class SettingsEncoder implements ObjectEncoder<AppSettings> {
        static final SettingsEncoder INSTANCE = new SettingsEncoder();
        private static final FieldDescriptor NAME = FieldDescriptor.of("name");
        private static final FieldDescriptor VERSION = FieldDescriptor.of("version");
        private static final FieldDescriptor URL = FieldDescriptor.of("url");
        private static final FieldDescriptor TIMESTAMP = FieldDescriptor.of("timestamp");
        private static final FieldDescriptor TOKEN = FieldDescriptor.of("token");

        @Override
        public void encode(AppSettings settings, ObjectEncoderContext context) throws IOException {
            // Fields are written in this fixed order; token can be null because the builder
            // accepts null for it.
            context.add(NAME, settings.getName());
            context.add(VERSION, settings.getVersion());
            context.add(URL, settings.getUrl());
            context.add(TIMESTAMP, settings.getTimestamp());
            context.add(TOKEN, settings.getToken());
        }
    }
}
