/*
 * Wraps the JSON "files" array as a list of FileConfig entries.
 */
package model.config

import com.google.gson.annotations.SerializedName

data class ModelConfig(@SerializedName("files") val fileConfigs: List<FileConfig> = emptyList())
