/*
 * Holds one channel as Gson parses it from the server's JSON. Each field is filled from the key
 * named in its SerializedName annotation, and a key missing from the reply leaves that field null.
 * With getters only and no setters, values come solely from parsing.
 */
package com.welrelia.vdropcorporateexecutive.data.models;

import com.google.gson.annotations.SerializedName;

public class Channel {
    /**
     * The annotations repeat the field names, so renaming a field keeps its JSON key.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("bannerImage")
    private String bannerImage;
    @SerializedName("description")
    private String description;
    @SerializedName("instruction")
    private String instruction;
    @SerializedName("smallPrint")
    private String smallPrint;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getDescription() {
        return description;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getSmallPrint() {
        return smallPrint;
    }
}
