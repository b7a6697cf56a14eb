package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

/** Filters out every network record while the agent is not started or its master switch is off. */
public class NetworkCommonFilter extends Filter {

    @Override
    public boolean filter() {
        boolean result = !(QyApm.isStarted() && QyApm.isQyapmSwitch());
        if (result) {
            Logger.d4("apm switch not open");
        }
        return result;
    }
}
