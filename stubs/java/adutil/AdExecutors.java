// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): its background thread.
package adutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdExecutors {
    public static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
}
