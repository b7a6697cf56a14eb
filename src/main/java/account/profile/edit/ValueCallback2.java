/*
 * Callback with two methods, each receiving one string.
 */
package account.profile.edit;

public interface ValueCallback2
{
    void onDataA(String name);
    void onDataB(String value);
}
