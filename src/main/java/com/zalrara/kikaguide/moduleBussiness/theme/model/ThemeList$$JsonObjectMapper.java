/*
 * Converts ThemeList to and from JSON with Jackson's streaming API for LoganSquare, using the keys
 * json_source, guess_you_like and theme_list. parse walks one object token by token and passes
 * each key to parseField, which fills the matching field and hands each theme_list element to the
 * shared Theme mapper. serialize writes the same keys back out.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemeList$$JsonObjectMapper extends JsonMapper<ThemeList> {
  /**
   * Looked up once when the class loads, then shared by parse and serialize for every list
   * element.
   */
  private static final JsonMapper<Theme> COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_THEME_MODEL_THEME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theme.class);

  @Override
  public ThemeList parse(JsonParser jsonParser) throws IOException {
    ThemeList instance = new ThemeList();
    // A fresh parser has no current token yet, so it is advanced once. A parser already sitting on
    // an object, as when this runs for a list element, is left where it is.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      // Anything other than an object, such as a bare array or a JSON null, is skipped whole so
      // the parser stays in step, and the caller gets null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over the nested object or array of a key that parseField ignored. After a scalar or
      // an already consumed value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThemeList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json_source".equals(fieldName)) {
      instance.jsonSource = jsonParser.getValueAsString((null));
    } else if ("guess_you_like".equals(fieldName)) {
      // Jackson gives 0 for a value it cannot convert, such as a nested object, while the string
      // "1" becomes 1.
      instance.themeGuessLike = jsonParser.getValueAsInt();
    } else if ("theme_list".equals(fieldName)) {
      // A JSON null or any other non-array value sets the list to null.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        List<Theme> list1 = new ArrayList<Theme>();
        // Each nextToken lands on the start of the next element, and the element mapper consumes
        // up to that element's end, so END_ARRAY comes right after the last element.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Theme item = COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_THEME_MODEL_THEME__JSONOBJECTMAPPER.parse(jsonParser);
          list1.add(item);
        }
        instance.themeList = list1;
      } else {
        instance.themeList = null;
      }
    }
  }

  @Override
  public void serialize(ThemeList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.jsonSource != null) {
      jsonGenerator.writeStringField("json_source", object.jsonSource);
    }
    // Written even when 0, while the two reference fields are left out when null.
    jsonGenerator.writeNumberField("guess_you_like", object.themeGuessLike);
    java.util.List<Theme> lslist = object.themeList;
    if (lslist != null) {
      jsonGenerator.writeFieldName("theme_list");
      jsonGenerator.writeStartArray();
      for (Theme lsElement : lslist) {
        // Null entries are dropped, so the array can be shorter than the list: a list of three
        // with one null writes two objects.
        if (lsElement != null) {
          COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_THEME_MODEL_THEME__JSONOBJECTMAPPER.serialize(lsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
