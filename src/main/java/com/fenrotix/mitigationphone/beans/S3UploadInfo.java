/*
 * Holds the details for one upload: a presigned URL, an id, a thumbnail URL and the largest
 * thumbnail width and height. These are kept as plain values with no checks.
 */
package com.fenrotix.mitigationphone.beans;

public class S3UploadInfo
{
    /**
     * The two size limits are ints that read 0 until set. Nothing here gives their unit or
     * enforces them.
     */
    private int maxThummnailWidth;
    private int maxThumNailHeight;
    private String preSignedUrl;
    private String id;
    private String thumnailUrl;

    /**
     * The accessor names keep the field spellings maxThummnailWidth, maxThumNailHeight and
     * thumnailUrl, so callers must use them exactly.
     */
    public void setMaxThummnailWidth(int maxThummnailWidth)
    {
        this.maxThummnailWidth = maxThummnailWidth;
    }


    public int getMaxThummnailWidth()
    {
        return maxThummnailWidth;
    }

    public void setMaxThumNailHeight(int maxThumNailHeight)
    {
        this.maxThumNailHeight = maxThumNailHeight;
    }

    public int getMaxThumNailHeight()
    {
        return maxThumNailHeight;
    }


    public void setThumnailUrl(String thumnailUrl)
    {
        this.thumnailUrl = thumnailUrl;
    }


    public String getThumnailUrl()
    {
        return thumnailUrl;
    }


    public void setId(String id)
    {
        this.id = id;
    }


    public String getId()
    {
        return id;
    }


    public void setPreSignedUrl(String preSignedUrl)
    {
        this.preSignedUrl = preSignedUrl;
    }


    public String getPreSignedUrl()
    {
        return preSignedUrl;
    }

}
