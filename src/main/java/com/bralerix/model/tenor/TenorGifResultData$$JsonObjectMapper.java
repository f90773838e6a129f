/*
 * Maps the generic TenorGifResultData, an object with a next string, a results array of T and a
 * weburl string. Each result is parsed and written by an element mapper that the constructor
 * resolves from the parameterized type. The two string keys are handled directly.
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

public final class TenorGifResultData$$JsonObjectMapper<T> extends JsonMapper<TenorGifResultData<T>> {
  private final JsonMapper<T> elementMapper;

  public TenorGifResultData$$JsonObjectMapper(ParameterizedType parameterizedType$$tenorgiftype, ParameterizedType parameterizedType$$t, SimpleArrayMap<ParameterizedType, JsonMapper> objectMappers) {
    // Registering this mapper under its own type before resolving T lets a nested reference to the
    // same parameterized type reuse this instance instead of starting a new lookup.
    objectMappers.put(parameterizedType$$tenorgiftype, this);
    elementMapper = LoganSquare.mapperFor(parameterizedType$$t, objectMappers);
  }

  @Override
  public TenorGifResultData<T> parse(JsonParser jsonParser) throws IOException {
    TenorGifResultData<T> instance = new TenorGifResultData<T>();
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
  public void parseField(TenorGifResultData<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("next".equals(fieldName)) {
      // next is kept as text, so a numeric value such as 20 is stored as "20".
      instance.next = jsonParser.getValueAsString(null);
    } else if ("results".equals(fieldName)) {
      // Anything other than an array under results, JSON null included, sets results to null
      // instead of an empty list.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<T> collection1_ = new ArrayList<T>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Every element is added, including any null the element mapper returns, so list
          // positions match the JSON array.
          collection1_.add(elementMapper.parse(jsonParser));
        }
        instance.results = collection1_;
      } else {
        instance.results = null;
      }
    } else if ("weburl".equals(fieldName)) {
      instance.weburl = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TenorGifResultData<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lnext = object.next;
    if (lnext != null) {
      jsonGenerator.writeStringField("next", lnext);
    }
    List<T> lresults = object.results;
    if (lresults != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (T element_ : lresults) {
        // Null results are left out, so positions in the written array can shift relative to the
        // list.
        if (element_ != null) {
          elementMapper.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    String lweburl = object.weburl;
    if (lweburl != null) {
      jsonGenerator.writeStringField("weburl", lweburl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
