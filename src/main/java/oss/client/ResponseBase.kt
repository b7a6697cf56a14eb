/*
 * Abstract response base that carries an ObjectMetadata, which is a new, empty one by default.
 */
package oss.client

abstract class ResponseBase(var metadata: ObjectMetadata = ObjectMetadata())
