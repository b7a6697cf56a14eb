/*
 * Empty final class with no members, so it holds no state and does nothing.
 */
package com.melmetor.imcenter.utils;

public final class ImCenterUtils {
}
