/*
 * Holds a length as total inches and converts it to feet, inches, decimal feet, a feet-and-inches
 * label and pixels. The zoom factor sets the pixel scale. The inch factor is the zoom divided by
 * 100, so zoom 100 draws one pixel per inch and zoom 150 draws 1.5.
 */
package com.fenrotix.mitigationphone;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class FloorObjectDimension {
    float _inchFactor = 1;
    float _zoomFactor = 100;
    /**
     * Stored as set, but getters read its absolute value, so a negative length behaves as its
     * magnitude.
     */
    float _totalInches;

    public FloorObjectDimension(float ZoomFactor){
        SetZoomFactor(ZoomFactor);
    }
    
    float GetInchFactor()
    {
    	return _inchFactor;
    }
    
    void SetInchFactor(float value)
    {
    	_inchFactor = value;
    }

    public float GetZoomFactor()
    {
        return _zoomFactor;
    }
    public void SetZoomFactor(float value)
    {
        _zoomFactor = value;
        SetInchFactor(value / 100);
    }

    public FloorObjectDimension(float Dimension, float ZoomFactor)
    {
        this(ZoomFactor);
        SetDimension(Dimension);
    }

    public int GetFeet()
    {
        return (int)Math.floor(GetTotalInches() / 12);
    }
    public void SetFeet(int value)
    {
        // Rebuilds the total from whole feet and whole inches, so any fractional inch is lost.
        SetTotalInches((value * 12) + GetInch());
    }

    
    /**
     * The fractional part is dropped, so 126.7 total inches gives 10 feet and 6 inches.
     */
    public int GetInch()
    {
        return (int)(GetTotalInches() % 12);
    }
    public void SetInch(int value)
    {
        SetTotalInches((GetFeet() * 12) + value);
    }

    
    public float GetTotalInches()
    {
        return Math.abs(_totalInches);
    }

    
    public void SetTotalInches(float value)
    {
        _totalInches = value;
    }

    

    /// <summary>
    /// Convert the inches into pixels.
    /// </summary>
    public float GetPixel()
    {
        return GetTotalInches() * GetInchFactor();
    }

    /// <summary>
    /// Convert the pixels into inches.
    /// </summary>
    public void SetPixel(float value)
    {
        // A zoom of 0 makes the inch factor 0, and this float division then gives Infinity, or NaN
        // for a value of 0.
        SetTotalInches(value / GetInchFactor());
    }

    @Override
    public String toString()
    {
        int feetNet = GetFeet();
        int inchNet = GetInch();

        if (inchNet >= 12)
        {
            feetNet += inchNet / 12;
            inchNet = inchNet % 12;

        }
        return StringUtil.toString(Integer.valueOf(feetNet)) + "'" + StringUtil.toString(Integer.valueOf(inchNet)) + "''";
    }

    //Suppose, you are setting the Inch Factor as 10 , to make more zoom. Then 
    //is it possible to recalculate the pixels.
    public void UpdatePixel()
    {
        // The net effect is to truncate the total to whole inches and make it non-negative; pixels
        // are computed on demand by GetPixel.
        SetFeet(GetFeet()); //Setting the feet will re calculate the pixels.
        SetInch(GetInch());
    }

    public float GetDimension()
    {
        return GetTotalInches() / 12;
    }

    /**
     * For example 10.5 feet is stored as 126 inches and prints as 10'6''.
     */
    public void SetDimension(float value)
    {
        SetTotalInches(value * 12);
    }
}
