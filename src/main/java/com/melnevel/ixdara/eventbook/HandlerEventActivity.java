/*
 * Popup offering a delete: the delete button finishes with result code 2010, the cancel button
 * finishes without setting a result, and any touch the buttons do not take also closes it.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class HandlerEventActivity extends Activity {
    private Button btdelete;
    private Button btcancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handler_event);
        btdelete= (Button) findViewById(R.id.sh_delete);
        btdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2010);
                finish();
            }
        });

        btcancel= (Button) findViewById(R.id.sh_cancle);
        btcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view handled reach here, such as taps outside the buttons, so
        // these close the popup with no result.
        finish();
        return super.onTouchEvent(event);
    }
}
