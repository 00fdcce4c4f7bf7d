package me.velritix.dev;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

/**
 * Home: tab 0 shows the friends, tab 1 the timeline.
 */
public class MainActivity extends AppCompatActivity {

    public static TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_friends));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_timeline));
    }
}
