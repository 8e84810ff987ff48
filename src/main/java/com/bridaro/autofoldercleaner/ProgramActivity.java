/*
 * Main screen: lists each folder URI saved through FilesHandler, plus one trailing empty item that
 * PathAdapter draws as the ad row. A picked folder is kept with persistable read and write access
 * and appended to the file, and a long press rewrites the file without that row. Both paths end in
 * showList, which rebuilds pathItems from the file and then sets or cancels the alarm to match.
 */
package com.bridaro.autofoldercleaner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved folders, adds them through the system folder picker and removes them on a long
 * press. The daily alarm runs while at least one folder is saved.
 */
public class ProgramActivity extends AppCompatActivity {

	static final int REQUEST_FOLDER = 1;

	ListView lv_paths;
	Button b_add, b_interval;

	/**
	 * Rebuilt by showList. Its last element is always the empty ad item, so the folders sit at
	 * indices 0 to size-2.
	 */
	List<PathItem> pathItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);

		// ToolBar
		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		TextView textView = toolbar.findViewById(R.id.my_toolbar_title);
		textView.setText(getSupportActionBar().getTitle());
		getSupportActionBar().setTitle(null);

		new NotificationHandler(this).cancelNotification();

		// ListView: a long press on a folder row removes its line. The last row is the ad.
		lv_paths = findViewById(R.id.lv_paths);
		lv_paths.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == pathItems.size() - 1)
					return false;
				StringBuilder text = new StringBuilder();
				// Writes back every folder except the pressed one and stops before the ad item.
				// For example, with folders A and B plus the ad (size 3), a press on 0 writes
				// "B\n".
				for (int i = 0; i < pathItems.size() - 1; i++)
					if (i != position)
						text.append(pathItems.get(i).getPath()).append("\n");
				new FilesHandler(ProgramActivity.this).writeFile(text.toString());
				showList();
				return true;
			}
		});

		// Button ADD
		b_add = findViewById(R.id.b_add);
		b_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_FOLDER);
			}
		});

		// Button INTERVAL
		b_interval = findViewById(R.id.b_interval);
		b_interval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), IntervalActivity.class));
				finish();
			}
		});

		showList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri treeUri = data.getData();
			// Without a persisted grant the URI stops working after a restart, so later cleans
			// could not reach the folder.
			getContentResolver().takePersistableUriPermission(treeUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// Saved as the tree's own document URI, "/tree/a:b/document/a:b", which PathAdapter
			// turns into the readable path.
			Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
			FilesHandler filesHandler = new FilesHandler(this);
			// There is no duplicate check: picking the same folder twice stores two lines and
			// shows two rows.
			filesHandler.writeFile(filesHandler.readFile() + folderUri + "\n");
			showList();
		}
	}

	private void showList() {
		pathItems = new ArrayList<>();
		// split already drops trailing empty pieces. This check also skips blank or
		// whitespace-only lines inside the text, so "a\n\nb\n" gives two items.
		for (String line : new FilesHandler(this).readFile().split("\n"))
			if (!line.trim().equals(""))
				pathItems.add(new PathItem(line));

		if (pathItems.isEmpty())
			new AlarmHandler(this).cancelAlarmManager();
		else
			new AlarmHandler(this).setAlarmManager();

		// One more item for the ad row, so that the ad never takes a folder's place.
		pathItems.add(new PathItem(""));
		lv_paths.setAdapter(new PathAdapter(this, R.layout.item_path, pathItems));
	}
}
