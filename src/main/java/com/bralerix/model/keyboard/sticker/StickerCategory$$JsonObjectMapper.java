/*
 * Maps StickerCategory to and from JSON. It handles the preview and title keys itself and passes
 * every other key to the BaseCategory mapper, so inherited fields sit in the same flat JSON
 * object. The parent mapper is looked up once, when the class loads, and is reused for every
 * instance.
 */
package com.bralerix.model.keyboard.sticker;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StickerCategory$$JsonObjectMapper extends JsonMapper<StickerCategory> {
  private static final JsonMapper<BaseCategory> parentObjectMapper = LoganSquare.mapperFor(BaseCategory.class);

  @Override
  public StickerCategory parse(JsonParser jsonParser) throws IOException {
    StickerCategory instance = new StickerCategory();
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
  public void parseField(StickerCategory instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("preview".equals(fieldName)) {
      // A JSON null sets preview to null, and a number is stored as its text. An absent key leaves
      // the field at its default of null.
      instance.preview = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else {
      // Any other key goes to the parent mapper, so fields declared in BaseCategory are read into
      // this same instance.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(StickerCategory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lpreview = object.preview;
    if (lpreview != null) {
      jsonGenerator.writeStringField("preview", lpreview);
    }
    String ltitle = object.title;
    if (ltitle != null) {
      jsonGenerator.writeStringField("title", ltitle);
    }
    // Passing false stops the parent from opening its own object, so its fields are written beside
    // preview and title inside the braces written here.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
