/*
 * Records a ViewPager, its page names and the canonical class name of the pager's context, which
 * is captured at construction. Equality compares only that activity name, so records for two
 * different pagers in the same activity are equal.
 */
package io.draveza.service.main.e;

import android.support.v4.view.ViewPager;

public class ViewPagerRecord {
    private ViewPager pager;
    private String[] pageNames;
    private String activityName;

    public ViewPagerRecord(ViewPager pager, String[] pageNames) {
        this.pager = pager;
        this.pageNames = pageNames;
        this.activityName = pager.getContext().getClass().getCanonicalName();
    }

    public String getActivityName() {
        return activityName;
    }

    public ViewPager getPager() {
        return pager;
    }

    public String[] getPageNames() {
        return pageNames;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj instanceof ViewPagerRecord) {
                ViewPagerRecord compare = (ViewPagerRecord) obj;
                // Any exception here, such as one from a null activity name, makes the comparison
                // return false.
                if (activityName.equals(compare.getActivityName())) {
                    return true;
                }

                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return super.equals(obj);
    }
}
