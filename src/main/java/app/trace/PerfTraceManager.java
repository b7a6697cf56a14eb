/*
 * Keeps one login trace at a time in a lazily created singleton. startTrace creates a fresh
 * PerfTraceBean, endTrace or finishWithResult fold a LoginErrorReporter's result into it, and
 * submitTrace hands its data to NetworkJobManager. An int status moves from idle to started to
 * finished and becomes invalid after a submit; submitTrace refuses the idle and invalid states.
 * Only instance creation is synchronized.
 */
package app.trace;

import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import activity.PassportSession;

import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerfTraceManager {

    /**
     * Static, but overwritten from AccountSettings each time an instance is constructed, so it
     * stays true until getInstance first runs.
     */
    public static boolean traceEnabled = true;

    public int status;
    public volatile static PerfTraceManager sInstance;
    public PerfTraceBean currentBean;

    public static PerfTraceManager getInstance() {
        // Double-checked creation relies on sInstance being volatile, so another thread never sees
        // a partly built manager.
        if (sInstance == null) {
            synchronized (PerfTraceManager.class) {
                if (sInstance == null) {
                    sInstance = new PerfTraceManager();
                }
            }
        }
        return sInstance;
    }

    public PerfTraceManager() {
        traceEnabled = AccountSettings.isTraceEnabled();
        LogUtil2.info("PBTraceManager--> ", " traceSwitch is " + traceEnabled);
        status = TraceKeys.STATUS_IDLE;
    }

    public void endTrace(LoginErrorReporter reporter) {
        // Applies the result and submits in one step; submitTrace still checks status, so
        // startTrace must have run first.
        if (currentBean == null || !traceEnabled) {
            return;
        }
        currentBean.applyResult(reporter);
        submitTrace(currentBean);
    }

    public void finishWithResult(LoginErrorReporter reporter) {
        if (currentBean == null || !traceEnabled) {
            return;
        }
        // Marks the trace finished and records the result without submitting; a later submitTrace
        // or endTrace sends it.
        status = TraceKeys.STATUS_FINISHED;
        currentBean.applyResult(reporter);
    }

    public void markFinished(LoginErrorReporter reporter) {
        // Changes status even when tracing is off or no bean exists, unlike the other methods
        // here.
        status = TraceKeys.STATUS_FINISHED;
    }

    public void startTrace(String loginType) {
        if (!traceEnabled) {
            return;
        }
        // Replaces any unsubmitted bean, whose data is then dropped.
        currentBean = new PerfTraceBean();
        currentBean.setLoginType(loginType);
        currentBean.setStartTime(System.currentTimeMillis());
        status = TraceKeys.STATUS_STARTED;
    }


    public final void submitTrace(PerfTraceBean bean) {
        if (bean == null || bean.getPerformanceDataList() == null || !traceEnabled) {
            LogUtil2.info("PBTraceManager--> ", " currentBean is null");
            return;
        }
        if (status == TraceKeys.STATUS_IDLE || status == TraceKeys.STATUS_INVALID) {
            LogUtil2.info("PBTraceManager--> ", " status is invalid");
            return;
        }
        int size = bean.getPerformanceDataList().size();
        if (size == 0) {
            LogUtil2.info("PBTraceManager--> ", " performance size is 0");
            return;
        }
        try {
            // A single entry is sent as one merged map. With more entries, all but the last are
            // sent unchanged and the last is replaced by toMap, which already merges it; for
            // example, three entries give [e0, e1, toMap()].
            if (size == 1) {
                NetworkJobManager.getInstance().collectBizTrace(bean.toMap());
            } else {
                List<HashMap<String, Object>> newList = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    if (index < size - 1) {
                        newList.add(bean.getPerformanceDataList().get(index));
                    } else {
                        newList.add(bean.toMap());
                    }
                }
                NetworkJobManager.getInstance().collectBizTrace(newList);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Reached even after a caught exception, so a failed send still invalidates the trace and
        // clears currentBean, even when the bean passed in was a different one.
        status = TraceKeys.STATUS_INVALID;
        currentBean = null;
    }

    public void logLoginResult(String lastPage, String lastRpage, String lastBlock, LoginErrorReporter reporter, String error) {
        // Logs only for the plogin rpage with a non-null reporter; the error argument appears only
        // in this log.
        if ("plogin".equals(lastRpage) && reporter != null) {
            LogUtil2.debug("***********************"
                    + "\n" + "login result : " + error
                    + "\n" + "login username : " + reporter.getLoginUsername()
                    + "\n" + "login from page : " + PassportSession.getInstance().getUserId()
                    + "\n" + "last page : " + lastPage
                    + "\n" + "login type : " + lastBlock
                    + "\n" + "rpage list : " + reporter.getRpageList()
                    + "\n" + "url list : " + reporter.getUrlList()
                    + "\n" + "code list : " + reporter.getCodeList()
                    + "\n" + "error message : " + reporter.getErrorMessage()
                    + "\n" + "last code : " + reporter.getLastCode()
                    + "\n" + "last error info : " + reporter.getLastErrorInfo()
                    + "\n");
        }
    }

}
