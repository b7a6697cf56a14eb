/*
 * Adds no behavior; payment callbacks use the inherited WxPayEntryActivity handling as is.
 */
package com.iqiyi.melmetor.wxapi

class WXPayEntryActivity : app.wxpay.WxPayEntryActivity() {
}
