package com.pribenor.syzg.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the book/chapter tree list: books are roots (level 0) with chapters as children.
 */
public class TreeElement {

    private String id;
    private String caption;
    private boolean hasChild;
    private boolean expanded;
    private int level;
    private TreeElement parent;
    private List<TreeElement> childList = new ArrayList<TreeElement>();
    /**
     * Drawable ids drawn before the row to indent it.
     */
    private List<Integer> list_tree_space = new ArrayList<Integer>();

    public TreeElement(String id, String title, String caption, boolean hasChild, boolean hasParent) {
        this.id = id;
        this.caption = caption;
        this.hasChild = hasChild;
    }

    /**
     * Adds child below this node, with this node as its parent; expanding sets its level.
     */
    public void addChild(TreeElement child) {
        child.parent = this;
        childList.add(child);
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeElement getParent() {
        return parent;
    }

    public List<TreeElement> getChildList() {
        return childList;
    }

    public List<Integer> getList_tree_space() {
        return list_tree_space;
    }
}
