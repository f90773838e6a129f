package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written LoganSquare mapper; any field added to TenorMediaObject needs matching parse and
 * serialize branches here.
 */
public final class TenorMediaObject$$JsonObjectMapper extends JsonMapper<TenorMediaObject> {

    @Override
    public TenorMediaObject parse(JsonParser jsonParser) throws IOException {
        com.bralerix.model.tenor.TenorMediaObject instance = new com.bralerix.model.tenor.TenorMediaObject();
        if (jsonParser.f() == null) {
            jsonParser.P();
        }
        // Input that is not a JSON object yields null, not an empty instance.
        if (jsonParser.f() != JsonToken.START_OBJECT) {
            jsonParser.Q();
            return null;
        }
        // Each pass handles one key and its value until the object closes.
        while (jsonParser.P() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.e();
            jsonParser.P();
            parseField(instance, fieldName, jsonParser);
            jsonParser.Q();
        }
        return instance;
    }

    @Override
    public void parseField(TenorMediaObject instance, String fieldName, JsonParser jsonParser) throws IOException{
        // Keys not matched below fall through untouched, so unknown keys are ignored.
        if ("dims".equals(fieldName)) {
            // A dims value that is not an array, such as null, clears tenorDims instead of keeping
            // an earlier value.
            if (jsonParser.f() == JsonToken.START_ARRAY) {
                List<Integer> collection1 = new ArrayList<Integer>();
                while (jsonParser.P() != JsonToken.END_ARRAY) {
                    Integer item1 = jsonParser.H();
                    collection1.add(item1);
                }
                // Copies the boxed list into a primitive array, e.g. [480, 270] becomes int[]{480,
                // 270}; an empty array gives length 0.
                int[] array1 = new int[collection1.size()];
                int index1 = 0;
                for (int element : collection1) {
                    array1[index1] = element;
                    index1 += 1;
                }
                instance.tenorDims = array1;
            } else {
                instance.tenorDims = null;
            }
        } else if ("preview".equals(fieldName)) {
            instance.tenorPreview = jsonParser.M(null);
        } else if ("size".equals(fieldName)) {
            instance.tenorSize = jsonParser.H();
        } else if ("url".equals(fieldName)) {
            instance.tenorUrl = jsonParser.M(null);
        }
    }

    @Override
    public void serialize(TenorMediaObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
        throws IOException {
        // Passing false lets a caller write these fields inside an object it opens and closes
        // itself.
        if (writeStartAndEnd) {
            jsonGenerator.J();
        }
        // Null fields are left out, so a round trip keeps them null.
        if (object.tenorDims != null) {
            jsonGenerator.k("dims");
            jsonGenerator.I();
            for (int element1 : object.tenorDims) {
                jsonGenerator.t(element1);
            }
            jsonGenerator.f();
        }
        if (object.tenorPreview != null) {
            jsonGenerator.M("preview", object.tenorPreview);
        }
        // size is always written, as 0 when it was never set.
        jsonGenerator.D("size", object.tenorSize);
        if (object.tenorUrl != null) {
            jsonGenerator.M("url", object.tenorUrl);
        }
        if (writeStartAndEnd) {
            jsonGenerator.i();
        }
    }

}
