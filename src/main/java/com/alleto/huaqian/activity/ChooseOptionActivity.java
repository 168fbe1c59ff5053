/*
 * Single-choice list: the caller passes a title and a list of strings, the screen shows them, and
 * tapping an item returns that string as the option extra and closes. It sends no network
 * requests, so its network callbacks are empty.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.OptionAdapter;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class ChooseOptionActivity extends TitleActivity implements View.OnClickListener {

    private ArrayList<String> options;

    private ListView listView;

    private String titleName;

    private Bundle bundle;

    /**
     * The list travels in a Bundle merged into the intent extras, and initParameter reads it back
     * from getExtras under the same key, options.
     */
    public static void actionStartForResult(Activity oriActivity, String title, ArrayList<String> options, int requestCode) {
        Intent intent = new Intent(oriActivity, ChooseOptionActivity.class);
        intent.putExtra("title", title);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("options", options);
        intent.putExtras(bundle);
        oriActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_option);
        super.onCreate(savedInstanceState);
        textCenter.setText(titleName);
        // The adapter is built over the same options list that the click handler indexes, so row
        // positions line up.
        OptionAdapter optionAdapter = new OptionAdapter(this, R.layout.item_text, options);
        listView.setAdapter(optionAdapter);
    }

    @Override
    protected void initParameter() {
        titleName = inIntent.getStringExtra("title");
        bundle = inIntent.getExtras();
        options = bundle.getStringArrayList("options");
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listView);
        super.findView();
    }

    @Override
    protected void setListener() {
        textLeft.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the tapped string itself, not its index.
                String option = options.get(position);
                Intent intent = new Intent();
                intent.putExtra("option", option);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void callBackForBeforeExecute(XtomNetTask netTask) {

    }

    @Override
    protected void callBackForFinish(XtomNetTask netTask) {

    }

    @Override
    protected void callBackForSuccess(XtomNetTask netTask, Object result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textLeft:
                // Back closes without a result, so the caller receives RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }

    }

}
