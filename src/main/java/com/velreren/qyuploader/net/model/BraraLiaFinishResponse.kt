/*
 * Gson-mapped result holding a file id and optional path, plus an optional id and path for a cover
 * file.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class BraraLiaFinishResponse(

        @SerializedName("file_id")
        var fileId: String,

        @SerializedName("yunpan_path")
        var yunpanPath: String?,

        @SerializedName("cover_file_id")
        var coverFileId: String?,

        @SerializedName("cover_yunpan_path")
        var coverYunpanPath: String?
)
