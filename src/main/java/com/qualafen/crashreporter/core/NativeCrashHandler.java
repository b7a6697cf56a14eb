/*
 * Declares an empty native crash handler class with no members.
 */
package com.qualafen.crashreporter.core;

public class NativeCrashHandler {
}
