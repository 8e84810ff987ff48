/*
 * Settings screen where the user picks a daily or weekly cleaning interval and whether subfolders
 * are included. Both choices are read from the "PREFS" preferences on creation and kept in the
 * intervalMethod and includeSubfolders fields. They are written back with apply() as soon as a
 * button or the switch changes them, and NotificationService reads the same keys when the alarm
 * fires. The info text always joins the current interval with the current subfolder choice, so
 * each handler that changes either value redraws it. Up and Back both open ProgramActivity and
 * finish this screen.
 */
package com.bridaro.autofoldercleaner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

public class IntervalActivity extends AppCompatActivity {

	Button b_interval_day, b_interval_week;
	TextView tv_info;
	SwitchCompat sw_subfolders;

	String intervalMethod;
	boolean includeSubfolders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interval);

		// ToolBar
		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Moves the action bar title into the toolbar's own TextView and clears the built-in
		// title, so the title appears once.
		TextView textView = toolbar.findViewById(R.id.my_toolbar_title);
		textView.setText(getSupportActionBar().getTitle());
		getSupportActionBar().setTitle(null);

		// Get Data
		SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
		// These defaults match the ones in NotificationService: daily, with subfolders, when
		// nothing has been saved yet.
		intervalMethod = prefs.getString("intervalMethod", "EVERY_DAY");
		includeSubfolders = prefs.getBoolean("includeSubfolders", true);

		// TextView Info
		tv_info = findViewById(R.id.tv_info);
		// A stored value other than the two known ones leaves tv_info with its layout text.
		switch (intervalMethod) {
			case "EVERY_DAY":
				if (includeSubfolders)
					tv_info.setText(getString(R.string.text_info_interval_day, getString(R.string.text_including)));
				else
					tv_info.setText(getString(R.string.text_info_interval_day, getString(R.string.text_excluding)));
				break;
			case "EVERY_WEEK":
				if (includeSubfolders)
					tv_info.setText(getString(R.string.text_info_interval_week, getString(R.string.text_including)));
				else
					tv_info.setText(getString(R.string.text_info_interval_week, getString(R.string.text_excluding)));
				break;
		}

		// Button DAY
		b_interval_day = findViewById(R.id.b_interval_day);
		b_interval_week = findViewById(R.id.b_interval_week);
		b_interval_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the includeSubfolders field, so a switch change made earlier on this screen
				// shows in the text.
				if (includeSubfolders)
					tv_info.setText(getString(R.string.text_info_interval_day, getString(R.string.text_including)));
				else
					tv_info.setText(getString(R.string.text_info_interval_day, getString(R.string.text_excluding)));

				// Updating the field lets the switch listener redraw the text for the newly chosen
				// interval.
				intervalMethod = "EVERY_DAY";
				SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("intervalMethod", intervalMethod);
				// apply() writes to disk in the background, but the in-memory preferences already
				// hold the new value for the next read.
				editor.apply();

				Toast.makeText(IntervalActivity.this, R.string.toast_interval, Toast.LENGTH_SHORT).show();
			}
		});

		// Button WEEK
		b_interval_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (includeSubfolders)
					tv_info.setText(getString(R.string.text_info_interval_week, getString(R.string.text_including)));
				else
					tv_info.setText(getString(R.string.text_info_interval_week, getString(R.string.text_excluding)));

				intervalMethod = "EVERY_WEEK";
				SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("intervalMethod", intervalMethod);
				editor.apply();

				Toast.makeText(IntervalActivity.this, R.string.toast_interval, Toast.LENGTH_SHORT).show();
			}
		});

		// SWITCH SUBFOLDERS
		sw_subfolders = findViewById(R.id.sw_subfolders);
		// Set before the listener is attached, so restoring the saved state does not fire a write.
		sw_subfolders.setChecked(includeSubfolders);
		sw_subfolders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				includeSubfolders = isChecked;
				SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("includeSubfolders", includeSubfolders);
				editor.apply();
				// Redraws using the interval held in the field. After any button press this
				// matches the stored value.
				switch (intervalMethod) {
					case "EVERY_DAY":
						if (includeSubfolders)
							tv_info.setText(getString(R.string.text_info_interval_day, getString(R.string.text_including)));
						else
							tv_info.setText(getString(R.string.text_info_interval_day, getString(R.string.text_excluding)));
						break;
					case "EVERY_WEEK":
						if (includeSubfolders)
							tv_info.setText(getString(R.string.text_info_interval_week, getString(R.string.text_including)));
						else
							tv_info.setText(getString(R.string.text_info_interval_week, getString(R.string.text_excluding)));
						break;
				}
			}
		});
	}

	// ToolBar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Starts ProgramActivity explicitly instead of relying on the back stack, then
				// closes this screen.
				startActivity(new Intent(getApplicationContext(), ProgramActivity.class));
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Back
	@Override
	public void onBackPressed() {
		// Same path as the toolbar Up button, so both exits behave alike.
		startActivity(new Intent(getApplicationContext(), ProgramActivity.class));
		finish();
	}
}
