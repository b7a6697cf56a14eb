/*
 * Declares the UploadHelper class, which has no members or behavior.
 */
package app.upload.util

class UploadHelper {
}
