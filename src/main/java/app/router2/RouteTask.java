/*
 * Template for a route job whose work subclasses supply through executeImpl.
 */
package app.router2;

public abstract class RouteTask {

    public void execute() {
        executeImpl();
    }

    public abstract void executeImpl();
}
