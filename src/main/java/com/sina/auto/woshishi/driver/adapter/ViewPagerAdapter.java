/*
 * Shows a list of views in a ViewPager as an endless loop: the count is Integer.MAX_VALUE and each
 * position is mapped onto a view by modulo. Pages are never removed in destroyItem; instead
 * instantiateItem detaches a view from any parent before adding it, so the same View objects are
 * moved around. setViews followed by refresh swaps the content.
 */
package com.sina.auto.woshishi.driver.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;   

    public ViewPagerAdapter(List<View> views)
    {        
        this.views = views;                          
    }

    @Override
	public void startUpdate(View container)
    {
         
    }
    
    @Override
    public int getCount() {
		return Integer.MAX_VALUE;
	}

    @Override
	public Object instantiateItem(View container, int position)
    {
    	// the count is unbounded, so positions wrap around the list of views
    	int pos = position % views.size();
        // The list must not be empty, since position % 0 throws. With 3 views, position 7 gives 1;
        // a negative remainder such as -1 is shifted to 2.
        if(pos < 0) {
            pos = pos + views.size();
        }
        View view = views.get(pos);
        // A view can have only one parent, and addView throws if it still has one.
        ViewParent vp = view.getParent();
        if (vp!=null) {
            ((ViewGroup) vp).removeView(view);
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
	public boolean isViewFromObject(View view, Object object)
    {       
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view==object;   
    }

    @Override
	public void restoreState(Parcelable state, ClassLoader loader)
    {
         
    }

    @Override
	public Parcelable saveState()
    {
        return null;
    }     

    @Override
	public void finishUpdate(View container)
    {
         
    }
    
    
    @Override
	public void destroyItem(View container, int position,
			Object object) {
		// views stay attached; instantiateItem detaches a view before reusing it
	}
    
    public void setViews(List<View> views) {
    	this.views = views;
    }

    public void refresh() {
    	notifyDataSetChanged();
    }
}
