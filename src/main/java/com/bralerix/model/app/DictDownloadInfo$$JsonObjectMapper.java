/*
 * Converts a DictDownloadInfo to and from one JSON object with Jackson's streaming parser and
 * generator. parse checks for an opening brace, then for each key steps onto its value and lets
 * parseField fill the matching public field; unknown keys are ignored. serialize always writes the
 * numeric fields and leaves out locale and downloadUrl when they are null, so a missing key reads
 * back as 0 or null.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DictDownloadInfo$$JsonObjectMapper extends JsonMapper<DictDownloadInfo> {
  @Override
  public DictDownloadInfo parse(JsonParser jsonParser) throws IOException {
    DictDownloadInfo instance = new DictDownloadInfo();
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
      // Passes over whatever parseField left unread, such as an object or array under an unknown
      // key, so the next token is the following field name; after a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DictDownloadInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dictType".equals(fieldName)) {
      // getValueAsInt yields 0 for a null or non-numeric value, the same as for a missing key.
      instance.dictType = jsonParser.getValueAsInt();
    } else if ("downloadUrl".equals(fieldName)) {
      instance.downloadUrl = jsonParser.getValueAsString(null);
    } else if ("engineType".equals(fieldName)) {
      instance.engineType = jsonParser.getValueAsInt();
    } else if ("locale".equals(fieldName)) {
      instance.locale = jsonParser.getValueAsString(null);
    } else if ("size".equals(fieldName)) {
      instance.size = jsonParser.getValueAsLong();
    } else if ("version".equals(fieldName)) {
      instance.version = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(DictDownloadInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("dictType", object.dictType);
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("downloadUrl", object.downloadUrl);
    }
    jsonGenerator.writeNumberField("engineType", object.engineType);
    if (object.locale != null) {
      jsonGenerator.writeStringField("locale", object.locale);
    }
    jsonGenerator.writeNumberField("size", object.size);
    jsonGenerator.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
