package muses.launcher

/**
 * stepName is mutable; reassigning it changes the value for every user of that constant.
 */
enum class NavigationStep(var stepName: String) {
    /** 下一步 */
    NEXT("nextStep"),

    /** 返回 */
    BACK("back"),

    /** 取消 */
    CANCEL("cancel"),

    /** 确认 */
    CONFIRM("confirm")
}
