/*
 * Shows stored push messages in a list, reloading them from the local database each time the
 * screen resumes, and sends Back to HomeActivity rather than to the previous screen.
 */
package com.belrevik.livenewst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.LazyAdapter;
import com.belrevik.livenewst.model.GcmMessage;
import com.belrevik.livenewst.sqlite.GcmMessageDataSource;

import java.util.LinkedList;

/** The push messages received, newest first. */
public class GCMmessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcmmessage);
        setTitle("Notifications");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GcmMessageDataSource datasource = new GcmMessageDataSource(this);
        datasource.open();
        // Copied into a new list before close(), so the adapter keeps its rows after the database
        // is closed.
        LinkedList<GcmMessage> messages = new LinkedList<>(datasource.get("100"));
        datasource.close();
        ((ListView) findViewById(R.id.lvMessages)).setAdapter(new LazyAdapter(this, messages, "inbox"));
    }

    @Override
    public void onBackPressed() {
        // finish() removes this screen, so it does not stay on the stack beneath the new
        // HomeActivity.
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }
}
