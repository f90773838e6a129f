// Stand-in for the Chartboost ad SDK (not served by any registry): one session's id, duration, count and event counts.
package com.chartboost.sdk.impl;

public class SessionReport {

    private final String sessionId;
    private final long sessionDuration;
    private final int sessionCount;
    private final int errorCount;
    private final int completionCount;
    private final int impressionCount;

    public SessionReport(String sessionId, long sessionDuration, int sessionCount, int errorCount,
            int completionCount, int impressionCount) {
        this.sessionId = sessionId;
        this.sessionDuration = sessionDuration;
        this.sessionCount = sessionCount;
        this.errorCount = errorCount;
        this.completionCount = completionCount;
        this.impressionCount = impressionCount;
    }
}
