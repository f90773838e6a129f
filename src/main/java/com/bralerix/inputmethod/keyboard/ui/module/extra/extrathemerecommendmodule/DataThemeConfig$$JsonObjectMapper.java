/*
 * Converts DataThemeConfig to and from JSON with LoganSquare's streaming Jackson API. parse walks
 * one JSON object and hands each key to parseField. The nested themeConfig object goes to the
 * shared ThemeConfig mapper. serialize writes the same two keys back, so the JSON key "timeused"
 * maps to the timeUsed field in both directions. Unknown keys are read past and ignored.
 */
package com.bralerix.inputmethod.keyboard.ui.module.extra.extrathemerecommendmodule;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DataThemeConfig$$JsonObjectMapper extends JsonMapper<DataThemeConfig> {
    /**
     * Shared ThemeConfig mapper, looked up once and reused for both the nested parse and the
     * nested serialize.
     */
    private static final JsonMapper<ThemeConfig> COM_QISI_INPUTMETHOD_KEYBOARD_UI_MODULE_EXTRA_EXTRATHEMERECOMMENDMODULE_THEMECONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThemeConfig.class);

    @Override
    public DataThemeConfig parse(JsonParser jsonParser) throws IOException {
        DataThemeConfig instance = new DataThemeConfig();
        if (jsonParser.currentToken() == null) {
          jsonParser.nextToken();
        }
        // Anything other than an object, including a JSON null, is skipped as a whole subtree and
        // gives null instead of an empty instance.
        if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
          jsonParser.skipChildren();
          return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String fieldName = jsonParser.currentName();
          jsonParser.nextToken();
          parseField(instance, fieldName, jsonParser);
          // For unknown keys whose value is an object or array, this skips the whole subtree;
          // after a handled value there is nothing left to skip.
          jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(DataThemeConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("themeConfig".equals(fieldName)) {
            instance.themeConfig = COM_QISI_INPUTMETHOD_KEYBOARD_UI_MODULE_EXTRA_EXTRATHEMERECOMMENDMODULE_THEMECONFIG__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("timeused".equals(fieldName)) {
            // A JSON null or a non-scalar value gives null; numbers and booleans come back as
            // their text.
            instance.timeUsed = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(DataThemeConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false for writeStartAndEnd lets a caller embed these fields in an object it
        // opened itself. Null fields are left out entirely rather than written as JSON null.
        if (writeStartAndEnd) {
          jsonGenerator.writeStartObject();
        }
        if (object.themeConfig != null) {
          jsonGenerator.writeFieldName("themeConfig");
          COM_QISI_INPUTMETHOD_KEYBOARD_UI_MODULE_EXTRA_EXTRATHEMERECOMMENDMODULE_THEMECONFIG__JSONOBJECTMAPPER.serialize(object.themeConfig, jsonGenerator, true);
        }
        String lslocalTimeUsed = object.timeUsed;
        if (lslocalTimeUsed != null) {
          jsonGenerator.writeStringField("timeused", lslocalTimeUsed);
        }
        if (writeStartAndEnd) {
          jsonGenerator.writeEndObject();
        }
    }
}
