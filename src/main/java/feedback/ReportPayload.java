/*
 * Collects the fields of one report through setters and sends them as a pingback through
 * PingbackReporter.sendVideoPlayerNum, with the block key from RoomStats. The dialog variant sends
 * only the type and status, with detail, target and content set to null and "1" as the last
 * argument. The submit variant sends every field with "13", then resets the payload for the next
 * report.
 */
package feedback;

import analytics.PingbackReporter;
import app.account2.RoomStats;

/**
 * 举报数据
 **/
public class ReportPayload {

    /**
     * 举报分类
     */
    public String reportType;
    /**
     * 举报内容
     */
    public String reportContent;
    /**
     * 举报目标
     */
    public String reportTarget;
    /**
     * 举报详情
     */
    public String reportDetail;
    /**
     * 举报状态
     */
    public String reportStatus = "0";

    /**
     * Restores the initial state, including status "0" rather than null, so a reused payload
     * starts out like a new one.
     */
    public final void clearFields() {
        reportType = null;
        reportDetail = null;
        reportContent = null;
        reportTarget = null;
        reportStatus = "0";
    }

    /**
     * 举报提交/dialog弹出 上报
     *
     * @param isDialog 是否是举报对话框弹出上报 true 是 false 否
     */
    public void submitReport(String block, String report, boolean isDialog) {
        PingbackReporter.sendVideoPlayerNum(
                block, RoomStats.getInstance().getBlockKey(), report,
                reportStatus, reportType, isDialog ? null : reportDetail,
                isDialog ? null : reportTarget, isDialog ? null : reportContent,
                isDialog ? "1" : "13");
        if (!isDialog) {
            clearFields();
        }
    }

    public void setReportDetail(String reportDetail) {
        this.reportDetail = reportDetail;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportTarget(String reportTarget) {
        this.reportTarget = reportTarget;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
