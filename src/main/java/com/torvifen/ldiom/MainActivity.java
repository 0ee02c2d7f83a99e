/*
 * Main screen: a button opens today's idiom page, and a list shows every idiom saved by
 * LdiomService with its state. Both open WebViewActivity with request code 1, and any result
 * reloads the list from the database, so changes made on that page show up.
 */
package com.torvifen.ldiom;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.fenraro.ldiom_lib.R;
import com.torvifen.ldiom.sqllite.LdiomService;

public class MainActivity extends BaseActivity {
	private LdiomService service = new LdiomService(MainActivity.this);
	private SimpleCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title layout is applied after the content view, which completes the feature
		// that BaseActivity requested.
		setContentView(R.layout.main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		// 每日一成语
		findViewById(R.id.mybutton1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, WebViewActivity.class), 1);
			}
		});

		// 已试听的成语
		adapter = new SimpleCursorAdapter(this, R.layout.list_content, service.findall(),
				new String[] { "titleName", "titleState" },
				new int[] { R.id.idiom_name, R.id.idiom_state });
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
				intent.putExtra("titleName", cursor.getString(cursor.getColumnIndex("titleName")));
				intent.putExtra("titleContent", cursor.getString(cursor.getColumnIndex("titleContent")));
				intent.putExtra("titleUrl", cursor.getString(cursor.getColumnIndex("titleUrl")));
				// id is the row's _id, which SimpleCursorAdapter needs the cursor to contain; it
				// is passed on as a string.
				intent.putExtra("titleId", String.valueOf(id));
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// changeCursor swaps in a fresh query and closes the old cursor; this happens for every
		// result code.
		adapter.changeCursor(service.findall());
	}
}
