// Stand-in for mobile-ffmpeg's Statistics (see FFmpeg): the media time a run has reached.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final long time;

    public Statistics(long executionId, long time) {
        this.executionId = executionId;
        this.time = time;
    }

    public long getExecutionId() {
        return executionId;
    }

    public int getTime() {
        return (int) time;
    }

    @Override
    public String toString() {
        return "Statistics{executionId=" + executionId + ", time=" + time + "}";
    }
}
