/*
 * HTTP request body that serializes one object through a JsonFactory straight into the output
 * stream. The object can be wrapped under a single key. Set the wrapper key before writeTo runs.
 */
package app.http.json;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;

import com.google.api.client.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

import com.google.api.client.http.AbstractHttpContent;

/**
 * HTTP content using JSON data.
 */
public class JsonHttpContent extends AbstractHttpContent {
    private final JsonFactory jsonFactory;
    private final Object data;
    /**
     * Null leaves data at the top level of the body.
     */
    private String wrapperKey;

    /**
     * @param factory JSON factory that will be used to convert data to the request body
     * @param data    JSON-serializeable object
     */
    public JsonHttpContent(JsonFactory factory, Object data) {
        super("application/json; charset=UTF-8");
        // Preconditions.checkNotNull throws NullPointerException on null, so a bad content object
        // fails at construction.
        this.jsonFactory = Preconditions.checkNotNull(factory);
        this.data = Preconditions.checkNotNull(data);
    }

    @SuppressWarnings("unused")
    public JsonHttpContent setWrapperKey(String wrapperKey) {
        this.wrapperKey = wrapperKey;
        return this;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // getCharset comes from the media type given to super, UTF-8 here.
        JsonGenerator generator = jsonFactory.createJsonGenerator(out, getCharset());
        // With wrapperKey "data" and data serializing to {"a":1}, the body is {"data":{"a":1}}.
        if (wrapperKey != null) {
            generator.writeStartObject();
            generator.writeFieldName(wrapperKey);
        }
        generator.serialize(data);
        if (wrapperKey != null) {
            generator.writeEndObject();
        }
        // Flushes without closing; the caller owns the stream.
        generator.flush();
    }
}
