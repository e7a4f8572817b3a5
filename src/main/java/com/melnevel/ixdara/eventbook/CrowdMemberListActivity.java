/*
 * Shows a crowd's header (logo, name, intro) and its member list, and lets the user follow or
 * unfollow members and join, leave or dissolve the crowd. Each action is an AsyncTask that posts
 * to the server through OkHttpClientManager with GLOBALVALUE.USERID. Each task shows the shared
 * progress dialog before its request and dismisses it in onPostExecute. GetCrowdMemberDataTask
 * runs once from onCreate and fills datalist, which the adapter shares, and the crowd field, and
 * sets the join and leave buttons from the user's level. Later tasks read that state, so
 * ChangeCrowdStatus(2) depends on crowd having loaded. Row taps arrive through onItemClick.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import mywidget.InputDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GECrowdMemberAdapter;
import ixdara.geclass.GEInviteFriendComparator;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GECrowd;
import ixdara.myclass.GECrowdMember;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * 群成员列表
 */

public class CrowdMemberListActivity extends AppCompatActivity implements MyItemClickListener {
    RecyclerView recyclerView;
    /**
     * This is the same list instance the adapter was given. After onCreate it is only appended to
     * and edited in place, so the adapter keeps seeing every change.
     */
    private List<GECrowdMember> datalist;
    private GECrowdMemberAdapter adapter;
    private SweetAlertDialog progressDialog;
    private Button btJoin, btLeft;
    /**
     * Taken from the "crowdId" intent extra, defaulting to 0 when absent, and sent with the load
     * request and every status change.
     */
    private int crowdId;
    GEInviteFriendComparator mfc;
    /**
     * Stays null until GetCrowdMemberDataTask parses a successful reply.
     */
    private GECrowd crowd;
    /**
     * Set only by the entry password dialog and sent as entryPassword with every ChangeCrowdStatus
     * request, including leaving. It is null until that dialog has been confirmed once.
     */
    private String crowdPassword;
    /**
     * Confirms leaving or dissolving. Its message is chosen after loading, according to the user's
     * level in the crowd.
     */
    private MaterialDialog crowdConfirmDialog = new MaterialDialog(CrowdMemberListActivity.this)
            .setTitle(R.string.title_warn)
            .setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    crowdConfirmDialog.dismiss();
                }
            })
            .setPositiveButton(R.string.title_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    crowdConfirmDialog.dismiss();
                    // Status 2 asks the server to leave. For a level-3 user, onPostExecute treats
                    // success as the crowd being deleted.
                    ChangeCrowdStatus changeCrowdStatus = new ChangeCrowdStatus(2);
                    changeCrowdStatus.execute();
                }
            });
    private ImageView imgLogo;
    private TextView tvCrowdName, tvCrowdIntro;

    private RecyclerViewHeader recyclerViewHeader;

    /**
     * Row index saved by onItemClick. The unfollow dialog's listener is created once, when the
     * field is initialised, so it reads the row from here instead of receiving it.
     */
    private int removePosition;
    MaterialDialog dialog = new MaterialDialog(CrowdMemberListActivity.this)
            .setMessage(R.string.title_confirm_unfollow)
            .setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.title_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    UnFollowTask unFollowTask = new UnFollowTask(removePosition);
                    unFollowTask.execute();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_member_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_group_list);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_crowd_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        crowdId = intent.getIntExtra("crowdId", 0);
        datalist = new ArrayList<>();
        recyclerView.addItemDecoration(new DividerItemDecoration(
                CrowdMemberListActivity.this, DividerItemDecoration.VERTICAL_LIST));
        adapter = new GECrowdMemberAdapter(CrowdMemberListActivity.this, datalist, this);
        recyclerView.setAdapter(adapter);
        recyclerViewHeader = (RecyclerViewHeader) findViewById(R.id.rvheader_crowdmember);
        recyclerViewHeader.attachTo(recyclerView);

        progressDialog = new SweetAlertDialog(CrowdMemberListActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        // Not cancelable, so the user cannot dismiss it while a request runs. Only the tasks'
        // onPostExecute methods close it.
        progressDialog.setCancelable(false);
        btJoin = (Button) findViewById(R.id.bt_crowd_join);
        btLeft = (Button) findViewById(R.id.bt_crowd_left);
        btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joining goes through a password prompt; the server checks the password.
                showEntryPasswordDialog(CrowdMemberListActivity.this);
            }
        });
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crowdConfirmDialog.show();
            }
        });
        imgLogo = (ImageView) findViewById(R.id.img_crowd_logo);
        tvCrowdName = (TextView) findViewById(R.id.tv_crowd_name);
        tvCrowdIntro = (TextView) findViewById(R.id.tv_crowd_intro);
        mfc = new GEInviteFriendComparator();
        // The data is loaded only once per activity creation, since onStart does not reload it.
        GetCrowdMemberDataTask getCrowdMemberDataTask = new GetCrowdMemberDataTask();
        getCrowdMemberDataTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            // This case is the follow button inside a row. A tap anywhere else in the row falls to
            // default and opens that member's page in UserShareActivity.
            case R.id.bt_flo_action:
                removePosition = position;
                // When isfollow is 1, a confirmation dialog is shown before unfollowing. Otherwise
                // the follow request is sent at once, without asking.
                if (datalist.get(position).getIsfollow() == 1) {
                    dialog.show();
                } else {
                    FollowTask followTask = new FollowTask(position);
                    followTask.execute();
                }
                break;
            default:
                Intent intent = new Intent(CrowdMemberListActivity.this, UserShareActivity.class);
                intent.putExtra("searchUserId", datalist.get(position).getUserId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }

    /**
     * Builds the members into templist off the UI list. datalist is touched only in onPostExecute,
     * on the UI thread, after the whole reply has parsed.
     */
    private class GetCrowdMemberDataTask extends AsyncTask<String, String, String> {

        List<GECrowdMember> templist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            templist = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                response = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getcrowdmember",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("crowdId", crowdId + ""));
            } catch (IOException e) {
                e.printStackTrace();
                // The "error" sentinel is not a JSON object, so parsing it in onPostExecute throws
                // and ends in the network-error toast.
                response = "error";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only responseStatus 88 is treated as success here and in ChangeCrowdStatus.
                if (jsonObject.getInt("responseStatus") == 88) {
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject memberJson = jsonArray.getJSONObject(i);
                        GECrowdMember crowdMember = new GECrowdMember(
                                memberJson.getInt("userId"),
                                memberJson.getString("userName"),
                                memberJson.getString("logoPath"),
                                memberJson.getString("profile"),
                                memberJson.getInt("isfollow"),
                                memberJson.getInt("isfollower")
                        );
                        String pinyin = GLOBALVALUE.getPinYin(crowdMember.getUserName());
                        // The index letter is the first character of the name's pinyin,
                        // uppercased. For example, a pinyin starting "zhang" gives "Z", while a
                        // first character outside A–Z, such as a digit, gives "#".
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            crowdMember.setSortLetters(sortString.toUpperCase());
                        } else {
                            crowdMember.setSortLetters("#");
                        }
                        templist.add(crowdMember);
                    }
                    //重新排序
                    Collections.sort(templist, mfc);
                    // crowdInfo is read before datalist is filled. If a key is missing, the
                    // JSONException leaves the list empty and shows the error toast.
                    JSONObject crowdJson = jsonObject.getJSONObject("crowdInfo");
                    crowd = new GECrowd(
                            crowdJson.getInt("crowdId"),
                            crowdJson.getInt("crowdLevel"),
                            crowdJson.getString("crowdName"),
                            crowdJson.getString("decp"),
                            crowdJson.getString("crowdLogo")
                    );
                    // The logo path is relative and is prefixed with the server base URL.
                    ImageLoader.getInstance().displayImage(GLOBALVALUE.HTTPURL + crowd.getCrowdPoster(), imgLogo);
                    tvCrowdName.setText(crowd.getCrowdName());
                    tvCrowdIntro.setText(crowd.getCrowdIntro());
                    // The new members are appended rather than replacing the list. This task runs
                    // once per onCreate, so the list starts empty.
                    datalist.addAll(templist);
                    adapter.notifyDataSetChanged();
                    // Level 0 changes no button visibility. Levels 1 and 2 swap join for leave.
                    // Level 3 also relabels the leave button as dissolve and uses the dissolve
                    // confirmation text. Any other value leaves both buttons as they are.
                    switch (crowd.getLevel()) {
                        case 0: //未加入
                            crowdConfirmDialog.setMessage(R.string.title_confirm_crowd_left);
                            break;
                        case 1://已加入
                        case 2://群管理
                            btJoin.setVisibility(View.GONE);
                            btLeft.setVisibility(View.VISIBLE);
                            crowdConfirmDialog.setMessage(R.string.title_confirm_crowd_left);
                            break;
                        case 3:    //群主
                            btJoin.setVisibility(View.GONE);
                            btLeft.setVisibility(View.VISIBLE);
                            btLeft.setText(R.string.title_crowd_cancle);
                            crowdConfirmDialog.setMessage(R.string.title_confirm_crowd_cancle);
                            break;
                    }
                } else {
                    // Any other status leaves the list and header empty.
                    Toast.makeText(CrowdMemberListActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(CrowdMemberListActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Follows the member at the row given to the constructor. Any reply other than the "error"
     * sentinel counts as success, because responseStatus is not parsed here.
     */
    private class FollowTask extends AsyncTask<String, String, String> {

        int position;

        public FollowTask(int index) {
            position = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                response = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/follow",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("followId", datalist.get(position).getUserId() + ""));
            } catch (IOException e) {
                e.printStackTrace();
                response = "error";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("error")) {
                // Only the local flag and that one row are updated; the list is not reloaded.
                datalist.get(position).setIsfollow(1);
                adapter.NotifyItem(position);
            } else {
                Toast.makeText(CrowdMemberListActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Mirrors FollowTask against the unfollow endpoint, clearing isfollow on success. It is
     * started only from the confirmation dialog, using removePosition.
     */
    private class UnFollowTask extends AsyncTask<String, String, String> {

        int position;

        public UnFollowTask(int index) {
            position = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                response = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/unfollow",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("followId", datalist.get(position).getUserId() + ""));

            } catch (IOException e) {
                e.printStackTrace();
                response = "error";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("error")) {
                datalist.get(position).setIsfollow(0);
                adapter.NotifyItem(position);
            } else {
                Toast.makeText(CrowdMemberListActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The input is limited through setInputMaxWords(6). Confirming stores the text and starts a
     * join request (status 1). Cancelling through either the button or the dialog's cancel does
     * nothing.
     */
    private void showEntryPasswordDialog(Context context) {
        new InputDialog.Builder(context)
                .setTitle(getString(R.string.title_crowd_entrypassword))
                .setInputMaxWords(6)
                .setInputHint(getString(R.string.hint_crowd_entrypassword))
                .setPositiveButton(getString(R.string.title_ok), new InputDialog.ButtonActionListener() {
                    @Override
                    public void onClick(CharSequence inputText) {
                        crowdPassword = inputText.toString();   //由服务器验证
                        new ChangeCrowdStatus(1).execute();
                    }
                })
                .setNegativeButton(getString(R.string.title_cancel), new InputDialog.ButtonActionListener() {
                    @Override
                    public void onClick(CharSequence inputText) {

                    }
                })
                .setOnCancelListener(new InputDialog.OnCancelListener() {
                    @Override
                    public void onCancel(CharSequence inputText) {

                    }
                })
                .show();
    }

    /**
     * Sends the user, crowd, requested status and the last entered password to the server. On
     * success it swaps which of the join and leave buttons is visible.
     */
    private class ChangeCrowdStatus extends AsyncTask<String, String, String> {

        private int status;

        public ChangeCrowdStatus(int status) {
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                response = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/changecrowdstatus",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("crowdId", crowdId + ""),
                        new OkHttpClientManager.Param("status", status + ""),
                        new OkHttpClientManager.Param("entryPassword", crowdPassword));
            } catch (IOException e) {
                e.printStackTrace();
                response = "error";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("responseStatus") == 88) {
                    switch (status) {
                        case 1: //加入
                            btJoin.setVisibility(View.GONE);
                            btLeft.setVisibility(View.VISIBLE);
                            break;
                        case 2: //退群
                            btJoin.setVisibility(View.VISIBLE);
                            btLeft.setVisibility(View.GONE);
                            // This level comes from the initial load and is not updated by a join
                            // on this screen. When the owner leaves, result code 888 is set before
                            // finishing, so the starting activity can tell the crowd was deleted.
                            if (crowd.getLevel() == 3) {
                                Toast.makeText(CrowdMemberListActivity.this, R.string.success_crowd_delete, Toast.LENGTH_LONG).show();
                                setResult(888);
                                finish();
                            }
                            break;
                    }
                } else {
                    // A failed join is reported as a wrong password, and a failed leave as a
                    // network error.
                    Toast.makeText(CrowdMemberListActivity.this, status == 1 ? R.string.error_crowd_entrypassword : R.string.error_network, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached for the "error" sentinel from doInBackground.
                Toast.makeText(CrowdMemberListActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }
    }
}
