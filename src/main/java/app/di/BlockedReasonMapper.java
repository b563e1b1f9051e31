/*
 * Turns an Integer code into an AccessStatus.BlockedReason, falling back to BLOCKED_REASON_UNKNOWN
 * when fromNumber finds no match.
 */
package app.di;

public final class BlockedReasonMapper implements ValueConverter {
    @Override
    public final Object convert(Object inp) {
        AccessStatus.BlockedReason val = AccessStatus.BlockedReason.fromNumber((Integer) inp);
        if (val == null) {
            val = AccessStatus.BlockedReason.BLOCKED_REASON_UNKNOWN;
        }
        return val;
    }
}
