package app.gson;

import b7.f_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.k_2;

import java.io.IOException;

import n6.g0_2;

final class GsonResponseBodyConverter<T> implements f_2<g0_2, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(g0_2 value) throws IOException {
        x4.a_2 jsonReader = gson.o(value.a());
        try {
            T result = adapter.b(jsonReader);
            // Any data left after the value fails the call instead of being ignored.
            if (jsonReader.e0() != x4.b_2.END_DOCUMENT) {
                throw new k_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
