/*
 * Converts a LayoutItem to and from JSON, delegating each entry of its items array to the Item
 * mapper. parse reads the object key by key; parseField sets type and builds items element by
 * element. serialize writes items, when not null, before type. Null elements are dropped on
 * writing, so a list holding nulls comes back shorter.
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

public final class LayoutItem$$JsonObjectMapper extends JsonMapper<LayoutItem> {
  private static final JsonMapper<Item> COM_BRALERIX_MODEL_APP_ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(Item.class);

  @Override
  public LayoutItem parse(JsonParser jsonParser) throws IOException {
    LayoutItem instance = new LayoutItem();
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
  public void parseField(LayoutItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("items".equals(fieldName)) {
      // A JSON null or any non-array value under items leaves the list null rather than empty,
      // while an empty array gives an empty list.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<Item> collection1_ = new ArrayList<Item>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each nextToken puts the parser on an element's first token, the Item mapper reads
          // through its closing brace, and a non-object element is added as null; for example
          // [{"key":"a"},null] gives a two-element list of Item a and null.
          collection1_.add(COM_BRALERIX_MODEL_APP_ITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.items = collection1_;
      } else {
        instance.items = null;
      }
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(LayoutItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Item> litems = object.items;
    if (litems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (Item element_ : litems) {
        if (element_ != null) {
          COM_BRALERIX_MODEL_APP_ITEM__JSONOBJECTMAPPER.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("type", object.type);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
