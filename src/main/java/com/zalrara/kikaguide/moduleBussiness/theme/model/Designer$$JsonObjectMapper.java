/*
 * Converts Designer objects to and from JSON for LoganSquare, using Jackson streaming. parse steps
 * through one object and passes each key and its value to parseField, which fills the matching
 * field and ignores other keys; serialize writes the same seven keys back. Theme's mapper also
 * calls parse for a theme's author, and then the parser is already on the value token when parse
 * starts.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Designer$$JsonObjectMapper extends JsonMapper<Designer> {
  @Override
  public Designer parse(JsonParser showorParser) throws IOException {
    Designer instance = new Designer();
    // Only a parser that has not started is advanced, so the nested call for the author field
    // starts on that field's value.
    if (showorParser.currentToken() == null) {
      showorParser.nextToken();
    }
    // A value that is not an object, for example "author": null, is skipped and returns null.
    if (showorParser.currentToken() != JsonToken.START_OBJECT) {
      showorParser.skipChildren();
      return null;
    }
    while (showorParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = showorParser.currentName();
      showorParser.nextToken();
      parseField(instance, fieldName, showorParser);
      // Skips any nested value left unread, so an unknown key that holds an object or array does
      // not break the loop.
      showorParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Designer instance, String fieldName, JsonParser showorParser) throws IOException {
    if ("cover".equals(fieldName)) {
      instance.cover = showorParser.getValueAsString(null);
    } else if ("description".equals(fieldName)) {
      instance.description = showorParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = showorParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // getValueAsInt falls back to 0 when the value is not numeric.
      instance.id = showorParser.getValueAsInt();
    } else if ("key".equals(fieldName)) {
      instance.key = showorParser.getValueAsString(null);
    } else if ("link".equals(fieldName)) {
      instance.link = showorParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = showorParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Designer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.cover != null) {
      jsonGenerator.writeStringField("cover", object.cover);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    // id is a primitive and is always written; the string keys are left out when they are null.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.link != null) {
      jsonGenerator.writeStringField("link", object.link);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
