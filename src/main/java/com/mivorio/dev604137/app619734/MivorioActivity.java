package com.mivorio.dev604137.app619734;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import adstub.AdNetwork;

/**
 * Base of every screen: applies the detail theme overrides, sets the layout and its toolbar, and
 * handles Up by starting the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Ads that become ready after this screen was created are loaded then.
        if (!AdNetwork.isReady()) {
            AdNetwork.addReadyListener(delayedAdLoad);
        }
    }

    @Override
    protected void onDestroy() {
        AdNetwork.removeReadyListener(delayedAdLoad);
        super.onDestroy();
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public void onDelayedAdLoad() {
    }

    /**
     * Up starts the first parent class that loads, on top of the task, and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent intent = new Intent(this, Class.forName(className));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ActivityHelper {
        /**
         * Up applies when the app uses the given navigation style and the activity is not its own
         * parent.
         */
        public boolean canReachParent(Activity activity, String navigationStyle) {
            if (!navigationStyle.equals(activity.getString(R.string.navigation_style))) {
                return false;
            }
            String[] parents = ((MivorioActivity) activity).getParentClassNamesArray();
            return parents.length > 0 && !parents[0].equals(activity.getClass().getName());
        }
    }
}
