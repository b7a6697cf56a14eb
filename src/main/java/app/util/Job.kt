package app.util

/** The coroutine job that a flow view may hold; kotlinx's Job. */
typealias Job = kotlinx.coroutines.Job
