/*
 * Converts Sticker2.UploadStickerInfo between JSON and its fields: url and md5 as strings, width
 * and height as ints, and size as a long. parse reads members by name through parseField, and
 * serialize writes every number and each string that is not null.
 */
package com.bralerix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Sticker2$UploadStickerInfo$$JsonObjectMapper extends JsonMapper<Sticker2.UploadStickerInfo> {
  @Override
  public Sticker2.UploadStickerInfo parse(JsonParser jsonParser) throws IOException {
    Sticker2.UploadStickerInfo instance = new Sticker2.UploadStickerInfo();
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName_ = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName_, jsonParser);
      // Skips any array or object value that parseField did not consume, so an unknown nested
      // member does not derail the member loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sticker2.UploadStickerInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("height".equals(fieldName)) {
      instance.height = jsonParser.getValueAsInt();
    } else if ("md5".equals(fieldName)) {
      instance.md5 = jsonParser.getValueAsString(null);
    } else if ("size".equals(fieldName)) {
      // size is read as a long, so values past the int range, such as 3000000000, are kept whole.
      instance.size = jsonParser.getValueAsLong();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    } else if ("width".equals(fieldName)) {
      instance.width = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Sticker2.UploadStickerInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("height", object.height);
    if (object.md5 != null) {
      jsonGenerator.writeStringField("md5", object.md5);
    }
    // Numbers have no null to test, so size, width and height appear as 0 even when they were
    // never set.
    jsonGenerator.writeNumberField("size", object.size);
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    jsonGenerator.writeNumberField("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
