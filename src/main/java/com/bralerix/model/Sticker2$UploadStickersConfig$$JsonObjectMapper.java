/*
 * Reads and writes Sticker2.UploadStickersConfig, which has no fields: parse accepts an object,
 * skips all its members and returns a new instance, and serialize writes {} or nothing.
 */
package com.bralerix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Sticker2$UploadStickersConfig$$JsonObjectMapper extends JsonMapper<Sticker2.UploadStickersConfig> {
  @Override
  public Sticker2.UploadStickersConfig parse(JsonParser jsonParser) throws IOException {
    Sticker2.UploadStickersConfig instance = new Sticker2.UploadStickersConfig();
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // A root that is not an object gives null, not an empty instance.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName_ = jsonParser.currentName();
      jsonParser.nextToken();
      // parseField maps nothing, so each member's value is left for the skipChildren below, which
      // steps over nested objects and arrays whole.
      parseField(instance, fieldName_, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sticker2.UploadStickersConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(Sticker2.UploadStickersConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
