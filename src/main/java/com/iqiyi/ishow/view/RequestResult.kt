/*
 * Two-state outcome of a request: SUCCESSFUL or FAILED.
 */
package com.iqiyi.ishow.view

enum class RequestResult {
    SUCCESSFUL, FAILED
}
