/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package lorvemex;

public interface DnsListener {
}
