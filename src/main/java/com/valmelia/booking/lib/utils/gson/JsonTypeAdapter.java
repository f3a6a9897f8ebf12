/*
 * A Gson TypeAdapterFactory that serves one model class by wrapping Gson's next adapter for it and
 * routing every value through a JsonElement tree, so subclasses can patch that tree. On write, the
 * delegate builds the tree, CredentialsHolder instances gain a "source" property, writeFields
 * edits the tree, and then it is written out. On read, the raw tree is parsed, beforeRead may
 * reshape it, the delegate builds the object, and readFields adjusts the result.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.CredentialsHolder;
import com.valmelia.booking.lib.utils.StringHelper;

import java.io.IOException;
import java.lang.reflect.Field;

/*
    Adapter factory for one model class: lets subclasses adjust the json tree
    after the default serialization and before the default deserialization result is returned.
 */
public abstract class JsonTypeAdapter<C> implements TypeAdapterFactory {
    // Value of modelClass equals to C (template argument) in subclasses
    protected Class<? extends C> modelClass;
    /**
     * Holds the Gson instance most recently passed to create, including calls for types this
     * factory declines; it stays null until Gson first queries the factory.
     */
    protected Gson gson;

    public JsonTypeAdapter(Class<? extends C> modelClass) {
        this.modelClass = modelClass;
    }

    private TypeAdapter<C> buildAdapter(final Gson gson, TypeToken<C> type) {
        // getDelegateAdapter skips this factory, so the wrapped adapter does not resolve back to
        // itself and recurse.
        final TypeAdapter<C> delegate = gson.getDelegateAdapter(this, type);

        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        TypeAdapter<C> result = new TypeAdapter<C>() {
            @Override
            public void write(JsonWriter writer, C value) throws IOException {
                // The tree is built before the null check; a null value skips all patching and its
                // tree is written unchanged.
                JsonElement jsonElement = delegate.toJsonTree(value);
                if (value != null) {
                    // The runtime class is checked, so subclasses of CredentialsHolder are tagged
                    // too; the cast assumes they serialize as JSON objects.
                    if (CredentialsHolder.class.isAssignableFrom(value.getClass())) {
                        ((JsonObject) jsonElement).addProperty("source", "ANDROID");
                    }

                    writeFields(value, jsonElement);
                }
                elementAdapter.write(writer, jsonElement);
            }

            @Override
            public C read(JsonReader reader) throws IOException {
                JsonElement jsonElement = elementAdapter.read(reader);

                beforeRead(jsonElement);

                // beforeRead has already run on the tree, so keys renamed or moved there change
                // what the delegate maps onto the object.
                C value = delegate.fromJsonTree(jsonElement);
                // readFields is skipped for a JSON null, so subclasses never receive a null tree.
                if (!jsonElement.isJsonNull()) {
                    readFields(value, jsonElement);
                }

                return value;
            }
        };
        return result;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        this.gson = gson;
        // Perform additional type checking to verify that this factory will handle the right class.
        if (modelClass.equals(type.getRawType())) {

            return (TypeAdapter<T>) buildAdapter(gson, (TypeToken<C>) type);
        }

        return null;
    }

    protected void readFields(C value, JsonElement jsElement) {};

    /**
     * Prepare serialized fields before creating model object.
     * @param jsElement the raw json read for the model
     */
    protected void beforeRead(JsonElement jsElement) {};

    protected void writeFields(C value, JsonElement jsonElement) {};

    /**
     * Looks only at fields declared directly on modelClass, not inherited ones. A missing field is
     * logged and yields "". The field must carry a JsonField annotation, otherwise reading its
     * name fails.
     */
    String getSerializedName(String fieldName) {
        try {
            Field field = modelClass.getDeclaredField(fieldName);
            JsonField annotation = field.getAnnotation(JsonField.class);
            return annotation.name();
        } catch (NoSuchFieldException e) {
            AppLog.logError(StringHelper.classNameOf(BookingJsonAdapter.class), "error", e);
            return "";
        }
    }

    /**
     * A key missing from a JsonObject (null) and an explicit JSON null are treated the same.
     */
    boolean isAbsent(JsonElement element) {
        return element == null || element.isJsonNull();
    }
}
