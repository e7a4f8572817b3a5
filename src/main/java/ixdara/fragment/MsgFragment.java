/*
 * Shows one type of message for the current user in a ListView and reloads them from the server
 * each time the fragment starts. GetMessageTask fills the shared datalist and builds a
 * MessageAdapter over it. The adapter's buttons start ChangeStateTask or DeleteMsgTask, which each
 * post one change and then edit datalist and refresh the adapter. Every task sends its request off
 * the main thread through post, handles the reply on the main thread, and skips the reply if the
 * fragment has lost its activity. After a load or a change, the host MyMessageActivity gets a show
 * or hide call chosen by whether any message still has state 0.
 */
package ixdara.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.MyMessageActivity;
import com.melnevel.ixdara.eventbook.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyMessage;
import ixdara.myclass.OkHttpClientManager;

public class MsgFragment extends Fragment {

    /**
     * Set from the arguments in onCreate, sent to the server as the msgType parameter, and
     * compared with GLOBALVALUE.MSG_FRIEND to pick which of the host's methods to call.
     */
    private int MsgType;
    private ListView listview;
    private TextView tvnull;
    private MessageAdapter adapter;
    /**
     * Holds the messages shown; the adapter and all three tasks read and change it on the main
     * thread, and GetMessageTask swaps in a new list on each load.
     */
    private List<MyMessage> datalist;
    /**
     * Inflated once in onCreate and returned from every onCreateView call.
     */
    private View curview;

    public MsgFragment() {

    }

    /**
     * The type is put in the arguments Bundle, so a fragment the system recreates keeps it.
     */
    public static MsgFragment newInstance(int msgtype) {
        MsgFragment curfm = new MsgFragment();
        Bundle args = new Bundle();
        args.putInt("msgType", msgtype);
        curfm.setArguments(args);
        return curfm;
    }

    public void setMsgType(int type) {
        this.MsgType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be made through newInstance: without arguments getArguments()
        // returns null and this call throws.
        setMsgType(getArguments().getInt("msgType"));
        // The view is inflated once here, not in onCreateView. The activity must already be
        // attached, and R.id.listfragment must exist in its layout.
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        curview = inflater.inflate(R.layout.fragment_msg,(ViewGroup)getActivity().findViewById(R.id.listfragment),false);
        listview = (ListView)curview.findViewById(R.id.lvshowmessage);
        tvnull = (TextView)curview.findViewById(R.id.tv_msgnull);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh load runs on every start, so coming back to the fragment refetches the whole
        // list.
        new GetMessageTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return curview;
    }

    /**
     * Returns true as soon as any message has state 0; an empty list gives false. For states [1,
     * 0, 2] the loop stops at the second item and returns true.
     */
    private boolean CheckNeedWarn(List<MyMessage> msglist) {
        boolean needwarn = false;
        for(MyMessage mm:msglist) {
            if((mm.getState()==0)) {
                needwarn = true;
                break;
            }
        }
        return needwarn;
    }

    /**
     * Binds datalist to rows: every row gets a delete button, and type 1 rows also get agree and
     * reject buttons while at state 0, or a result label otherwise.
     */
    private class MessageAdapter extends BaseAdapter {

        /**
         * One listener serves all rows; each button carries its row position as a tag keyed by its
         * own id, set in getView. Agree and reject change the message at once and leave it to
         * ChangeStateTask to undo on failure, while delete waits for the server before removing
         * anything.
         */
        View.OnClickListener itemClicklistener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position;
                switch (v.getId()) {
                    case R.id.bt_msgagree:
                        position = (int)v.getTag(R.id.bt_msgagree);
                        // The task is built before setState, so it holds the same message object
                        // and its rollback resets that object even if positions shift later.
                        new ChangeStateTask(position, 1, datalist.get(position).getMsgid()).execute();
                        datalist.get(position).setState(1);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.bt_msgdisagree:
                        position = (int)v.getTag(R.id.bt_msgdisagree);
                        new ChangeStateTask(position, 2, datalist.get(position).getMsgid()).execute();
                        datalist.get(position).setState(2);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.bt_msgdelete:
                        position = (int)v.getTag(R.id.bt_msgdelete);
                        new DeleteMsgTask(position).execute();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Kept in each row view's tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            private Button btagree, btdisagree, btdelete;
            private TextView tvtitle, tvwarn, tvunread;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return datalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Every visibility and tag that another state may have changed is set again below,
            // since a recycled row keeps what it showed for its previous message.
            MyMessage item = datalist.get(position);
            ViewHolder viewHolder;
            if(view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_message,null);
                viewHolder = new ViewHolder();
                viewHolder.tvtitle = (TextView)view.findViewById(R.id.tvmsgtitle);
                viewHolder.tvwarn = (TextView)view.findViewById(R.id.tv_msgwarn);
                viewHolder.btagree = (Button)view.findViewById(R.id.bt_msgagree);
                viewHolder.btdisagree = (Button)view.findViewById(R.id.bt_msgdisagree);
                viewHolder.btdelete = (Button)view.findViewById(R.id.bt_msgdelete);
                viewHolder.tvunread = (TextView)view.findViewById(R.id.tv_msgunread);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvtitle.setText(item.getTitle());
            // The position tag is rewritten on each bind; a recycled button would otherwise report
            // its old row.
            viewHolder.btdelete.setTag(R.id.bt_msgdelete, position);
            viewHolder.btdelete.setOnClickListener(itemClicklistener);
            viewHolder.btdelete.setVisibility(View.VISIBLE);
            // Hidden by default and shown only for a type 1 message with state 0.
            viewHolder.tvunread.setVisibility(View.INVISIBLE);
            if(item.getType() == 1) {
                if(item.getState() == 0) {
                    viewHolder.tvunread.setVisibility(View.VISIBLE);
                    viewHolder.btagree.setVisibility(View.VISIBLE);
                    viewHolder.btdisagree.setVisibility(View.VISIBLE);
                    viewHolder.btagree.setTag(R.id.bt_msgagree, position);
                    viewHolder.btdisagree.setTag(R.id.bt_msgdisagree, position);
                    viewHolder.btagree.setOnClickListener(itemClicklistener);
                    viewHolder.btdisagree.setOnClickListener(itemClicklistener);
                    viewHolder.tvwarn.setVisibility(View.GONE);
                } else if(item.getState() == 1) {
                    viewHolder.tvwarn.setText("已同意");
                    viewHolder.tvwarn.setVisibility(View.VISIBLE);
                    viewHolder.btagree.setVisibility(View.GONE);
                    viewHolder.btdisagree.setVisibility(View.GONE);
                } else {
                    viewHolder.tvwarn.setText("已拒絕");
                    viewHolder.tvwarn.setVisibility(View.VISIBLE);
                    viewHolder.btagree.setVisibility(View.GONE);
                    viewHolder.btdisagree.setVisibility(View.GONE);
                }
            } else {
                // Types other than 1 show only the delete button.
                viewHolder.tvwarn.setVisibility(View.GONE);
                viewHolder.btagree.setVisibility(View.GONE);
                viewHolder.btdisagree.setVisibility(View.GONE);
            }
            return view;
        }
    }

    private class GetMessageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list is created for each load. The adapter built in onPostExecute reads this
            // field, so older entries never carry over; an adapter already shown is told at once.
            datalist = new ArrayList<>();
            if(adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends the user id and MsgType as text; a failed request comes back as "error"
            // through post.
            return post("app/getmessage", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID), new OkHttpClientManager.Param("msgType", MsgType + ""));
        }

        @Override
        protected void onPostExecute(String s) {
            // A task that ends after the fragment is detached stops here, before any view or
            // activity call.
            if(getActivity() == null) return;
            System.out.println("result---:>" + s);
            // Any reply other than "error" is parsed as a JSON array of objects with id, type,
            // state, title and createDate.
            if(!(s.equals("error"))) {
                try {
                    JSONArray resjson = new JSONArray(s);
                    for(int i=0;i<resjson.length();i++) {
                        JSONObject res = resjson.getJSONObject(i);
                        MyMessage msg = new MyMessage(res.getInt("id"),res.getInt("type"),res.getInt("state")
                                ,res.getString("title"), res.getString("createDate"));
                        datalist.add(msg);
                    }
                }catch (JSONException e) {
                    // On a parse error the loop stops but entries already added stay, so if the
                    // third object lacks "title" the first two are still shown.
                    e.printStackTrace();
                }
                // A new adapter is made only when there is something to show; an empty result
                // shows tvnull instead.
                if(datalist.size() > 0) {
                    adapter = new MessageAdapter();
                    listview.setAdapter(adapter);
                    if(CheckNeedWarn(datalist)) {
                        // The cast needs the host to be MyMessageActivity; which of its two
                        // methods runs depends only on whether MsgType equals MSG_FRIEND.
                        if(MsgType == GLOBALVALUE.MSG_FRIEND)
                            ((MyMessageActivity)getActivity()).ShowRNF();
                        else
                            ((MyMessageActivity)getActivity()).ShowRNC();
                    }
                } else {
                    tvnull.setVisibility(View.VISIBLE);
                }

            } else {
                Toast.makeText(getActivity(), "發生了錯誤！", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Posts a new state for one message. The adapter has already changed the message before this
     * runs, so onPostExecute only has to undo it on failure.
     */
    private class ChangeStateTask extends AsyncTask<String, Integer, String> {

        private int position;
        private int state;
        private int msgid;
        private MyMessage msg;

        public ChangeStateTask(int pos, int state, int msgid) {
            this.position = pos;
            // The message is captured here on the main thread, when the button is clicked.
            this.msg = datalist.get(pos);
            this.state = state;
            this.msgid = msgid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return post("app/changemsgstate", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID), new OkHttpClientManager.Param("msgId", msgid + ""), new OkHttpClientManager.Param("state", state + ""));
        }

        @Override
        protected void onPostExecute(String s) {
            if(getActivity() == null) return;
            System.out.println("result---:>" + s);
            // Any reply other than exactly "success", including "error" from post, counts as a
            // failure.
            if(!(s.equals("success"))) {
                // roll the optimistic state change back to unread
                msg.setState(0);
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "發生了錯誤！" + s, Toast.LENGTH_LONG).show();
            }
            // Runs after success and after failure; a failed change has put the message back at
            // state 0, so the hide call is skipped then.
            if(!CheckNeedWarn(datalist)) {
                if(MsgType == GLOBALVALUE.MSG_FRIEND)
                    ((MyMessageActivity)getActivity()).HideRNF();
                else
                    ((MyMessageActivity)getActivity()).HideRNC();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Deletes one message on the server and removes it from the list only on a "success" reply.
     */
    private class DeleteMsgTask extends AsyncTask<String, Integer, String> {

        private int position;
        private MyMessage msg;

        public DeleteMsgTask(int pos) {
            this.position = pos;
            this.msg = datalist.get(pos);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Uses the id of the message captured in the constructor, not its position.
            return post("app/deletemsg", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID), new OkHttpClientManager.Param("msgId", msg.getMsgid() + ""));
        }

        @Override
        protected void onPostExecute(String s) {
            if(getActivity() == null) return;
            System.out.println("result---:>" + s);
            if(!(s.equals("success"))) {
                Toast.makeText(getActivity(), "發生了錯誤！" + s, Toast.LENGTH_LONG).show();
            } else {
                // The message was captured when the button was clicked, so an earlier removal
                // does not shift it.
                datalist.remove(msg);
                adapter.notifyDataSetChanged();
            }
            // Deleting the last state-0 message lets the hide call run; a failed delete leaves the
            // list as it was.
            if(!CheckNeedWarn(datalist)) {
                if(MsgType == GLOBALVALUE.MSG_FRIEND)
                    ((MyMessageActivity)getActivity()).HideRNF();
                else
                    ((MyMessageActivity)getActivity()).HideRNC();
            }
            super.onPostExecute(s);
        }
    }
    
    /**
     * Posts to HTTPURL + path; a failed request gives "error".
     */
    private static String post(String path, OkHttpClientManager.Param... params) {
        try {
            // Only IOException becomes "error"; other exceptions from this call reach the task's
            // background thread.
            return OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + path, params);
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

        }
    }
    
}
