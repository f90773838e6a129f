package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DictDownloadData$$JsonObjectMapper extends JsonMapper<DictDownloadData> {
  private static final JsonMapper<DictDownloadInfo> COM_BRALERIX_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(DictDownloadInfo.class);

  @Override
  public DictDownloadData parse(JsonParser jsonParser) throws IOException {
    DictDownloadData instance = new DictDownloadData();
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
  public void parseField(DictDownloadData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dictInfo".equals(fieldName)) {
      // A JSON null or non-object dictInfo leaves the field null, since the nested parse returns
      // null for those values.
      instance.dictInfo = COM_BRALERIX_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("needDown".equals(fieldName)) {
      // A missing needDown stays 0, and a string such as "1" converts to 1.
      instance.needDown = jsonParser.getValueAsInt();
    } else if ("toDownLocale".equals(fieldName)) {
      instance.toDownLocale = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(DictDownloadData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.dictInfo != null) {
      jsonGenerator.writeFieldName("dictInfo");
      COM_BRALERIX_MODEL_APP_DICTDOWNLOADINFO__JSONOBJECTMAPPER.serialize(object.dictInfo, jsonGenerator, true);
    }
    // Written even when it was never set, so a fresh instance serializes as {"needDown":0}.
    jsonGenerator.writeNumberField("needDown", object.needDown);
    if (object.toDownLocale != null) {
      jsonGenerator.writeStringField("toDownLocale", object.toDownLocale);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
