/*
 * Gson model for one downloadable resource entry: its id, resource, download url and md5, material
 * version, FenvaNix model list and split flag.
 */
package model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceConfig {

    @SerializedName("id")
    public Long moduleId;

    @SerializedName("resource")
    public String resource;

    @SerializedName("url")
    public String url;

    @SerializedName("md5")
    public String md5;

    @SerializedName("material_version")
    public String materialVersion;

    @SerializedName("model_list")
    public List<FenvaNix> modelList;

    //是否把so拆到单独的包
    @SerializedName("enable_split_so")
    public Integer enableSplitSo;

}
