/*
 * One file part for a multipart request: form key, file name sent, and source file.
 */
package data.model

import java.io.File

data class FileInput(val key: String, val fileName: String, val file: File)
