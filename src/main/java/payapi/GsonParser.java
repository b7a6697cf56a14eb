package payapi;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import network.ResultParser;

/** Reads a pay server's JSON answer into the given class, field by field. */
public class GsonParser<T> implements ResultParser<T> {
    private final Type type;

    public GsonParser(Class<T> type) {
        this.type = type;
    }

    /** For a generic answer such as ApiResponse<PayStatusData> (a TypeToken's type). */
    public GsonParser(Type type) {
        this.type = type;
    }

    @Override
    public T parse(byte[] data, String charset) throws Exception {
        return new Gson().fromJson(new String(data, charset), type);
    }
}
