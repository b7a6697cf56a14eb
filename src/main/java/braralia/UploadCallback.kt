package braralia

import app.feed3.TaskCallback

/**
 * Abstract so each upload passes an anonymous subclass carrying its own handlers.
 */
abstract class UploadCallback: TaskCallback
