package app.media

import java.io.File

// md5 in the call form that takes the file or text as its argument.

fun md5(file: File): String = file.md5()

fun md5(text: String): String = text.md5()
