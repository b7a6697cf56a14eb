package braralia

import app.feed3.TaskCallback

/**
 * Open so each upload can pass an anonymous subclass carrying its own handlers.
 */
open class UploadCallback: TaskCallback
