/*
 * Maps TenorGifObject to and from JSON: four string keys plus a media key that holds an array of
 * objects. Each object in that array maps string keys to TenorMediaObject values. parseField
 * builds this nested list of maps token by token and uses the shared TenorMediaObject mapper for
 * every map value. serialize writes the same structure back.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TenorGifObject$$JsonObjectMapper extends JsonMapper<TenorGifObject> {
  /**
   * Resolved once when the class loads and used for every media value in both directions.
   */
  private static final JsonMapper<TenorMediaObject> mediaMapper = LoganSquare.mapperFor(TenorMediaObject.class);

  @Override
  public TenorGifObject parse(JsonParser jsonParser) throws IOException {
    TenorGifObject instance = new TenorGifObject();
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
  public void parseField(TenorGifObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.tenorId = jsonParser.getValueAsString(null);
    } else if ("itemurl".equals(fieldName)) {
      // The JSON key itemurl fills the field named tenorItemUtl.
      instance.tenorItemUtl = jsonParser.getValueAsString(null);
    } else if ("media".equals(fieldName)) {
      // A media value that is not an array, such as null, sets the field to null.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<HashMap<String, TenorMediaObject>> collection1_ = new ArrayList<HashMap<String, TenorMediaObject>>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          HashMap<String, TenorMediaObject> collection2_ = null;
          // A list element that is not an object, such as null or a number, is added as a null
          // map. For example, [{"k":{...}}, null] gives a map followed by null.
          if (jsonParser.currentToken() == JsonToken.START_OBJECT) {
            collection2_ = new HashMap<String, TenorMediaObject>();
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
              // Inside the object the current token is the key name, so getText reads the key
              // before the parser steps to its value.
              String mapKey0_ = jsonParser.getText();
              jsonParser.nextToken();
              TenorMediaObject mapValue0_ = null;
              // A JSON null value is kept as a key mapped to null rather than dropped, so the key
              // stays in the map.
              if (jsonParser.currentToken() == JsonToken.VALUE_NULL) {
                collection2_.put(mapKey0_, null);
              } else {
                // A value that is not an object, such as a string, also comes back from the media
                // mapper as null.
                mapValue0_ = mediaMapper.parse(jsonParser);
                collection2_.put(mapKey0_, mapValue0_);
              }
            }
          }
          collection1_.add(collection2_);
        }
        instance.tenorMedia = collection1_;
      } else {
        instance.tenorMedia = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.tenorTitle = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.tenorUrl = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TenorGifObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String ltenorId = object.tenorId;
    if (ltenorId != null) {
      jsonGenerator.writeStringField("id", ltenorId);
    }
    String ltenorItemUtl = object.tenorItemUtl;
    if (ltenorItemUtl != null) {
      jsonGenerator.writeStringField("itemurl", ltenorItemUtl);
    }
    List<HashMap<String, TenorMediaObject>> ltenorMedia = object.tenorMedia;
    if (ltenorMedia != null) {
      jsonGenerator.writeFieldName("media");
      jsonGenerator.writeStartArray();
      for (HashMap<String, TenorMediaObject> element_ : ltenorMedia) {
        // Null maps are left out of the written array, but null values inside a map are written as
        // JSON null. So {"k":null} survives a round trip, while a null list element does not.
        if (element_ != null) {
          jsonGenerator.writeStartObject();
          for (Map.Entry<String, TenorMediaObject> entry : element_.entrySet()) {
            jsonGenerator.writeFieldName(entry.getKey().toString());
            if (entry.getValue() != null) {
              mediaMapper.serialize(entry.getValue(), jsonGenerator, true);
            } else {
              jsonGenerator.writeNull();
            }
          }
          jsonGenerator.writeEndObject();
        }
      }
      jsonGenerator.writeEndArray();
    }
    String ltenorTitle = object.tenorTitle;
    if (ltenorTitle != null) {
      jsonGenerator.writeStringField("title", ltenorTitle);
    }
    String ltenorUrl = object.tenorUrl;
    if (ltenorUrl != null) {
      jsonGenerator.writeStringField("url", ltenorUrl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
