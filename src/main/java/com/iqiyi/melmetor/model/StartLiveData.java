/*
 * Declares no fields, so any payload parsed into it yields an empty object.
 */
package com.iqiyi.melmetor.model;

public class StartLiveData {
}
