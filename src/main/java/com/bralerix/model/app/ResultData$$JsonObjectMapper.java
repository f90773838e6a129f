/*
 * Converts a ResultData<T> to and from JSON, with the payload under data handled by a mapper
 * chosen for T. The constructor receives both parameterized types and the shared table of mappers
 * from LoganSquare. parse walks the envelope's keys and parseField hands the data value to that
 * mapper. serialize always writes errorCode, and writes data and errorMsg only when they are not
 * null.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ResultData$$JsonObjectMapper<T> extends JsonMapper<ResultData<T>> {
  private final JsonMapper<T> dataMapper;

  public ResultData$$JsonObjectMapper(ParameterizedType parameterizedType$$resultdata, ParameterizedType parameterizedType$$t, SimpleArrayMap<ParameterizedType, JsonMapper> objectMappers) {
    // Registers this mapper before looking up T's, so a lookup for T that leads back to the same
    // ResultData type can take it from the table instead of building another.
    objectMappers.put(parameterizedType$$resultdata, this);
    dataMapper = LoganSquare.mapperFor(parameterizedType$$t, objectMappers);
  }

  @Override
  public ResultData<T> parse(JsonParser jsonParser) throws IOException {
    ResultData<T> instance = new ResultData<T>();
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
  public void parseField(ResultData<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The parser is on the data value's first token when T's mapper starts, and that mapper
      // reads the whole value.
      instance.data = dataMapper.parse(jsonParser);
    } else if ("errorCode".equals(fieldName)) {
      // A missing or non-numeric errorCode parses as 0, so an answer without it counts as a
      // success.
      instance.errorCode = jsonParser.getValueAsInt();
    } else if ("errorMsg".equals(fieldName)) {
      instance.errorMsg = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ResultData<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.data != null) {
      jsonGenerator.writeFieldName("data");
      dataMapper.serialize(object.data, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("errorCode", object.errorCode);
    String lerrorMsg = object.errorMsg;
    if (lerrorMsg != null) {
      jsonGenerator.writeStringField("errorMsg", lerrorMsg);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
