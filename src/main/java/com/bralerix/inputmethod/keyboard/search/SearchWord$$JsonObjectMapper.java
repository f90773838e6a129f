/*
 * Converts SearchWord to and from JSON with Jackson's streaming API. parse checks that the input
 * is an object, then walks its fields and hands each one to parseField. Unknown fields are
 * ignored, and input that is not an object yields null. serialize writes locale and word only when
 * non-null, and always writes wordType.
 */
package com.bralerix.inputmethod.keyboard.search;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SearchWord$$JsonObjectMapper extends JsonMapper<SearchWord> {
  @Override
  public SearchWord parse(JsonParser jsonParser) throws IOException {
    SearchWord instance = new SearchWord();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested content of unmatched object or array values, so the loop stays at this
      // object's level; for scalars it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SearchWord instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("locale".equals(fieldName)) {
      // A JSON null or a structured value gives the null default.
      instance.setLocale(jsonParser.getValueAsString(null));
    } else if ("word".equals(fieldName)) {
      instance.setWord(jsonParser.getValueAsString(null));
    } else if ("wordType".equals(fieldName)) {
      // Values that can't be read as an int give 0, which is LOCAL's ordinal.
      instance.setWordType(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(SearchWord object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Because null strings are left out, a null word read back goes through the no-arg constructor
    // and comes out as "".
    if (object.getLocale() != null) {
      jsonGenerator.writeStringField("locale", object.getLocale());
    }
    if (object.getWord() != null) {
      jsonGenerator.writeStringField("word", object.getWord());
    }
    jsonGenerator.writeNumberField("wordType", object.getWordType());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
