/*
 * Shows the About screen. It puts the app name from the resources and this package's version name
 * into the layout, and gives the toolbar an up arrow that closes the screen.
 */
package com.talnodex.comboplayer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The About screen: shows the app's name and version.
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);

        // toolbar is not declared here, so it is a field inherited through BaseActivity.
        toolbar = (Toolbar) findViewById(R.id.toolbar_app_info);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView nameTextView = (TextView) findViewById(R.id.txt_app_name_info);
        nameTextView.setText(R.string.app_name);

        TextView versionTextView = (TextView) findViewById(R.id.txt_version_info);
        try {
            // The version name of the app's own package; if the lookup throws, the view keeps the
            // text the layout gave it.
            versionTextView.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled above; finish returns to the screen below instead of
        // starting a new one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
