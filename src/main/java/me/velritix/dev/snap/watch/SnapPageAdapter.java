/*
 * Feeds a pager one SnapVideoFragment per snap, all built up front in the constructor with their
 * list position, so getItem always returns the same instance for a position.
 */
package me.velritix.dev.snap.watch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.models.Snap;

public class SnapPageAdapter extends FragmentPagerAdapter {

    private List<Snap> snaps;
    private List<SnapVideoFragment> snapVideoFragments;

    SnapPageAdapter(FragmentManager fm, List<Snap> snaps) {
        super(fm);
        this.snaps = snaps;
        this.snapVideoFragments = new ArrayList<>();
        for(int i=0; i< snaps.size(); i++) {
            snapVideoFragments.add(SnapVideoFragment.newInstance(snaps.get(i),i));
        }
    }

    @Override
    public int getCount() {
        return snaps.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie in 0 to getCount() minus 1; the list index equals the idx given to
        // that fragment.
        return snapVideoFragments.get(position);
    }
}
