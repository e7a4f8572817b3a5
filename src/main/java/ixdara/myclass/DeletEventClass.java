/*
 * Builds and shows a two-item menu dialog for one event as soon as it is constructed. Picking the
 * first item posts a delete request from a background task. That request goes to one of two
 * endpoints, chosen by the event's type, and sends the event id and the global user id. The
 * server's reply code then triggers either the success callback, which receives the same event
 * object, or a toast.
 */
package ixdara.myclass;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import me.drakeet.materialdialog.MaterialDialog;

import ixdara.global.GLOBALVALUE;

public class DeletEventClass {

    private Context context;
    /**
     * Invoked only when the server replies exactly "1".
     */
    private SuccessAction successAction;
    /**
     * Kept as a field so the item click listener can dismiss the dialog it belongs to.
     */
    private MaterialDialog alert;
    private MainEvent curevent;

    /**
     * Shows the dialog straight away, so a caller needs no separate show step. The context must be
     * able to host a dialog.
     */
    public DeletEventClass(Context context, MainEvent event, SuccessAction sa) {
        this.context = context;
        this.curevent = event;
        this.successAction = sa;
        initDialog();
    }

    private void initDialog() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        adapter.add("刪除活動");
        adapter.add("取消");
        ListView listview = new ListView(context);
        listview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 8 dp to pixels and rounds half up. At density 2.0 this gives 8 * 2.0 + 0.5 =
        // 16.5, which truncates to 16 px.
        int paddingsize = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        listview.setPadding(0, paddingsize, 0, paddingsize);
        listview.setDividerHeight(2);
        listview.setAdapter(adapter);
        alert = new MaterialDialog(context).setContentView(listview);
        alert.show();
        // 设置item的点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 1 is the second item, the cancel label, and it only closes the dialog.
                // Any other position, which here can only be 0, closes it and starts the delete.
                if (position == 1) {
                    alert.dismiss();
                } else {
                    alert.dismiss();
                    // A new task instance is created per click, because an AsyncTask can be
                    // executed only once.
                    new DeleteEventTask().execute();
                }
            }
        });
    }

    public interface SuccessAction {
        void successDelete(MainEvent event);
    }

    private class DeleteEventTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String res;
            try {
                // Type 0 goes to app_event_delete and any other type goes to app_imevent_delete.
                // Both get the same two parameters.
                if (curevent.getType() == 0) {
                    res = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app_event_delete", new OkHttpClientManager.Param("eventId", curevent.getEventId() + ""), new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
                } else {
                    res = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app_imevent_delete", new OkHttpClientManager.Param("eventId", curevent.getEventId() + ""), new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
                }
            } catch (Exception e) {
                // Any exception becomes the marker "error", which lands in the default branch
                // below and shows the generic error toast.
                e.printStackTrace();
                res = "error";
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("DeleteEventTask result--:>" + s);
            // Runs on the UI thread after the background call. "1" means success, "2" and "3" show
            // specific messages, and every other reply, including "error", shows the generic
            // message.
            switch (s) {
                case "1":
                    successAction.successDelete(curevent);
                    break;
                case "2":
                    Toast.makeText(context, "沒有此活動", Toast.LENGTH_SHORT).show();
                    break;
                case "3":
                    Toast.makeText(context, "沒有此活動的刪除權限", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, "發生了錯誤", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
