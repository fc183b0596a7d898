package unnamed;

public final class Timestamp implements InstantConvertible {

    public final long seconds;
    public final int nanos;

    public Timestamp(int nanos, long seconds) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    @Override
    public final EpochInstant toInstant() {
        EpochInstant min = EpochInstant.MIN;
        EpochInstant min2 = EpochInstant.MIN;
        long minSeconds = min2.epochSeconds;
        long epochSecond = this.seconds;
        if (epochSecond >= minSeconds) {
            EpochInstant max = EpochInstant.MAX;
            if (epochSecond <= max.epochSeconds) {
                long nanoAdjustment = this.nanos;
                // Floor division of the nanoseconds into whole seconds
                long secondsCarry = nanoAdjustment / 1000000000;
                if ((nanoAdjustment ^ 1000000000) < 0 && secondsCarry * 1000000000 != nanoAdjustment) {
                    secondsCarry -= 1;
                }
                long carry = secondsCarry;
                long totalSeconds = epochSecond + carry;
                if ((epochSecond ^ totalSeconds) >= 0 || (carry ^ epochSecond) < 0) {
                    if (totalSeconds < -31557014167219200L) {
                        return min2;
                    }
                    if (totalSeconds > 31556889864403199L) {
                        return max;
                    }
                } else if (epochSecond > 0) {
                    return max;
                } else {
                    return min2;
                }
                // Floor modulo keeps the nanosecond part non-negative
                long nanoRemainder = nanoAdjustment % 1000000000;
                return new EpochInstant((int) (nanoRemainder + ((((nanoRemainder ^ 1000000000) & (-nanoRemainder | nanoRemainder)) >> 63) & 1000000000)), totalSeconds);
            }
        }
        throw new InstantRangeException("The parsed date is outside the range representable by Instant (Unix epoch second " + epochSecond + ")");
    }
}
