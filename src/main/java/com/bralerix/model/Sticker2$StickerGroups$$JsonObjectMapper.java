/*
 * Turns the groups list of Sticker2.StickerGroups to and from a JSON array, handing each element
 * to the StickerGroup mapper; groups is the only member it reads.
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

public final class Sticker2$StickerGroups$$JsonObjectMapper extends JsonMapper<Sticker2.StickerGroups> {
  private static final JsonMapper<Sticker2.StickerGroup> COM_BRALERIX_MODEL_STICKER2_STICKERGROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sticker2.StickerGroup.class);

  @Override
  public Sticker2.StickerGroups parse(JsonParser jsonParser) throws IOException {
    Sticker2.StickerGroups instance = new Sticker2.StickerGroups();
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
  public void parseField(Sticker2.StickerGroups instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("groups".equals(fieldName)) {
      // Any value other than an array, JSON null included, sets groups to null; an object given
      // here is then skipped by the skipChildren call in parse.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<Sticker2.StickerGroup> collection1_ = new ArrayList<Sticker2.StickerGroup>();
        // Each nextToken moves onto the next element, and that element's parse leaves the parser
        // on its closing brace, so the loop ends on the array's closing bracket.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A null element stays in the list as null, because parse returns null for it.
          collection1_.add(COM_BRALERIX_MODEL_STICKER2_STICKERGROUP__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.groups = collection1_;
      } else {
        instance.groups = null;
      }
    }
  }

  @Override
  public void serialize(Sticker2.StickerGroups object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Sticker2.StickerGroup> lgroups = object.groups;
    if (lgroups != null) {
      jsonGenerator.writeFieldName("groups");
      jsonGenerator.writeStartArray();
      for (Sticker2.StickerGroup element_ : lgroups) {
        // Null elements are dropped, so parsing [{...}, null] and writing it back gives a
        // one-element array.
        if (element_ != null) {
          COM_BRALERIX_MODEL_STICKER2_STICKERGROUP__JSONOBJECTMAPPER.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
