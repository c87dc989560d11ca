// Stand-in for the CircularTimerView library (com.uzairiqbal.circulartimerview): unit of the countdown length.
package com.uzairiqbal.circulartimerview;

public enum TimeFormatEnum {
    MILLIS(1L), SECONDS(1000L), MINUTES(60_000L), HOUR(3_600_000L);

    final long ms;

    TimeFormatEnum(long ms) {
        this.ms = ms;
    }
}
