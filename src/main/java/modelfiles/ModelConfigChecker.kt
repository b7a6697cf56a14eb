/*
 * Validates a model directory. It must hold config.json, and each file that config lists must
 * exist beside it with the listed MD5. Any failure throws IllegalStateException naming the
 * directory, the file or the wrong hash.
 */
package modelfiles

import app.media.md5
import app.media.util2.child
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import model.config.ModelConfig

fun File.checkModelConfig() {
    check(isDirectory) { "$name is not a directory" }

    val configFile = child(this, "config.json")
    check(configFile.exists()) { "config.json does not exist" }

    val type = object : TypeToken<ModelConfig>() {}.type
    val config = Gson().fromJson<ModelConfig>(configFile.readText(), type)
    config.fileConfigs.forEach { fileConfig ->
        val file = child(this, fileConfig.name)
        check(file.exists()) { "${file.toString()} does not exist" }

        val md5 = file.md5()
        check(md5 == fileConfig.md5) { "invalid file: ${fileConfig.name}, wrong md5: $md5" }
    }
}
