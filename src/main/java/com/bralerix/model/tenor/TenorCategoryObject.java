/*
 * Each JsonField annotation names the JSON key for a field whose Java name differs, for example
 * searchterm for tenorSearchterm. Instances are Serializable.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class TenorCategoryObject implements Serializable {

    @JsonField(name = "searchterm")
    public String tenorSearchterm;
    @JsonField(name = "path")
    public String tenorPath;
    @JsonField(name = "image")
    public String tenorImage;
    @JsonField(name = "name")
    public String tenorName;

}
