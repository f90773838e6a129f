/*
 * Converts PullMsgData to and from JSON for LoganSquare with Jackson's streaming parser and
 * generator. parse walks one JSON object and hands each field value to parseField. parseField
 * fills the three known keys and ignores any other key. The untyped "data" value goes through
 * LoganSquare's generic Object mapper in both directions. serialize writes the same keys back and
 * leaves out null data and errorMsg.
 */
package com.bralerix.pushmsg;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PullMsgData$$JsonObjectMapper extends JsonMapper<PullMsgData> {
  /**
   * Generic mapper fetched once when the class loads and shared by parse and serialize for the
   * untyped data field.
   */
  private static final JsonMapper<Object> COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER = LoganSquare.mapperFor(Object.class);

  @Override
  public PullMsgData parse(JsonParser jsonParser) throws IOException {
    PullMsgData instance = new PullMsgData();
    // A fresh parser has no current token, so it is advanced once onto the first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as an array or a scalar, is skipped together with its
    // children and yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left the parser on the start of an object or array, for example the value of
      // an unknown key, skipChildren jumps to its end. That way the next token read is the
      // following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PullMsgData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = (Object) COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser);
    } else if ("errorCode".equals(fieldName)) {
      instance.errorCode = jsonParser.getValueAsInt();
    } else if ("errorMsg".equals(fieldName)) {
      instance.errorMsg = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PullMsgData instance, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (instance.data != null) {
      jsonGenerator.writeFieldName("data");
      COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(instance.data, jsonGenerator, true);
    }
    // errorCode is a primitive and is always written; it is 0 when the input lacked it.
    jsonGenerator.writeNumberField("errorCode", instance.errorCode);
    if (instance.errorMsg != null) {
      jsonGenerator.writeStringField("errorMsg", instance.errorMsg);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
