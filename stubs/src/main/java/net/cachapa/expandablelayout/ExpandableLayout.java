// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout): a FrameLayout that folds its content away.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    public interface State {
        int COLLAPSED = 0, COLLAPSING = 1, EXPANDING = 2, EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private OnExpansionUpdateListener listener;
    /**
     * This starts expanded and reads no XML attributes, where the library takes its start state
     * from el_expanded, collapsed by default.
     */
    private float fraction = 1f;
    private int state = State.EXPANDED;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return state == State.EXPANDED || state == State.EXPANDING;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!isExpanded());
    }

    // Immediate change: the content is laid out at full height or at height 0 and GONE.
    private void setExpanded(boolean expand) {
        // The listener gets only EXPANDED or COLLAPSED with fraction 1 or 0, never COLLAPSING or
        // EXPANDING, while the library animates the fraction over a duration.
        fraction = expand ? 1f : 0f;
        state = expand ? State.EXPANDED : State.COLLAPSED;
        setVisibility(expand ? VISIBLE : GONE);
        requestLayout();
        if (listener != null) listener.onExpansionUpdate(fraction, state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * fraction));
    }
}
