/*
 * Maps TenorCategoryObject to and from a flat JSON object with four string keys: image, name, path
 * and searchterm. Each key is stored in a field with a tenor prefix. parse walks the object key by
 * key through parseField, and serialize writes the non-null fields back under the same keys.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TenorCategoryObject$$JsonObjectMapper extends JsonMapper<TenorCategoryObject> {
  @Override
  public TenorCategoryObject parse(JsonParser jsonParser) throws IOException {
    TenorCategoryObject instance = new TenorCategoryObject();
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and returns null rather than an empty
    // instance.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName_ = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName_, jsonParser);
      // Values under unknown keys, and object or array values under known keys, are skipped here
      // so that the next token read is a key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TenorCategoryObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      // getValueAsString turns numbers and booleans into text. It gives null for JSON null,
      // objects and arrays.
      instance.tenorImage = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.tenorName = jsonParser.getValueAsString(null);
    } else if ("path".equals(fieldName)) {
      instance.tenorPath = jsonParser.getValueAsString(null);
    } else if ("searchterm".equals(fieldName)) {
      instance.tenorSearchterm = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TenorCategoryObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Keys are written in a fixed order, and a null field leaves its key out instead of writing
    // JSON null.
    String ltenorImage = object.tenorImage;
    if (ltenorImage != null) {
      jsonGenerator.writeStringField("image", ltenorImage);
    }
    String ltenorName = object.tenorName;
    if (ltenorName != null) {
      jsonGenerator.writeStringField("name", ltenorName);
    }
    String ltenorPath = object.tenorPath;
    if (ltenorPath != null) {
      jsonGenerator.writeStringField("path", ltenorPath);
    }
    String ltenorSearchterm = object.tenorSearchterm;
    if (ltenorSearchterm != null) {
      jsonGenerator.writeStringField("searchterm", ltenorSearchterm);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
