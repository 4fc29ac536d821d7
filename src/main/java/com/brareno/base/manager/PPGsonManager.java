/*
 * Builds one shared Gson for the library's JSON: snake_case field names, nulls written out, no
 * HTML escaping, inner classes skipped, fields marked JsonExclude skipped, dates as epoch
 * milliseconds and JsonObjectWrapper read from raw JSON objects. getInstance creates it lazily.
 * The constructor itself stores the built Gson in the static field, so constructing the manager is
 * what sets the instance.
 */
package com.brareno.base.manager;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brareno.base.util.PPLogger;
import com.brareno.core.internal.model.JsonObjectWrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.Date;

/**
 * Class Gson GsonBuilder 설정하여 JSON 처리를 위한 Gson 객체 생성
 */
public final class PPGsonManager {

    protected static PPLogger logger = PPLoggerManager.getLogger(PPGsonManager.class);

    private static volatile Gson gson = null;

    public PPGsonManager() {
        GsonBuilder builder = new GsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .disableHtmlEscaping()
                .disableInnerClassSerialization()
                .setExclusionStrategies(new JsonExclusionStrategy(null));
        // Dates are read and written as a plain count of milliseconds since the epoch; e.g. 1000
        // becomes new Date(1000) and serializes back to 1000.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        builder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(src.getTime());
            }
        });
        builder.registerTypeAdapter(JsonObjectWrapper.class, new JsonDeserializer<JsonObjectWrapper>() {
            @Override
            public JsonObjectWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObjectWrapper w = new JsonObjectWrapper();
                try {
                    w.setJsonObject(json.getAsJsonObject());
                } catch (Throwable e) {
                    w.setJsonObject(null);
                }
                return w;
            }
        });

        gson = builder.create();

    }

    /**
     * Method Gson 객체 반환 <p/> Method 하는일 : Gson 객체 생성
     *
     * @return Gson Gson 객체
     */
    public static Gson getInstance() {
        // Double-checked lazy creation: the volatile field lets the unlocked first check see a
        // fully built Gson, and the second check inside the lock stops two threads from both
        // building one.
        if (gson == null) {
            logger.d("Gson will be created.");
            synchronized (PPGsonManager.class) {
                if (gson == null) {
                    new PPGsonManager();
                }
            }
        }

        return gson;
    }

    public class JsonExclusionStrategy implements ExclusionStrategy {
        private final Class<?> typeToSkip;

        public JsonExclusionStrategy(Class<?> typeToSkip) {
            this.typeToSkip = typeToSkip;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // With typeToSkip null, as the constructor passes, no real class matches, so only the
            // annotation check below excludes anything.
            return (clazz == typeToSkip);
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return (f.getAnnotation(JsonExclude.class) != null);
        }
    }

    /**
     * Runtime retention is needed so the exclusion strategy can see the annotation through
     * reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JsonExclude {
    }

}
