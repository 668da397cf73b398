package app.gson;

import b7.f_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import n6.e0_2;
import n6.z_2;

final class GsonRequestBodyConverter<T> implements f_2<T, e0_2> {
    /**
     * The declared charset must match UTF_8 on the writer; changing one without the other
     * mislabels the body.
     */
    private static final z_2 MEDIA_TYPE_JSON = z_2.e("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public e0_2 a(T value) throws IOException {
        z6.f_2 buffer = new z6.f_2();
        Writer writer = new OutputStreamWriter(buffer.N(), UTF_8);
        x4.c_2 jsonWriter = gson.newJsonWriter(writer);
        adapter.d(jsonWriter, value);
        // Closing before the buffer is read pushes out characters still held by the writer.
        // Reading first could give a truncated body.
        jsonWriter.close();
        return e0_2.d(MEDIA_TYPE_JSON, buffer.e0());
    }
}
