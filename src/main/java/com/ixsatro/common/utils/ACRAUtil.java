/*
 * Sets up ACRA so that crashes are captured without asking the user and written to a local error
 * log rather than sent anywhere. initAcra builds the configuration, initializes ACRA with it, and
 * installs CrashReportSender as the only sender. When a report arrives, the sender joins selected
 * fields into labelled text sections and hands the text to ErrorLogUtils.
 */
package com.ixsatro.common.utils;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRAUtil {
    public static final String ERROR_DIR = "/sdcard/ixsatro/.error/";

    /**
     * ACRA collects these fields for each report. The sender below writes only STACK_TRACE,
     * DROPBOX, DUMPSYS_MEMINFO and LOGCAT, so a field must appear both here and in send to reach
     * the log.
     */
    private static ReportField[] REPORT_FIELDS = { ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
            ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.BRAND, ReportField.STACK_TRACE,
            ReportField.LOGCAT, ReportField.DROPBOX, ReportField.DUMPSYS_MEMINFO };

    public static void initAcra(Application app) {
        ACRAConfiguration config = new ACRAConfiguration();
        try {
            config.setMode(ReportingInteractionMode.SILENT);
        } catch (ACRAConfigurationException e) {
            e.printStackTrace();
        }

        config.setCustomReportContent(REPORT_FIELDS);
        // The logcat option -t 10000 keeps only the most recent 10000 lines, and -v time prefixes
        // each line with a timestamp.
        config.setLogcatArguments(new String[] { "-t", "10000", "-v", "time" });
        ACRA.init(app, config, true);
        ErrorReporter actra = ACRA.getErrorReporter();
        // The default senders are removed first, which leaves CrashReportSender as the only
        // destination for reports.
        actra.removeAllReportSenders();
        actra.setReportSender(new CrashReportSender(app.getApplicationContext()));
    }

    /**
     * 将崩溃信息写入本地错误文件
     */
    static class CrashReportSender implements ReportSender {
        private final Context context;

        public CrashReportSender(Context context) {
            this.context = context;
        }

        @Override
        public void send(Context context, CrashReportData report) throws ReportSenderException {
            try {
                StringBuffer sb = new StringBuffer();
                if (report.get(ReportField.STACK_TRACE) != null) {
                    sb.append("STACK_TRACE").append("\n");
                    sb.append(report.get(ReportField.STACK_TRACE) + "\n");
                }
                if (report.get(ReportField.DROPBOX) != null) {
                    sb.append("DROPBOX").append("\n");
                    sb.append(report.get(ReportField.DROPBOX) + "\n");
                }
                if (report.get(ReportField.DUMPSYS_MEMINFO) != null) {
                    sb.append("DUMPSYS_MEMINFO").append("\n");
                    sb.append(report.get(ReportField.DUMPSYS_MEMINFO) + "\n");
                }
                if (report.get(ReportField.LOGCAT) != null) {
                    sb.append("LOGCAT").append("\n");
                    sb.append(report.get(ReportField.LOGCAT));
                }
                ErrorLogUtils.writeErrorLog(sb);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
