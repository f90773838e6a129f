/*
 * Reads and writes UserInfo as JSON for LoganSquare with Jackson's streaming API, using each
 * field's own name as its key. parse walks one object and hands every key to parseField; serialize
 * writes the fields back out.
 */
package com.zalrara.kikaguide.moduleBussiness.user.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserInfo$$JsonObjectMapper extends JsonMapper<UserInfo> {
  @Override
  public UserInfo parse(JsonParser jsonParser) throws IOException {
    UserInfo instance = new UserInfo();
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value, JSON null included, is skipped whole and yields null rather than an
      // empty UserInfo.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys fill no field. This skip steps over their nested objects or arrays so the
      // loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("isNew".equals(fieldName)) {
      // Jackson turns true, a non-zero integer or the string "true" into true; any other value,
      // such as "yes", becomes false.
      instance.isNew = jsonParser.getValueAsBoolean();
    } else if ("password".equals(fieldName)) {
      // Numbers come back as text (42 becomes "42"), while objects, arrays and JSON null give
      // null.
      instance.password = jsonParser.getValueAsString((null));
    } else if ("status".equals(fieldName)) {
      instance.status = jsonParser.getValueAsString((null));
    } else if ("token".equals(fieldName)) {
      instance.token = jsonParser.getValueAsString((null));
    } else if ("uid".equals(fieldName)) {
      instance.uid = jsonParser.getValueAsString((null));
    }
  }

  @Override
  public void serialize(UserInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, even when false; the four string fields are left out when null.
    jsonGenerator.writeBooleanField("isNew", object.isNew);
    if (object.password != null) {
      jsonGenerator.writeStringField("password", object.password);
    }
    if (object.status != null) {
      jsonGenerator.writeStringField("status", object.status);
    }
    if (object.token != null) {
      jsonGenerator.writeStringField("token", object.token);
    }
    if (object.uid != null) {
      jsonGenerator.writeStringField("uid", object.uid);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
