package modulecore;

/** Hands out the module registered under a name, or null. */
public interface IModuleProvider {
    Object get(String moduleName);
}
