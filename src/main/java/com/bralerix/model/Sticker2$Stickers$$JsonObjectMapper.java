/*
 * Maps Sticker2.Stickers, whose only member is the stickers array, between JSON and objects, and
 * hands each entry to the Sticker2 mapper, which in turn handles that entry's images.
 */
package com.bralerix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Sticker2$Stickers$$JsonObjectMapper extends JsonMapper<Sticker2.Stickers> {
  /**
   * Fetched once from LoganSquare when this class loads and reused for every element in both
   * directions.
   */
  private static final JsonMapper<Sticker2> COM_BRALERIX_MODEL_STICKER2__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sticker2.class);

  @Override
  public Sticker2.Stickers parse(JsonParser jsonParser) throws IOException {
    Sticker2.Stickers instance = new Sticker2.Stickers();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sticker2.Stickers instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("stickers".equals(fieldName)) {
      // A stickers value that is not an array, such as null, leaves the list null, so readers of
      // stickers must expect null as well as the empty list that [] gives.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<Sticker2> collection1_ = new ArrayList<Sticker2>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null entry adds a null Sticker2, because the nested parse returns null for
          // anything but an object.
          collection1_.add(COM_BRALERIX_MODEL_STICKER2__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.stickers = collection1_;
      } else {
        instance.stickers = null;
      }
    }
  }

  @Override
  public void serialize(Sticker2.Stickers object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Sticker2> lstickers = object.stickers;
    // A null list writes no stickers member at all, while an empty list writes "stickers":[].
    if (lstickers != null) {
      jsonGenerator.writeFieldName("stickers");
      jsonGenerator.writeStartArray();
      for (Sticker2 element_ : lstickers) {
        if (element_ != null) {
          COM_BRALERIX_MODEL_STICKER2__JSONOBJECTMAPPER.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
