/*
 * Reads and writes CoolFontResouce as JSON for LoganSquare with Jackson's streaming parser and
 * generator. parse walks a JSON object key by key and passes each value to parseField, which sets
 * the matching field. Unknown keys are ignored. serialize always writes the three booleans and
 * writes the id, preview and arrays only when they are non-null.
 */
package com.bralerix.coolfont.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class CoolFontResouce$$JsonObjectMapper extends JsonMapper<CoolFontResouce> {
	@Override
	public CoolFontResouce parse(JsonParser jsonParser)  throws IOException {
		CoolFontResouce instance = new CoolFontResouce();
		// At the start of a stream no token is current yet, so step onto the first one.
		if (jsonParser.currentToken() == null) {
			jsonParser.nextToken();
		}
		// Any value other than an object is skipped whole and gives null instead of an empty
		// resource.
		if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.currentName();
			// Moves from the field name onto its value, which parseField expects to be current.
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Skips a nested object or array that parseField left unread; after a parsed array the
			// parser sits on END_ARRAY, so this does nothing.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(CoolFontResouce instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("isAdded".equals(fieldName)) {
			instance.isAdded = jsonParser.getValueAsBoolean();
		} else if ("id".equals(fieldName)) {
			instance.mID = jsonParser.getValueAsString(null);
		} else if ("lowCaseArray".equals(fieldName)) {
			// A non-array value such as JSON null leaves the array null rather than empty.
			if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
				ArrayList<String> list = new ArrayList<String>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					// JSON null entries become null elements, so positions are kept on read.
					list.add(jsonParser.getValueAsString(null));
				}
				instance.setLowCaseArray(list.toArray(new String[list.size()]));
			} else {
				instance.setLowCaseArray(null);
			}
		} else if ("preview".equals(fieldName)) {
			instance.mPreview = jsonParser.getValueAsString(null);
		} else if ("supportLowCase".equals(fieldName)) {
			instance.mSupportLowCase = jsonParser.getValueAsBoolean();
		} else if ("supportUpperCase".equals(fieldName)) {
			instance.mSupportUpperCase = jsonParser.getValueAsBoolean();
		} else if ("upperCaseArray".equals(fieldName)) {
			if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
				ArrayList<String> list = new ArrayList<String>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					list.add(jsonParser.getValueAsString(null));
				}
				instance.setUpperCaseArray(list.toArray(new String[list.size()]));
			} else {
				instance.setUpperCaseArray(null);
			}
		} else if ("vip".equals(fieldName)) {
			instance.setVip(jsonParser.getValueAsBoolean());
		}
	}

	@Override
	public void serialize(CoolFontResouce object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Booleans are written every time; the string and array fields are left out when null, and
		// parse then leaves them at their defaults.
		jsonGenerator.writeBooleanField("isAdded", object.isAdded());
		if (object.getID() != null) {
			jsonGenerator.writeStringField("id", object.getID());
		}
		String[] lowCaseArray = object.getLowCaseArray();
		if (lowCaseArray != null) {
			jsonGenerator.writeFieldName("lowCaseArray");
			jsonGenerator.writeStartArray();

			for (String item : lowCaseArray) {
				// Null entries are dropped on write, so a 26-entry array with one null reads back
				// with 25 entries and shifted positions.
				if (item != null) {
					jsonGenerator.writeString(item);
				}
			}

			jsonGenerator.writeEndArray();
		}
		if (object.getPreview() != null) {
			jsonGenerator.writeStringField("preview", object.getPreview());
		}
		jsonGenerator.writeBooleanField("supportLowCase", object.isSupportLowCase());
		jsonGenerator.writeBooleanField("supportUpperCase", object.isSupportUpperCase());
		String[] upperCaseArray = object.getUpperCaseArray();
		if (upperCaseArray != null) {
			jsonGenerator.writeFieldName("upperCaseArray");
			jsonGenerator.writeStartArray();

			for (String item : upperCaseArray) {
				if (item != null) {
					jsonGenerator.writeString(item);
				}
			}

			jsonGenerator.writeEndArray();
		}
		jsonGenerator.writeBooleanField("vip", object.isVip());
		// When writeStartAndEnd is false the caller owns the enclosing object and only the fields
		// are written.
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
