/*
 * Opens the search result screen by placing a SearchResultFrontFragment into result_framelayout
 * and passing the intent's "type_name" string on as the fragment's "type_name" argument.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.alleto.huaqian.R;
import com.alleto.huaqian.fragment.SearchResultFrontFragment;

public class SearchResultActivity extends Activity {
	private String typeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_service_front);
		// Null when the intent lacks the extra; the null is passed on to the fragment unchanged.
		typeName = getIntent().getStringExtra("type_name");
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		SearchResultFrontFragment typeNameSearch = new SearchResultFrontFragment();
		Bundle data = new Bundle();
		data.putString("type_name", typeName);
		typeNameSearch.setArguments(data);
		transaction.add(R.id.result_framelayout, typeNameSearch);
		transaction.show(typeNameSearch).commit();
	}
}
