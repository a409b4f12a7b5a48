// Stand-in for the info.ishared.widget library (no registry serves it): AlertView's click callback.
package info.ishared.widget.alertview;

public interface OnItemClickListener {
    /**
     * @param o        the AlertView whose button was pressed
     * @param position destructive then other buttons counted from 0; the cancel button is -1
     */
    void onItemClick(Object o, int position);
}
