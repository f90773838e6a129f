/*
 * Converts FunEmojiCandidateView.RecordCandinate to and from JSON with Jackson's streaming parser
 * and generator, under LoganSquare's JsonMapper contract. parse walks the fields of one object and
 * hands each one to parseField. serialize writes the candinates array and the selected string, and
 * leaves out null values.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FunEmojiCandidateView$RecordCandinate$$JsonObjectMapper extends JsonMapper<FunEmojiCandidateView.RecordCandinate> {

  @Override
  public FunEmojiCandidateView.RecordCandinate parse(final JsonParser jsonParser) throws IOException {
    final FunEmojiCandidateView.RecordCandinate object = new FunEmojiCandidateView.RecordCandinate();
    // A fresh parser has no current token yet; this moves it onto the first one so the object
    // check works both at top level and inside an enclosing array.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object is skipped whole and yields null rather than a record.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      final String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips any nested array or object that parseField left unread, such as the value of an
      // unknown field, so the next token is the next field name.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(FunEmojiCandidateView.RecordCandinate object, String fieldName, final JsonParser jsonParser) throws IOException {
      if ("candinates".equals(fieldName)) {
        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
          final java.util.ArrayList<String> collection1 = new ArrayList<String>();
          while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            collection1.add(jsonParser.getValueAsString(null));
          }
          object.candinates = collection1;
        } else {
          // A JSON null or any other non-array value sets the list to null instead of keeping the
          // default empty one.
          object.candinates = null;
        }
      } else if ("selected".equals(fieldName)) {
        object.selected = jsonParser.getValueAsString(null);
      }
  }

  @Override
  public void serialize(final FunEmojiCandidateView.RecordCandinate object, final JsonGenerator jsonGenerator, final boolean writeStartAndEnd) throws IOException {
    // With false, only the fields are written, so a caller can embed them in an object it opens
    // itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<String> collection1 = object.candinates;
    if (collection1 != null) {
      jsonGenerator.writeFieldName("candinates");
      jsonGenerator.writeStartArray();
      for (String item1 : collection1) {
        // Null entries are dropped, so a list holding "a" and null is written as ["a"].
        if (item1 != null) {
          jsonGenerator.writeString(item1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.selected != null) {
      jsonGenerator.writeStringField("selected", object.selected);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
