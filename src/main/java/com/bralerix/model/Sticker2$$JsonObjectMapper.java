/*
 * Converts a Sticker2 to and from JSON, field by field, and hands its image and preview objects to
 * the Image mapper fetched from LoganSquare. parse walks the object's members and calls parseField
 * for each, and serialize writes the members that are not null plus the type number.
 */
package com.bralerix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Sticker2$$JsonObjectMapper extends JsonMapper<Sticker2> {
  /**
   * Looked up once when the class loads and shared by both image fields in parse and serialize.
   */
  private static final JsonMapper<Sticker2.Image> COM_BRALERIX_MODEL_STICKER2_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sticker2.Image.class);

  @Override
  public Sticker2 parse(JsonParser jsonParser) throws IOException {
    Sticker2 instance = new Sticker2();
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
      // Skips the value of a member parseField did not read, such as an unknown nested object;
      // after a nested object is read the parser sits on its END_OBJECT, so this call does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sticker2 instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      instance.image = COM_BRALERIX_MODEL_STICKER2_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("key".equals(fieldName)) {
      // A number value comes back as its text, and a JSON null or an object leaves null.
      instance.key = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("preview".equals(fieldName)) {
      instance.preview = COM_BRALERIX_MODEL_STICKER2_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Sticker2 object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.image != null) {
      jsonGenerator.writeFieldName("image");
      COM_BRALERIX_MODEL_STICKER2_IMAGE__JSONOBJECTMAPPER.serialize(object.image, jsonGenerator, true);
    }
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.preview != null) {
      jsonGenerator.writeFieldName("preview");
      COM_BRALERIX_MODEL_STICKER2_IMAGE__JSONOBJECTMAPPER.serialize(object.preview, jsonGenerator, true);
    }
    // type is a primitive, so it is written even when it was absent from the parsed JSON: a
    // Sticker2 with only key "a" comes out as {"key":"a","type":0}.
    jsonGenerator.writeNumberField("type", object.type);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
