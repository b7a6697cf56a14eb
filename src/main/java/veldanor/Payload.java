/*
 * Empty data type returned by Worker.getPayload; it declares no members.
 */
package veldanor;

public class Payload {
}
