/*
 * Shows the home screen and routes its button clicks: the store button runs Market239747 directly,
 * and every other button opens an app screen through Navigator, so the interstitial helper decides
 * when that screen starts. MivorioActivity.onCreate calls the overridden hooks to set the layout,
 * install the toolbar and ask isParentReachable whether Up is shown, and the Up handler walks
 * getParentClassNamesArray in order.
 */
package com.mivorio.dev604137.app619734;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The home screen: one button for each of the app's screens and the store link.
 */
public class Activity000 extends MivorioActivity implements View.OnClickListener {
    /**
     * Static and stateless, so one instance serves every Activity000.
     */
    private static ActivityHelper helper = new ActivityHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout and toolbar, so the findViewById calls below must come
        // after it.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        findViewById(R.id.gallery_button).setOnClickListener(this);
        findViewById(R.id.custompage614732_button).setOnClickListener(this);
        findViewById(R.id.custompage614733_button).setOnClickListener(this);
        findViewById(R.id.market_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.market_button) {
            // Runs without Navigator, so the store link never waits on an interstitial.
            new Market239747().runIntent(this);
        } else if (id == R.id.gallery_button) {
            Navigator.startActivity(this, new Intent(this, Gallery142369.class));
        } else if (id == R.id.custompage614732_button) {
            Navigator.startActivity(this, new Intent(this, Custompage614732.class));
        } else {
            Navigator.startActivity(this, new Intent(this, Custompage614733.class));
        }
    }

    @Override
    protected boolean isParentReachable() {
        // Up shows only when the app's navigation_style is "material" and the first entry of
        // activity_000_classes is not Activity000 itself.
        return helper.canReachParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // MivorioActivity's Up handler tries these class names in order and starts the first one
        // that loads.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
