/*
 * Converts JSON objects to Suggestion instances and back with the Jackson streaming API that
 * LoganSquare uses. parse walks the keys of one object and hands each value to parseField, which
 * fills only the suggestions list. serialize writes that list back as an array of strings.
 */
package com.bralerix.model.keyboard.search;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Suggestion$$JsonObjectMapper extends JsonMapper<Suggestion> {
  @Override
  public Suggestion parse(JsonParser jsonParser) throws IOException {
    Suggestion instance = new Suggestion();
    // A parser that has not started yet has no current token, so it is advanced once onto the
    // opening brace.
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
      // Skips an object or array value that parseField left unread, such as one under an unknown
      // key, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Suggestion instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("suggestions".equals(fieldName)) {
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1_ = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Numbers become their text and JSON null becomes a null entry, so ["a", null, 3] gives
          // [a, null, 3].
          collection1_.add(jsonParser.getValueAsString(null));
        }
        instance.suggestions = collection1_;
      } else {
        instance.suggestions = null;
      }
    }
  }

  @Override
  public void serialize(Suggestion object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<String> lsuggestions = object.suggestions;
    if (lsuggestions != null) {
      jsonGenerator.writeFieldName("suggestions");
      jsonGenerator.writeStartArray();
      for (String element_ : lsuggestions) {
        // Null entries are dropped, so ["a", null] comes out as ["a"] when it is parsed and
        // written again.
        if (element_ != null) {
          jsonGenerator.writeString(element_);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
