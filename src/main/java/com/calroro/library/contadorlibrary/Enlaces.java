/*
 * Preference screen built from a links XML resource. Clicking the "moventia" entry opens its
 * summary text as a URL through an ACTION_VIEW intent.
 */
package com.calroro.library.contadorlibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;


public class Enlaces extends PreferenceActivity {

    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(Xml.links_preference);
        Preference pref = findPreference("moventia");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The summary must hold a parseable URL; returning false leaves the click to the
                // default preference handling as well.
                openUrl(preference.getSummary().toString());
                return false;
            }
        });
    }
}
