package config;

/** The host's say on which url schemes a web page may open (webconfig.ConfigManager.getSchemeChecker). */
public interface SchemeChecker {

    boolean isAllowed(String scheme);
}
