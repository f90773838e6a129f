/*
 * Converts FunEmojiCandidateView.RecordCandinateList to and from JSON, passing each element of the
 * candinateList array to the RecordCandinate mapper. Parsing and writing follow the same token
 * walk as that mapper. A value such as {"candinateList":[{"candinates":["a"],"selected":"a"}]}
 * therefore passes through both classes, one for the outer object and one for each record.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FunEmojiCandidateView$RecordCandinateList$$JsonObjectMapper extends JsonMapper<FunEmojiCandidateView.RecordCandinateList> {
  /**
   * Looked up once from LoganSquare's registry when this class is initialised, and reused for
   * every element.
   */
  private static final JsonMapper<FunEmojiCandidateView.RecordCandinate> COM_QISI_INPUTMETHOD_KEYBOARD_UI_VIEW_FUNCTION_FUNEMOJICANDIDATEVIEW_RECORDCANDINATE__JSONOBJECTMAPPER = LoganSquare.mapperFor(FunEmojiCandidateView.RecordCandinate.class);

  @Override
  public FunEmojiCandidateView.RecordCandinateList parse(final JsonParser jsonParser) throws IOException {
    final FunEmojiCandidateView.RecordCandinateList object = new FunEmojiCandidateView.RecordCandinateList();
    // Advances a fresh parser to its first token so that the object check below sees it.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      final String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips any nested value that parseField did not consume, keeping the loop aligned on field
      // names.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(FunEmojiCandidateView.RecordCandinateList object, String fieldName, final JsonParser jsonParser) throws IOException {
      if ("candinateList".equals(fieldName)) {
        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
          final java.util.ArrayList<FunEmojiCandidateView.RecordCandinate> collection1 = new ArrayList<FunEmojiCandidateView.RecordCandinate>();
          while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            // The element mapper returns null for an element that is not an object, so such
            // entries become null items in the list.
            collection1.add(COM_QISI_INPUTMETHOD_KEYBOARD_UI_VIEW_FUNCTION_FUNEMOJICANDIDATEVIEW_RECORDCANDINATE__JSONOBJECTMAPPER.parse(jsonParser));
          }
          object.candinateList = collection1;
        } else {
          // Any non-array value, including JSON null, sets the list to null.
          object.candinateList = null;
        }
      }
  }

  @Override
  public void serialize(final FunEmojiCandidateView.RecordCandinateList object, final JsonGenerator jsonGenerator, final boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<FunEmojiCandidateView.RecordCandinate> collection1 = object.candinateList;
    if (collection1 != null) {
      jsonGenerator.writeFieldName("candinateList");
      jsonGenerator.writeStartArray();
      for (FunEmojiCandidateView.RecordCandinate item1 : collection1) {
        if (item1 != null) {
          // Passing true makes the element mapper open and close its own braces. Null items are
          // skipped, so the written array can be shorter than the list.
          COM_QISI_INPUTMETHOD_KEYBOARD_UI_VIEW_FUNCTION_FUNEMOJICANDIDATEVIEW_RECORDCANDINATE__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
