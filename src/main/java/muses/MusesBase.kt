/*
 * Empty base type that the QoS, resource and pingback data classes extend.
 */
package muses

abstract class MusesBase
