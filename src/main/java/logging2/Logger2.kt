package logging2

/**
 * Each call logs to app.log3.Logger2 first, then to a fresh logger from loggerFactory.
 */
object Logger2 {

    /**
     * Defaults to no-op loggers, so only app.log3.Logger2 gets output until this is replaced.
     */
    var loggerFactory: LoggerFactory = object : LoggerFactory {
        override fun createInfoLogger(): InfoLogger {
            return NoopInfoLogger()
        }

        override fun createErrorLogger(): ErrorLogger {
            return NoopErrorLogger()
        }
    };

    fun error(module: String?, exception: Exception?) {
        // 记录错误日志
        app.log3.Logger2.error(module, exception)
        loggerFactory.createErrorLogger().logError(module, exception)
    }

    fun info(module: String?, info: Any?) {
        app.log3.Logger2.info(module, info)
        loggerFactory.createInfoLogger().logInfo(module, info)
    }
}
