// Stand-in for the CircularTimerView library (com.uzairiqbal.circulartimerview): countdown callbacks.
package com.uzairiqbal.circulartimerview;

public interface CircularTimerListener {
    /** Returns the text shown in the circle's centre for the remaining time. */
    String updateDataOnTick(long remainingTimeInMs);

    void onTimerFinished();
}
