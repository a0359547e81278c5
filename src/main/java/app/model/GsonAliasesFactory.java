package app.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * For a Gson model whose readers use other names for some of its fields: the other names are
 * transient fields that repeat the values read under the JSON keys. A model names its subclass of
 * this factory in @JsonAdapter; the factory reads and writes the model with Gson's reflective
 * adapter and fills the aliases of each object it reads. Being transient, the aliases are never
 * written.
 */
public abstract class GsonAliasesFactory<M> implements TypeAdapterFactory {

    /**
     * Copies the fields read from JSON into their aliases.
     */
    protected abstract void fillAliases(M model);

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) throws IOException {
                // Only the model class that names this factory comes here, so T is M.
                T value = delegate.read(in);
                if (value != null) {
                    fillAliases((M) value);
                }
                return value;
            }
        };
    }
}
