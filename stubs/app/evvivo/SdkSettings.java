// Stand-in for the AR tracking SDK's session settings (a native engine, not served): the app hands
// it on to the session unread.
package app.evvivo;

public class SdkSettings {
}
