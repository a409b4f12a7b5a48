// Stand-in for the info.ishared.widget library (no registry serves it): LabelView as a plain TextView badge.
package info.ishared.widget.labelview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/** setText and setBackgroundColor are TextView's own. */
public class LabelView extends TextView {
    public LabelView(Context context) {
        super(context);
    }

    /** Takes the label off the view it sits in; does nothing if it sits in none. */
    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
