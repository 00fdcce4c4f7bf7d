/*
 * Asks the presenter for the snaps of the channel named by the "channelId" extra, then shows one
 * SnapVideoFragment per snap in a ViewPager. Selecting a page plays that fragment and stops the
 * rest. When a fragment reports that it is done, the pager moves on. After the last snap, or when
 * there are none, the activity finishes.
 */
package me.velritix.dev.snap.watch;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.Snap;

/**
 * Plays a friend's snaps (the "channelId" extra) one after another, a page each; the last one
 * closes the screen.
 */
public class SnapWatchActivity extends AppCompatActivity implements ISnapWatchView,
        SnapVideoFragment.OnSnapCompleteListener {

    public static final String EXTRA_CHANNEL = "channelId";

    private SnapWatchPresenter presenter;
    private ViewPager pager;
    private SnapPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_watch);
        pager = (ViewPager) findViewById(R.id.snap_watch_pager);
        presenter = new SnapWatchPresenter(this);
        presenter.loadSnaps(getIntent().getStringExtra(EXTRA_CHANNEL));
    }

    @Override
    public void showSnaps(List<Snap> snaps) {
        // An empty list closes the screen at once instead of showing an empty pager.
        if (snaps.isEmpty()) {
            finish();
            return;
        }
        adapter = new SnapPageAdapter(getSupportFragmentManager(), snaps);
        // Each fragment reports back through onComplete, which advances the pager.
        for (int i = 0; i < adapter.getCount(); i++) {
            ((SnapVideoFragment) adapter.getItem(i)).setOnSnapCompleteListener(this);
        }
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    SnapVideoFragment fragment = (SnapVideoFragment) adapter.getItem(i);
                    if (i == position) {
                        fragment.play();
                    } else {
                        fragment.stop();
                    }
                }
            }
        });
    }

    @Override
    public void onComplete(int idx) {
        // With 3 snaps, idx 1 moves to page 2; idx 2 fails 3 < 3, so the screen finishes.
        if (idx + 1 < adapter.getCount()) {
            pager.setCurrentItem(idx + 1);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
