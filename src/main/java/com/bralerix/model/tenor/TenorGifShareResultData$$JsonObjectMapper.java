/*
 * Maps TenorGifShareResultData to and from a JSON object with a single status string. parse steps
 * onto the object and passes each key to parseField, which keeps only status. serialize writes
 * status back when it is not null.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TenorGifShareResultData$$JsonObjectMapper extends JsonMapper<TenorGifShareResultData> {
  @Override
  public TenorGifShareResultData parse(JsonParser jsonParser) throws IOException {
    TenorGifShareResultData instance = new TenorGifShareResultData();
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
      // Values of ignored keys, including nested objects and arrays, are skipped here, so the loop
      // always resumes at a key or at the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TenorGifShareResultData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("status".equals(fieldName)) {
      instance.status = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TenorGifShareResultData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lstatus = object.status;
    // With a null status and writeStartAndEnd true, the output is just {}.
    if (lstatus != null) {
      jsonGenerator.writeStringField("status", lstatus);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
