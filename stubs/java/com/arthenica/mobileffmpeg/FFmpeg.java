// Stand-in for mobile-ffmpeg, whose native libraries don't run on the JVM: each command is handed
// to the machine's ffmpeg (Debian's) on a worker thread, its progress lines go to the statistics
// callback and its exit code to the execute callback, both on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final AtomicLong nextId = new AtomicLong(3000);
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = nextId.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode = execute(executionId, arguments, main);
            main.post(() -> callback.apply(executionId, returnCode));
        }).start();
        return executionId;
    }

    static int execute(long executionId, String[] arguments, Handler main) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-nostdin"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    StatisticsCallback statistics = Config.statisticsCallback;
                    if (m.find() && statistics != null) {
                        long millis = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                                + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(m.group(4)) * 10;
                        Statistics stats = new Statistics(executionId, millis);
                        main.post(() -> statistics.apply(stats));
                    }
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }
}
