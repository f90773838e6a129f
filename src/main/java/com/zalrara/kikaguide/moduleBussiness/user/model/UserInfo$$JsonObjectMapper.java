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
    if (jsonParser.f() == null) {
      jsonParser.P();
    }
    // When the token checked here is not START_OBJECT, parse returns null rather than an empty
    // UserInfo.
    if (jsonParser.f() != JsonToken.START_OBJECT) {
      jsonParser.Q();
      return null;
    }
    while (jsonParser.P() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.e();
      jsonParser.P();
      parseField(instance, fieldName, jsonParser);
      jsonParser.Q();
    }
    return instance;
  }

  @Override
  public void parseField(UserInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown field names match no branch and are ignored, leaving that field at its default.
    if ("isNew".equals(fieldName)) {
      instance.isNew = jsonParser.v();
    } else if ("password".equals(fieldName)) {
      instance.password = jsonParser.M((null));
    } else if ("status".equals(fieldName)) {
      instance.status = jsonParser.M((null));
    } else if ("token".equals(fieldName)) {
      instance.token = jsonParser.M((null));
    } else if ("uid".equals(fieldName)) {
      instance.uid = jsonParser.M((null));
    }
  }

  @Override
  public void serialize(UserInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.J();
    }
    // isNew is always written. The string fields are omitted when null, and parsing leaves an
    // omitted field null, so a null survives a round trip.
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
      jsonGenerator.i();
    }
  }
}
