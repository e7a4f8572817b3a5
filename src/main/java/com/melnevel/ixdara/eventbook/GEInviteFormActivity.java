/*
 * Loads the registration form for the event named by the "eventId" extra, lets the user fill it
 * in, validates it and submits it. GetFormItemTask fetches the items into dataList. Each row's
 * edit text writes typed text back into its item through a per-holder TextWatcher, and empty
 * nickName, email and phoneNumber fields are prefilled from the "userdata" preferences. Tapping a
 * toolbar menu item checks the required and format rules, and SubmitFormTask then posts every
 * item's name and content with the user and event ids. A "success" reply sets a result code and
 * finishes the activity.
 */
package com.melnevel.ixdara.eventbook;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.FormItem;
import ixdara.myclass.OkHttpClientManager;

public class GEInviteFormActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private List<FormItem> dataList;
    private FormRecycleAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private int eventId;
    private SharedPreferences mysp;
    private final int BackFromForm=2088;
    /**
     * Result code given to setResult after the server accepts the form.
     */
    private final int BackFromFormResult=2089;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geinvite_form);
        initview();
        // Assigned before initdata attaches the adapter, so the preferences exist by the time rows
        // are bound and prefilled.
        mysp=getSharedPreferences("userdata",MODE_PRIVATE);
        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_form, menu);
        return true;
    }
    public void initview()
    {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_eventform));
        setSupportActionBar(toolbar);
        recyclerView=(RecyclerView)findViewById(R.id.rv_iform);

        // Checks items in list order and stops at the first failure with a toast; for example, an
        // item with isNeed 1 and empty content shows the required warning and nothing is sent.
        // Returns false on every path, and only a full pass starts SubmitFormTask.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                for(int i=0;i<dataList.size();i++)
                {
                    if(dataList.get(i).getIsNeed()==1&& TextUtils.isEmpty(dataList.get(i).getContent()))
                    {
                        Toast.makeText(GEInviteFormActivity.this,getString(R.string.warn_formrequired),Toast.LENGTH_SHORT).show();
                        return false;
                    }else{
                        FormItem tempItem=dataList.get(i);
                        String title=tempItem.getName();
                        // Format checks apply only to non-empty content, so an optional email or
                        // phone field left blank passes.
                        if(!TextUtils.isEmpty(dataList.get(i).getContent())){
                            if(title.equals("email")&&!GLOBALVALUE.isEmail(dataList.get(i).getContent()))
                            {
                                Toast.makeText(GEInviteFormActivity.this,getString(R.string.warn_email_format),Toast.LENGTH_SHORT).show();
                                return false;
                            }else if(title.equals("phoneNumber")&&!GLOBALVALUE.isPhone(dataList.get(i).getContent()))
                            {
                                Toast.makeText(GEInviteFormActivity.this,getString(R.string.warn_phone_fromat),Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }


                    }
                }
                new SubmitFormTask().execute();
                return false;
            }
        });
    }
    public void initdata()
    {
        // Falls back to 0 when the starting intent carries no "eventId" extra.
        eventId=getIntent().getIntExtra("eventId",0);
        dataList=new ArrayList<>();
        adapter=new FormRecycleAdapter();
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        new GetFormItemTask().execute();

    }
    private class FormRecycleAdapter extends RecyclerView.Adapter<FormRecycleAdapter.ViewHolder>{


        @Override
        public FormRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formitem,parent,false);
            // Each holder gets its own watcher, created once and pointed at a new position on
            // every bind.
            return new ViewHolder(v,new MyCustomEditTextListener());
        }

        @Override
        public void onBindViewHolder(FormRecycleAdapter.ViewHolder holder, int position) {
            FormItem mformitem=dataList.get(position);
            holder.materialEditText.setHint(mformitem.getTitle());
            holder.materialEditText.setFloatingLabelText(mformitem.getTitle());
            holder.materialEditText.setHelperTextAlwaysShown(true);
            if(mformitem.getIsNeed()==1)
            {
                holder.materialEditText.setHelperText(getString(R.string.title_required));
            }else {
                holder.materialEditText.setHelperText(null);
            }
            // Must come before setText below, because setText fires onTextChanged, which writes
            // into dataList at the watcher's position; in the other order, a recycled holder would
            // copy this text into the item it showed before.
            holder.myCustomEditTextListener.updatePosition(position);
            // Prefills only items with no content yet. For example, an "email" item with empty
            // content and a stored "userMail" of "null" gets an empty field, and through the
            // watcher its content is set to that shown text.
            if(mformitem.getContent().length()==0)
            {
                switch (mformitem.getName())
                {
                    case "nickName":

                        holder.materialEditText.setText(mysp.getString("name",""));
                        break;
                    case "email":
                        holder.materialEditText.setText(mysp.getString("userMail","").equals("null")?"":mysp.getString("userMail",""));
                        break;
                    case "phoneNumber":
                        holder.materialEditText.setText(mysp.getString("phoneNumber","").equals("null")?"":mysp.getString("phoneNumber",""));
                        break;
                    default:
                        holder.materialEditText.setText(mformitem.getContent());
                        break;
                }
            }else{
                holder.materialEditText.setText(mformitem.getContent());
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            MaterialEditText materialEditText;
            public MyCustomEditTextListener myCustomEditTextListener;
            public ViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
                super(itemView);
                materialEditText = (MaterialEditText) itemView.findViewById(R.id.et_item_form);
                this.myCustomEditTextListener = myCustomEditTextListener;
                materialEditText.addTextChangedListener(myCustomEditTextListener);
            }
        }
        /**
         * Copies the whole current text into the bound item on each change, so dataList holds
         * exactly what the fields show, including prefilled values.
         */
        private class MyCustomEditTextListener implements TextWatcher {
            private int position;

            public void updatePosition(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dataList.get(position).setContent(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no op
            }
        }
    }
    private class GetFormItemTask extends AsyncTask<String,String,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread, so the list is emptied before the background request starts.
            dataList.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            String s;
            try {
                s=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getformitem",new OkHttpClientManager.Param("eventId",""+eventId));
            } catch (IOException e) {
                s="error";
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("jieding response"+s.toString());
            if(!s.equals("error")){
                try {
                    JSONArray ja=new JSONArray(s);
                    for(int i=0;i<ja.length();i++)
                    {
                        JSONObject jo=ja.getJSONObject(i);
                        // Title is shown as hint and label, name is the post key and the item's
                        // content field, and the "request" int is the third constructor argument.
                        FormItem mformItem=new FormItem(jo.getString("title"),jo.getString("name"),jo.getInt("request"));
                        dataList.add(mformItem);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(GEInviteFormActivity.this,getString(R.string.error_network),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class SubmitFormTask extends AsyncTask<String,String,String>
    {

        @Override
        protected String doInBackground(String... params) {
            // Parameters come from dataList in row order, followed by userId and eventId; for
            // example, nickName and email items give four parameters in total.
            List<OkHttpClientManager.Param> listp=new ArrayList<>();
            for(int i=0;i<dataList.size();i++)
            {
                listp.add(new OkHttpClientManager.Param(dataList.get(i).getName(),dataList.get(i).getContent()));
            }
            listp.add(new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID));
            listp.add(new OkHttpClientManager.Param("eventId",""+eventId));
            // The array is sized to the list, so toArray fills it and returns it.
            OkHttpClientManager.Param[] postParams=new OkHttpClientManager.Param[listp.size()];
            postParams=listp.toArray(postParams);
            String result;
            try {
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/submitform",postParams);
            } catch (IOException e) {
                result="error";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("result of form--:>"+s);
            // Only the exact body "success" counts as accepted; any other reply, including the
            // "error" sentinel, shows the network toast and keeps the form open.
            if(s.equals("success"))
            {
                Toast.makeText(GEInviteFormActivity.this,getString(R.string.success_submitform),Toast.LENGTH_LONG).show();
                GEInviteFormActivity.this.setResult(BackFromFormResult);
                GEInviteFormActivity.this.finish();
            }else {
                Toast.makeText(GEInviteFormActivity.this,getString(R.string.error_network),Toast.LENGTH_SHORT).show();
            }
        }
    }


}
