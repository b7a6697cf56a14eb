/*
 * Runs edit commands and records them on a back stack, telling an optional listener before and
 * after each one. push never touches forwardStack, while clearAll empties both stacks.
 */
package app.history;

import java.util.Stack;

import callback.EditLifecycleListener;

import editor.EffectCommand;

public class NavigationHistory {
    public EditLifecycleListener interceptor;
    public Stack<EffectCommand> backStack = new Stack<>();

    public Stack<EffectCommand> forwardStack = new Stack<>();

    public NavigationHistory(EditLifecycleListener chargeInterceptor) {
        this.interceptor = chargeInterceptor;
    }

    public void clearAll() {
        if (!this.backStack.empty()) {
            this.backStack.clear();
        }
        if (this.forwardStack.empty()) {
            return;
        }
        this.forwardStack.clear();
    }

    /**
     * The order is fixed: beforeExecute, execute, record, afterExecute. If execute throws, the
     * command is not recorded and afterExecute is not called.
     */
    public void push(EffectCommand effectCommand) {
        EditLifecycleListener chargeInterceptor = this.interceptor;
        if (chargeInterceptor != null) {
            chargeInterceptor.beforeExecute(effectCommand.commandInfo);
        }
        effectCommand.execute();
        this.backStack.push(effectCommand);
        EditLifecycleListener chargeInterceptor2 = this.interceptor;
        if (chargeInterceptor2 == null) {
            return;
        }
        chargeInterceptor2.afterExecute(effectCommand.commandInfo);
    }
}
