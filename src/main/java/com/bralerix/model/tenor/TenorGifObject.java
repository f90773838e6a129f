/*
 * GIF model whose fields take their JSON keys from the JsonField names. media is a list of maps
 * from string keys to TenorMediaObject values. The class is Serializable.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@JsonObject
public class TenorGifObject implements Serializable {

    @JsonField(name = "id")
    public String tenorId;
    @JsonField(name = "media")
    public List<HashMap<String, TenorMediaObject>> tenorMedia;
    @JsonField(name = "url")
    public String tenorUrl;
    @JsonField(name = "itemurl")
    public String tenorItemUtl;
    @JsonField(name = "title")
    public String tenorTitle;

}
