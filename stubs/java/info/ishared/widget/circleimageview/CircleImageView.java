// Stand-in for the info.ishared.widget library (no registry serves it): CircleImageView as a plain ImageView.
package info.ishared.widget.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
