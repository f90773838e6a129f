/*
 * Converts a LayoutList to and from JSON, where the single key layoutList holds an array of
 * blocks, each read and written by the LayoutItem mapper. parse walks the top-level object and
 * parseField ignores every other key. serialize leaves the key out when the list is null and drops
 * null blocks, so three blocks with one null are written as two.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LayoutList$$JsonObjectMapper extends JsonMapper<LayoutList> {
  private static final JsonMapper<LayoutItem> COM_BRALERIX_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(LayoutItem.class);

  @Override
  public LayoutList parse(JsonParser jsonParser) throws IOException {
    LayoutList instance = new LayoutList();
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
  public void parseField(LayoutList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("layoutList".equals(fieldName)) {
      // Only an array fills the list; a JSON null or another value under layoutList sets it to
      // null, and [] gives an empty list.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<LayoutItem> collection1_ = new ArrayList<LayoutItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A block that is not an object, such as a number or null, is added as null; an object
          // block is read through its closing brace, so the next nextToken reaches the following
          // element or the closing bracket.
          collection1_.add(COM_BRALERIX_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.layoutList = collection1_;
      } else {
        instance.layoutList = null;
      }
    }
  }

  @Override
  public void serialize(LayoutList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<LayoutItem> llayoutList = object.layoutList;
    if (llayoutList != null) {
      jsonGenerator.writeFieldName("layoutList");
      jsonGenerator.writeStartArray();
      for (LayoutItem element_ : llayoutList) {
        if (element_ != null) {
          COM_BRALERIX_MODEL_APP_LAYOUTITEM__JSONOBJECTMAPPER.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
