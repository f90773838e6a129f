package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Hand-written mapper; keep it in step with the fields of TenorUserResultData.
 */
public final class TenorUserResultData$$JsonObjectMapper extends JsonMapper<TenorUserResultData> {

    @Override
    public TenorUserResultData parse(JsonParser jsonParser) throws IOException {
        com.bralerix.model.tenor.TenorUserResultData instance = new com.bralerix.model.tenor.TenorUserResultData();
        if (jsonParser.f() == null) {
            jsonParser.P();
        }
        // Input that is not a JSON object yields null rather than an instance with a null anonId.
        if (jsonParser.f() != JsonToken.START_OBJECT) {
            jsonParser.Q();
            return null;
        }
        while (jsonParser.P() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.e();
            jsonParser.P();
            parseField(instance, fieldName, jsonParser);
            jsonParser.Q();
        }
        return instance;
    }

    @Override
    public void parseField(TenorUserResultData instance, String fieldName, JsonParser jsonParser) throws IOException{
        // Any other key is ignored.
        if ("anon_id".equals(fieldName)) {
            instance.anonId = jsonParser.M(null);
        } 
    }

    @Override
    public void serialize(TenorUserResultData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws
        IOException {
        if (writeStartAndEnd) {
            jsonGenerator.J();
        }
        // A null anonId is omitted instead of written as JSON null.
        if (object.anonId != null) {
            jsonGenerator.M("anon_id", object.anonId);
        }
        if (writeStartAndEnd) {
            jsonGenerator.i();
        }
    }

}
