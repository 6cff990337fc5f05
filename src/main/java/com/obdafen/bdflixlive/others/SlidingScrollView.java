/*
 * A ScrollView that shifts vertically by a fraction of its own height, in pixels equal to height
 * times fraction, through a yFraction getter and setter. When the height is still zero, the setter
 * stores the fraction and defers to a one-shot pre-draw listener that calls the setter again once
 * layout has run.
 */
package com.obdafen.bdflixlive.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class SlidingScrollView extends ScrollView 
{
    
    public SlidingScrollView(Context context) 
    {
        super(context);
    }

    public SlidingScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlidingScrollView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

    /**
     * Holds the latest value, including one set while waiting for layout, so the pending listener
     * applies it.
     */
    private float yFraction = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    
    public void setYFraction(float fraction) 
    {
        this.yFraction = fraction;
        
        // Not laid out yet: apply the fraction once the height is known
        if (getHeight() == 0) 
        {
            // Later calls made before layout only update yFraction, which the single pending
            // listener reads.
            if (preDrawListener == null) 
            {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() 
                {
                    @Override
                    public boolean onPreDraw() 
                    {
                        // Removed and cleared before re-applying, so it runs only once and a later
                        // call before layout can register a new one.
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        preDrawListener = null;
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            
            return;
        }
        
        // For example, a height of 600 and a fraction of 0.5 move the view 300 px down.
        float translationY = getHeight() * fraction;
        setTranslationY(translationY);
    }
    
    public float getYFraction()
    {
        return this.yFraction;
    }


}
