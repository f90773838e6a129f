/*
 * Reads and writes Sticker2.UploadStickers, a wrapper around the uploadStickerInfos array, by
 * looping over the array and passing each entry to the UploadStickerInfo mapper obtained from
 * LoganSquare. parse walks the outer object, parseField builds the list, and serialize writes it
 * back.
 */
package com.bralerix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Sticker2$UploadStickers$$JsonObjectMapper extends JsonMapper<Sticker2.UploadStickers> {
  private static final JsonMapper<Sticker2.UploadStickerInfo> COM_BRALERIX_MODEL_STICKER2_UPLOADSTICKERINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sticker2.UploadStickerInfo.class);

  @Override
  public Sticker2.UploadStickers parse(JsonParser jsonParser) throws IOException {
    Sticker2.UploadStickers instance = new Sticker2.UploadStickers();
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // A root that is not an object, such as a JSON null, returns null, so callers must check the
    // result before reading uploadStickerInfos.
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
  public void parseField(Sticker2.UploadStickers instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("uploadStickerInfos".equals(fieldName)) {
      // Only an array fills the list; for any other value the list is set to null, and the outer
      // loop's skipChildren then skips an object value.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<Sticker2.UploadStickerInfo> collection1_ = new ArrayList<Sticker2.UploadStickerInfo>();
        // Stops on the array's closing bracket: each element's parse ends on that element's
        // closing brace, and nextToken moves to the following element or to the end.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1_.add(COM_BRALERIX_MODEL_STICKER2_UPLOADSTICKERINFO__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.uploadStickerInfos = collection1_;
      } else {
        instance.uploadStickerInfos = null;
      }
    }
  }

  @Override
  public void serialize(Sticker2.UploadStickers object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Sticker2.UploadStickerInfo> luploadStickerInfos = object.uploadStickerInfos;
    if (luploadStickerInfos != null) {
      jsonGenerator.writeFieldName("uploadStickerInfos");
      jsonGenerator.writeStartArray();
      // Null entries are skipped, so the written array can be shorter than the list: three entries
      // with one null write two objects.
      for (Sticker2.UploadStickerInfo element_ : luploadStickerInfos) {
        if (element_ != null) {
          COM_BRALERIX_MODEL_STICKER2_UPLOADSTICKERINFO__JSONOBJECTMAPPER.serialize(element_, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
