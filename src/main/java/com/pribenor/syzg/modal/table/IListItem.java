package com.pribenor.syzg.modal.table;

/**
 * <p>
 * <em>Summary:</em>点击列表item效果回调接口
 * </p>
 * 
 */
public interface IListItem {

    /**
     * <p>
     * <em>功能说明:</em><br/>
     * 设置该listItem是否可以点击
     * </p>
     */
    public void setClickable(boolean isClickable);

    /**
     * <p>
     * <em>功能说明:</em> 返回当前listItem是否可以点击
     * </p>
     */
    public boolean isClickable();
}
