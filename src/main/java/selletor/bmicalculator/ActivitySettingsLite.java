/*
 * Settings screen that shows two switches bound to the app's MyPreferences store and writes each
 * toggle to it as soon as it changes. The "Save changes" button and the toolbar's up arrow only
 * close the screen, because nothing is held back for a later save.
 */
package selletor.bmicalculator;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;

import selletor.bmicalculator.utils.MyPreferences;
import selletor.bmicalculator.utils.Utility;

public class ActivitySettingsLite extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_lite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This plain title is replaced two lines below by the styled title from
        // Utility.getCustomString, so the styled one is what shows.
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utility.getCustomString(this, "Settings", Color.WHITE));

        // Declared final so the anonymous listeners below can capture it; both switches read from
        // and write to this one instance.
        final MyPreferences settingsPreferences = new MyPreferences(this);

        SwitchCompat chkFullCrop = (SwitchCompat) findViewById(R.id.chkFullCrop);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write the value straight back.
        chkFullCrop.setChecked(settingsPreferences.isFullCropEnabled());
        chkFullCrop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved immediately on every toggle, so leaving the screen by any route keeps the
                // change.
                settingsPreferences.setFullCropEnabled(isChecked);
            }
        });

        SwitchCompat chkClear = (SwitchCompat) findViewById(R.id.chkClear);
        chkClear.setChecked(settingsPreferences.isClearEnabled());
        chkClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsPreferences.setClearEnabled(isChecked);
            }
        });

        Button btnSaveChanges = (Button) findViewById(R.id.btnSaveChanges);
        btnSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the activity; the switch listeners have already saved everything.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back key, and the item is still passed to super
        // afterwards.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
