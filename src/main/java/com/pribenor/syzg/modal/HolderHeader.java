/*
 * Holds public references to a header's views so that code such as the fragment's initViews can
 * show, hide or retitle them directly.
 */
package com.pribenor.syzg.modal;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HolderHeader {

    public RelativeLayout hContainer;
    public ImageView headLeftIcon;
    public TextView headLeftTv;
    public TextView headTitleTv;
    public Button headRightTv;
    public TextView lineLeft;
    public TextView lineRight;

}
