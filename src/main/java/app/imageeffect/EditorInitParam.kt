/*
 * Carries the editor's start-up settings; every field has a default, so an empty constructor call
 * gives a principal editor with drafts disabled.
 */
package app.imageeffect

data class EditorInitParam(

    /**
     * 是否当前是否为主编，默认为是
     */
    var isPrincipalEditor: Boolean = true,
    var museMediaInfo: MuseMediaInfo? = null,
    /**
     * 当前编辑的业务类型
     */
    var businessType: String = "default",
    var isEnableDraft: Boolean = false,
    /**
     * 当前编辑的实体类型
     */
    var editDataType: Int = 1
)
