/*
 * Gson-mapped payload carrying a total part count, a list of part entries and an optional cover
 * object name suffix.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so it can be built empty and filled later.
 */
data class BraraLiaFinishInfo (

    @SerializedName("total_part_num")
    var totalPartNum: Int = 0,

    @SerializedName("part_info")
    var partInfo: MutableList<PartInfo> = mutableListOf(),

    @SerializedName("cover_object_name_suffix")
    var coverObjectNameSuffix: String? = null

)
