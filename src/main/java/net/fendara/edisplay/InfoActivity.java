/*
 * Fills the info screen with the app's name from resources and the version name read from the
 * package manager.
 */
package net.fendara.edisplay;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The info screen: the app's name and version.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        ((TextView) findViewById(R.id.ia_tv_name)).setText(R.string.app_name);
        // If the package lookup fails, the version field keeps whatever text the layout gives it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.ia_tv_version)).setText(version);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
