/*
 * Holds one mutable token in a singleton object. The nested editor's applyToken and setToken both
 * write that same field.
 */
package app.settings

object SharedConfig {
    @JvmField
    var token: String? = null

    fun setToken(token: String?) {
        this.token = token
    }

    val editor = ConfigEditor()

    class ConfigEditor {
        fun applyToken(token: String?) {
            SharedConfig.setToken(token)
        }

        fun setToken(token: String?) = applyToken(token)
    }
}
