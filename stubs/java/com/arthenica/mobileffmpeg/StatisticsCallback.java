// Stand-in for mobile-ffmpeg's statistics callback (see FFmpeg).
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
