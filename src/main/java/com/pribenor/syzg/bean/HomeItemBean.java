package com.pribenor.syzg.bean;

/**
 * One tile of the home grid: its label and drawable id.
 */
public class HomeItemBean
{
    private String text;
    private int icon;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getIcon()
    {
        return icon;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }
}
