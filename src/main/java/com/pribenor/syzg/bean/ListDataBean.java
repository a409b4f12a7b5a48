package com.pribenor.syzg.bean;

/**
 * One row of a book, chapter or question-type list. count may hold HTML; a progress of -1 hides
 * the progress bar.
 */
public class ListDataBean
{
    private String id;
    private String title;
    private String count;
    private int progress = -1;
    private String testType;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public int getProgress()
    {
        return progress;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public String getTestType()
    {
        return testType;
    }

    public void setTestType(String testType)
    {
        this.testType = testType;
    }
}
