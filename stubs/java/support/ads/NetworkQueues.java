/*
 * Stand-in for support.ads.NetworkQueues, an ad helper that no registry serves.
 * It only records which button-ad blocks were asked for.
 */
package support.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class NetworkQueues {
    /** Every button-ad block id asked for, in order. */
    public static final List<String> requested = new ArrayList<>();

    public static void loadButtonAd(Context context, String blockId) {
        requested.add(blockId);
    }
}
