/*
 * Empty abstract base that declares only a public no-argument constructor.
 */
package core

/**
 * Helper父类
 */
abstract class BaseHelper {
    constructor()
}
