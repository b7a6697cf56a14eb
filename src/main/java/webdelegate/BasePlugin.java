package webdelegate;

/**
 * The holder of a web delegate's extra configuration (webview.WebDependentDelegate.configHolder);
 * nothing is read from it yet.
 */
public class BasePlugin {
}
