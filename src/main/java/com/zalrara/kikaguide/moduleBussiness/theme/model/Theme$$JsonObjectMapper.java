/*
 * Converts Theme objects to and from JSON for LoganSquare, using Jackson's streaming parser and
 * generator. parse walks one object and passes each key to parseField, which converts the value to
 * the field's type and ignores unknown keys; serialize writes the same keys back in alphabetical
 * order. The author key is handed to the Designer mapper in the static field, in both directions.
 * The private isLiked is neither read nor written, so a like state set on a Theme is lost in a
 * JSON round trip.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Theme$$JsonObjectMapper extends JsonMapper<Theme> {
  /**
   * Resolved once, when the class loads, and shared by every parse and serialize call for the
   * nested author object.
   */
  private static final JsonMapper<Designer> COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_THEME_MODEL_DESIGNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Designer.class);

  @Override
  public Theme parse(JsonParser showorParser) throws IOException {
    // Created first so that absent keys keep their defaults, such as isLocalData being false.
    Theme instance = new Theme();
    if (showorParser.currentToken() == null) {
      showorParser.nextToken();
    }
    // A JSON null or any scalar where an object belongs is skipped and null is returned; this is
    // also how an author of null reaches the Theme.
    if (showorParser.currentToken() != JsonToken.START_OBJECT) {
      showorParser.skipChildren();
      return null;
    }
    while (showorParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = showorParser.currentName();
      showorParser.nextToken();
      parseField(instance, fieldName, showorParser);
      // Skips the nested content of values that parseField did not read. When parseField has
      // consumed the author object, the parser is on that object's END_OBJECT and this call does
      // nothing.
      showorParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Theme instance, String fieldName, JsonParser showorParser) throws IOException {
    if ("android_raw_zip_url".equals(fieldName)) {
      // String keys use getValueAsString(null), which gives null for a JSON null or for an object
      // or array value.
      instance.android_raw_zip_url = showorParser.getValueAsString(null);
    } else if ("author".equals(fieldName)) {
      // The parser is on the value token here, so the Designer mapper parses the object in place;
      // a value that is not an object sets author to null.
      instance.author = COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_THEME_MODEL_DESIGNER__JSONOBJECTMAPPER.parse(showorParser);
    } else if ("carousel_icon".equals(fieldName)) {
      instance.carousel_icon = showorParser.getValueAsString(null);
    } else if ("description".equals(fieldName)) {
      instance.description = showorParser.getValueAsString(null);
    } else if ("download_url".equals(fieldName)) {
      instance.download_url = showorParser.getValueAsString(null);
    } else if ("extra_image_googleplay1".equals(fieldName)) {
      instance.extra_image_googleplay1 = showorParser.getValueAsString(null);
    } else if ("extra_image_googleplay2".equals(fieldName)) {
      instance.extra_image_googleplay2 = showorParser.getValueAsString(null);
    } else if ("extra_image_googleplay3".equals(fieldName)) {
      instance.extra_image_googleplay3 = showorParser.getValueAsString(null);
    } else if ("extra_image_googleplay4".equals(fieldName)) {
      instance.extra_image_googleplay4 = showorParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = showorParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = showorParser.getValueAsInt();
    } else if ("isLocalData".equals(fieldName)) {
      instance.isLocalData = showorParser.getValueAsBoolean();
    } else if ("key".equals(fieldName)) {
      instance.key = showorParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = showorParser.getValueAsString(null);
    } else if ("noadZipSize".equals(fieldName)) {
      // noadZipSize is read as a long, so sizes beyond the int range keep their value.
      instance.noadZipSize = showorParser.getValueAsLong();
    } else if ("pkg_name".equals(fieldName)) {
      instance.pkg_name = showorParser.getValueAsString(null);
    } else if ("preview".equals(fieldName)) {
      instance.preview = showorParser.getValueAsString(null);
    } else if ("previewCompress".equals(fieldName)) {
      instance.previewCompress = showorParser.getValueAsString(null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = showorParser.getValueAsInt();
    } else if ("pushBanner".equals(fieldName)) {
      instance.pushBanner = showorParser.getValueAsString(null);
    } else if ("pushIcon".equals(fieldName)) {
      instance.pushIcon = showorParser.getValueAsString(null);
    } else if ("size".equals(fieldName)) {
      instance.size = showorParser.getValueAsString(null);
    } else if ("start_num".equals(fieldName)) {
      // The number is read as a double and narrowed to float, so 4.5 stays exact while a value
      // such as 4.7 becomes the nearest float.
      instance.start_num = (float)showorParser.getValueAsDouble();
    } else if ("url".equals(fieldName)) {
      instance.url = showorParser.getValueAsString(null);
    } else if ("vip".equals(fieldName)) {
      // getValueAsBoolean turns true into true and a non-zero integer such as 1 into true; values
      // it cannot convert become false.
      instance.vip = showorParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(Theme object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.android_raw_zip_url != null) {
      jsonGenerator.writeStringField("android_raw_zip_url", object.android_raw_zip_url);
    }
    // author is written only when it is not null, as a full nested object with its own braces
    // because writeStartAndEnd is true.
    if (object.author != null) {
      jsonGenerator.writeFieldName("author");
      COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_THEME_MODEL_DESIGNER__JSONOBJECTMAPPER.serialize(object.author, jsonGenerator, true);
    }
    if (object.carousel_icon != null) {
      jsonGenerator.writeStringField("carousel_icon", object.carousel_icon);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.download_url != null) {
      jsonGenerator.writeStringField("download_url", object.download_url);
    }
    if (object.extra_image_googleplay1 != null) {
      jsonGenerator.writeStringField("extra_image_googleplay1", object.extra_image_googleplay1);
    }
    if (object.extra_image_googleplay2 != null) {
      jsonGenerator.writeStringField("extra_image_googleplay2", object.extra_image_googleplay2);
    }
    if (object.extra_image_googleplay3 != null) {
      jsonGenerator.writeStringField("extra_image_googleplay3", object.extra_image_googleplay3);
    }
    if (object.extra_image_googleplay4 != null) {
      jsonGenerator.writeStringField("extra_image_googleplay4", object.extra_image_googleplay4);
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    // Primitive fields are always written, so a Theme whose input lacked these keys is written out
    // with 0, 0.0 or false for them.
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("isLocalData", object.isLocalData);
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeNumberField("noadZipSize", object.noadZipSize);
    if (object.pkg_name != null) {
      jsonGenerator.writeStringField("pkg_name", object.pkg_name);
    }
    if (object.preview != null) {
      jsonGenerator.writeStringField("preview", object.preview);
    }
    if (object.previewCompress != null) {
      jsonGenerator.writeStringField("previewCompress", object.previewCompress);
    }
    jsonGenerator.writeNumberField("priority", object.priority);
    if (object.pushBanner != null) {
      jsonGenerator.writeStringField("pushBanner", object.pushBanner);
    }
    if (object.pushIcon != null) {
      jsonGenerator.writeStringField("pushIcon", object.pushIcon);
    }
    if (object.size != null) {
      jsonGenerator.writeStringField("size", object.size);
    }
    jsonGenerator.writeNumberField("start_num", object.start_num);
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    // vip is written through isVIP(), which returns the vip field, so the key mirrors the value
    // that parseField read.
    jsonGenerator.writeBooleanField("vip", object.isVIP());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
