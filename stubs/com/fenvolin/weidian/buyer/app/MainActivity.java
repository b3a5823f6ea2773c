package com.fenvolin.weidian.buyer.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.android.wdb.homepage.ui.HomePageFragment2;

/**
 * Stand-in for the buyer app's launcher (not here): its home tab shows this module's HomePageFragment2,
 * and a tap on the tab while it is shown calls onTabRefresh(), as the app's tab bar does.
 */
public class MainActivity extends AppCompatActivity {

    private HomePageFragment2 homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView homeTab = new TextView(this);
        homeTab.setText("首页");
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.onTabRefresh();
            }
        });
        root.addView(homeTab);
        setContentView(root);
        homeFragment = new HomePageFragment2();
        getSupportFragmentManager().beginTransaction().add(content.getId(), homeFragment).commitNow();
    }
}
