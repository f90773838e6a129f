/*
 * Maps the CategoriesList wrapper, a JSON object whose categories key holds an array of sticker
 * category objects. Each element is read and written through the shared StickerCategory mapper.
 * This class handles only the surrounding object and array tokens.
 */
package com.bralerix.model.keyboard.sticker;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StickerCategory$CategoriesList$$JsonObjectMapper extends JsonMapper<StickerCategory.CategoriesList> {
  private static final JsonMapper<StickerCategory> categoryMapper = LoganSquare.mapperFor(StickerCategory.class);

  @Override
  public StickerCategory.CategoriesList parse(JsonParser jsonParser) throws IOException {
    StickerCategory.CategoriesList instance = new StickerCategory.CategoriesList();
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
  public void parseField(StickerCategory.CategoriesList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("categories".equals(fieldName)) {
      // If the key is absent, the list keeps its initial empty ArrayList. If the key is present
      // but its value is not an array, such as null or a string, the field becomes null.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<StickerCategory> collection1_ = new ArrayList<StickerCategory>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed as a category. An element that is not an object yields null, so
          // [{...}, 5] gives a two-item list ending in null.
          collection1_.add(categoryMapper.parse(jsonParser));
        }
        instance.categories = collection1_;
      } else {
        instance.categories = null;
      }
    }
  }

  @Override
  public void serialize(StickerCategory.CategoriesList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<StickerCategory> lcategories = object.categories;
    if (lcategories != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      for (StickerCategory element_ : lcategories) {
        // Null categories are left out, so the written array can be shorter than the list.
        if (element_ != null) {
          // Passing true makes each category write its own braces, because each array element is a
          // separate object.
          categoryMapper.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
