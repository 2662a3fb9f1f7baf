/*
 * Only compile-time constant strings live here, with no state or behaviour, so callers read the
 * ids statically without creating an instance.
 */
package stretching.stretch.splits.flexibilitytraining.Subs;

/**
 * Product ids of the subscriptions and the one-time purchase. The workout screens read the
 * "MyPrfSplits" flag stored under each id; nothing in this app sets them.
 */
public class SubsActivity {
    public static final String monthlyId = "monthly";
    public static final String biyearlyId = "biyearly";
    public static final String yearlyId = "yearly";
    public static final String proId = "pro";
}
