package android.content;

/**
 * Stand-in for the sync adapter base class of old Android (platform internals), with the member
 * its subclasses use.
 */
public abstract class TempProviderSyncAdapter {

    /** Sync state a subclass keeps between runs. */
    public static class SyncData {
    }
}
