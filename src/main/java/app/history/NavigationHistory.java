package app.history;

import java.util.Stack;

import charge.ChargeInterceptor;

import editor.EffectCommand;

public class NavigationHistory {
    public ChargeInterceptor interceptor;
    public Stack<EffectCommand> backStack = new Stack<>();

    public Stack<EffectCommand> forwardStack = new Stack<>();

    public NavigationHistory(ChargeInterceptor chargeInterceptor) {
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

    public void push(EffectCommand effectCommand) {
        ChargeInterceptor chargeInterceptor = this.interceptor;
        if (chargeInterceptor != null) {
            chargeInterceptor.beforeExecute(effectCommand.commandInfo);
        }
        effectCommand.execute();
        this.backStack.push(effectCommand);
        ChargeInterceptor chargeInterceptor2 = this.interceptor;
        if (chargeInterceptor2 == null) {
            return;
        }
        chargeInterceptor2.afterExecute(effectCommand.commandInfo);
    }
}
