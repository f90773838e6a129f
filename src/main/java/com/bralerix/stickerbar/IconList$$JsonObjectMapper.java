/*
 * Reads and writes the JSON form of an IconList using LoganSquare's streaming Jackson parser and
 * generator. parse walks the object's fields one at a time and passes each to parseField, which
 * fills data, errorCode and errorMsg. Each element of the data array is delegated to the
 * StickerBarModel mapper. serialize writes the same three keys and leaves out the null ones, while
 * errorCode, a primitive, is always written.
 */
package com.bralerix.stickerbar;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class IconList$$JsonObjectMapper extends JsonMapper<IconList> {
    /**
     * Looked up once when the class loads and reused for every element of the data array.
     */
    private static final JsonMapper<StickerBarModel> COM_QISI_STICKERBAR_STICKERBARMODEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(StickerBarModel.class);

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public IconList parse(JsonParser jsonParser) throws IOException {
        IconList instance = new IconList();
        // A fresh parser has no current token yet, so it advances once to reach the opening brace.
        if (jsonParser.currentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as an array, a scalar or null, is skipped whole
        // and gives null instead of an IconList.
        if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.currentName();
            // Moves from the field name to its value, so parseField sees the value token.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips any object or array that parseField left unread, such as the nested value of
            // an unknown key, so the loop resumes at the next field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(IconList instance, String fieldName, JsonParser jsonParser) throws IOException {
        List<StickerBarModel> list;
        if ("data".equals(fieldName)) {
            // A value that is not an array, including JSON null, sets data to null rather than to
            // an empty list.
            if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
                ArrayList<StickerBarModel> arrayList = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Elements that are not objects come back null from the element mapper and are
                    // still added to the list.
                    StickerBarModel _item = COM_QISI_STICKERBAR_STICKERBARMODEL__JSONOBJECTMAPPER.parse(jsonParser);
                    arrayList.add(_item);
                }
                list = arrayList;
            } else {
                list = null;
            }
            instance.data = list;
        } else if ("errorCode".equals(fieldName)) {
            // Jackson's getValueAsInt yields 0 when the value cannot be read as an int.
            instance.errorCode = jsonParser.getValueAsInt();
        } else if ("errorMsg".equals(fieldName)) {
            instance.errorMsg = jsonParser.getValueAsString(null);
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(IconList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields inside an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<StickerBarModel> list = object.data;
        if (list != null) {
            jsonGenerator.writeFieldName("data");
            jsonGenerator.writeStartArray();
            for (StickerBarModel stickerBarModel : list) {
                // Null elements are dropped, so a list of a, null, b is written as two entries.
                if (stickerBarModel != null) {
                    COM_QISI_STICKERBAR_STICKERBARMODEL__JSONOBJECTMAPPER.serialize(stickerBarModel, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        jsonGenerator.writeNumberField("errorCode", object.errorCode);
        String str = object.errorMsg;
        if (str != null) {
            jsonGenerator.writeStringField("errorMsg", str);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
