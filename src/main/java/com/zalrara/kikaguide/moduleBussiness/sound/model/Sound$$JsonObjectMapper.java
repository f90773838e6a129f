/*
 * Converts Sound objects to and from JSON for LoganSquare, using a Jackson streaming parser and
 * generator. parse walks the tokens of one object and passes each key and its value to parseField,
 * which stores the converted value and ignores keys it does not know. serialize writes the same
 * keys back in alphabetical order and leaves out null strings and a null list. Entries of
 * sound_list go through the shared mapper in the static field, so both directions recurse once for
 * each child Sound.
 */
package com.zalrara.kikaguide.moduleBussiness.sound.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Sound$$JsonObjectMapper extends JsonMapper<Sound> {
  /**
   * Obtained from LoganSquare once, when the class loads, and reused for every nested element of
   * sound_list in both parse and serialize.
   */
  private static final JsonMapper<Sound> COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_SOUND_MODEL_SOUND__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sound.class);

  @Override
  public Sound parse(JsonParser showorParser) throws IOException {
    // Built before the token check so that any key missing from the input keeps its default; for
    // example, title stays "" because Sound initialises it that way.
    Sound instance = new Sound();
    // A fresh parser has no current token yet, so it is advanced once. A parser that a caller has
    // already positioned, such as the sound_list loop, is left where it is.
    if (showorParser.currentToken() == null) {
      showorParser.nextToken();
    }
    // Anything other than an object, including a JSON null, is skipped and yields null rather than
    // an empty Sound.
    if (showorParser.currentToken() != JsonToken.START_OBJECT) {
      showorParser.skipChildren();
      return null;
    }
    while (showorParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = showorParser.currentName();
      showorParser.nextToken();
      parseField(instance, fieldName, showorParser);
      // Skips the rest of any object or array value that parseField did not consume, such as one
      // under an unknown key, so the next nextToken lands on the following key or on the closing
      // brace.
      showorParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sound instance, String fieldName, JsonParser showorParser) throws IOException {
    if ("description".equals(fieldName)) {
      // getValueAsString(null) gives null when the value is a JSON null or is not a scalar. The
      // int and boolean getters below fall back to 0 and false when they cannot convert the value.
      instance.description = showorParser.getValueAsString(null);
    } else if ("detail_icon".equals(fieldName)) {
      instance.detailIcon = showorParser.getValueAsString(null);
    } else if ("download_url".equals(fieldName)) {
      instance.download_url = showorParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = showorParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = showorParser.getValueAsInt();
    } else if ("isDownloading".equals(fieldName)) {
      instance.isDownloading = showorParser.getValueAsBoolean();
    } else if ("key".equals(fieldName)) {
      instance.key = showorParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = showorParser.getValueAsString(null);
    } else if ("pkg_name".equals(fieldName)) {
      instance.pkgName = showorParser.getValueAsString(null);
    } else if ("preview".equals(fieldName)) {
      instance.preview = showorParser.getValueAsString(null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = showorParser.getValueAsInt();
    } else if ("progress".equals(fieldName)) {
      instance.progress = showorParser.getValueAsInt();
    } else if ("sound_list".equals(fieldName)) {
      if (showorParser.currentToken() == JsonToken.START_ARRAY) {
        ArrayList<Sound> collection1 = new ArrayList<Sound>();
        // Each element is parsed with the parser on its first token. An element that is not an
        // object becomes a null entry, so the list keeps the same length as the array.
        while (showorParser.nextToken() != JsonToken.END_ARRAY) {
          Sound mappedObject1 = COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_SOUND_MODEL_SOUND__JSONOBJECTMAPPER.parse(showorParser);
          collection1.add(mappedObject1);
        }
        instance.sound_list = collection1;
      } else {
        instance.sound_list = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = showorParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = showorParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.url = showorParser.getValueAsString(null);
    } else if ("vip_status".equals(fieldName)) {
      instance.vip_status = showorParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Sound object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.detailIcon != null) {
      jsonGenerator.writeStringField("detail_icon", object.detailIcon);
    }
    if (object.download_url != null) {
      jsonGenerator.writeStringField("download_url", object.download_url);
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    // Primitive fields are always written, so a Sound parsed from {} is written back with id,
    // priority, progress, type and vip_status as 0 and isDownloading as false.
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("isDownloading", object.isDownloading);
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.pkgName != null) {
      jsonGenerator.writeStringField("pkg_name", object.pkgName);
    }
    if (object.preview != null) {
      jsonGenerator.writeStringField("preview", object.preview);
    }
    jsonGenerator.writeNumberField("priority", object.priority);
    jsonGenerator.writeNumberField("progress", object.progress);
    List<Sound> lslist = object.sound_list;
    if (lslist != null) {
      jsonGenerator.writeFieldName("sound_list");
      jsonGenerator.writeStartArray();
      for (Sound lsobject : lslist) {
        // Null entries are dropped, so a list parsed from [obj, null] is written as a one-element
        // array.
        if (lsobject != null) {
          COM_KIKA_KIKAGUIDE_MODULEBUSSINESS_SOUND_MODEL_SOUND__JSONOBJECTMAPPER.serialize(lsobject, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    jsonGenerator.writeNumberField("type", object.type);
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    jsonGenerator.writeNumberField("vip_status", object.vip_status);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
