package app.gson;

import b7.f_2;
import b7.u_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import n6.e0_2;
import n6.g0_2;

/**
 * Every converter shares one Gson instance. An adapter is looked up for each declared type.
 */
public final class GsonConverterFactory extends f_2.a_2 {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // A null Gson fails here, with the message "gson == null", instead of on the first
        // request.
        return new GsonConverterFactory(Objects.requireNonNull(gson, "gson == null"));
    }

    @Override
    public f_2<?, e0_2> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u_2 retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(w4.a_2.b(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public f_2<g0_2, ?> d(Type type, Annotation[] annotations, u_2 retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(w4.a_2.b(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
