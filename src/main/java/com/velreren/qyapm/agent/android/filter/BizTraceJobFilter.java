/*
 * Overrides the no-argument filter. It logs "apm switch not open" through Logger.d4 when the agent
 * is not started or its main switch is off, and returns false either way.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

/**
 *
 *   增加业务埋点管理
 */
public class BizTraceJobFilter extends Filter {

    @Override
    public boolean filter() {
        // result is true when either the started check or the switch check fails.
        boolean result = QyApm.isStarted() && QyApm.isQyapmSwitch() ? false : true;
        if (result) {
            Logger.d4("apm switch not open");
        }
        return false;
    }
}
