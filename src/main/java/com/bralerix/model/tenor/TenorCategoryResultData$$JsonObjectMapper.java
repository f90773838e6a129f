/*
 * Maps the generic TenorCategoryResultData, which is a locale string plus a tags array. The
 * element type T is fixed for each instance of this mapper. The constructor resolves the element
 * mapper from the parameterized type. parse, parseField and serialize use that mapper for every
 * tag and handle locale themselves.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TenorCategoryResultData$$JsonObjectMapper<T> extends JsonMapper<TenorCategoryResultData<T>> {
  /**
   * Reads and writes each tag. It is chosen once in the constructor, so one mapper instance serves
   * one element type.
   */
  private final JsonMapper<T> elementMapper;

  public TenorCategoryResultData$$JsonObjectMapper(ParameterizedType parameterizedType$$tenorcategorytype, ParameterizedType parameterizedType$$t, SimpleArrayMap<ParameterizedType, JsonMapper> objectMappers) {
    // The mapper registers itself under its own parameterized type before it resolves the element
    // mapper. A lookup for that same type during resolution, as with a type nested inside itself,
    // then gets this instance instead of building new ones without end.
    objectMappers.put(parameterizedType$$tenorcategorytype, this);
    elementMapper = LoganSquare.mapperFor(parameterizedType$$t, objectMappers);
  }

  @Override
  public TenorCategoryResultData<T> parse(JsonParser jsonParser) throws IOException {
    TenorCategoryResultData<T> instance = new TenorCategoryResultData<T>();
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
  public void parseField(TenorCategoryResultData<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("locale".equals(fieldName)) {
      instance.locale = jsonParser.getValueAsString(null);
    } else if ("tags".equals(fieldName)) {
      // A tags value that is not an array, JSON null included, sets tags to null. An absent key
      // also leaves tags null.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<T> collection1_ = new ArrayList<T>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper must leave the parser on the last token of the element, so that the
          // next nextToken moves past it.
          collection1_.add(elementMapper.parse(jsonParser));
        }
        instance.tags = collection1_;
      } else {
        instance.tags = null;
      }
    }
  }

  @Override
  public void serialize(TenorCategoryResultData<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String llocale = object.locale;
    if (llocale != null) {
      jsonGenerator.writeStringField("locale", llocale);
    }
    List<T> ltags = object.tags;
    if (ltags != null) {
      jsonGenerator.writeFieldName("tags");
      jsonGenerator.writeStartArray();
      for (T element_ : ltags) {
        // Null tags are skipped when writing.
        if (element_ != null) {
          elementMapper.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
