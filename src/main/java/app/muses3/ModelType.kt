/*
 * Three categories of loaded files: the basic so library, the basic model and the OCR model.
 */
package app.muses3

enum class ModelType {
    BASIC_SO,
    BASIC_MODEL,
    OCR_MODEL,
}
