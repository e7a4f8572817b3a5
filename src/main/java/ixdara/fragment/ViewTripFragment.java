/*
 * Shows the current user's events and trips, loaded from getShareAct each time the view is created
 * and again whenever a child screen returns result code 2001. GetViewtripTask clears datalist and
 * the adapter, fetches a JSON array, builds a MainEvent from each element into datalist, and hands
 * that list to the adapter. A tap opens an event or a trip book depending on the item's type. A
 * long press hands the item to DeletEventClass, whose success callback removes it from both lists.
 */
package ixdara.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.AlbumShowActivity;
import com.melnevel.ixdara.eventbook.GEEventShareActivity;
import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.CustomItemAnimator;
import ixdara.myclass.DeletEventClass;
import ixdara.myclass.MainEvent;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;
import ixdara.myclass.ViewtripAdapter;

public class ViewTripFragment extends Fragment implements MyItemClickListener{
    private View curview;
    private RecyclerView rv_viewtrip;
    private LinearLayoutManager mylinermanager;
    /**
     * Kept apart from the adapter's own list; click handlers read items from here by position, so
     * both must hold the same items in the same order.
     */
    private List<MainEvent> datalist;
    private ViewtripAdapter adapter;
    private String result;
    public static ViewTripFragment newInstance(){
        return new ViewTripFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.out.println("fragment create");
        curview = inflater.inflate(R.layout.fragment_view_trip,container,false);
        rv_viewtrip = (RecyclerView)curview.findViewById(R.id.rv_viewtrip);
        rv_viewtrip.setHasFixedSize(true);
        mylinermanager = new LinearLayoutManager(getActivity());
        rv_viewtrip.setLayoutManager(mylinermanager);
        datalist = new ArrayList<>();
        // The adapter gets its own empty list, not datalist; AddList fills it after each load.
        adapter = new ViewtripAdapter(new ArrayList<MainEvent>(),this,getActivity());
        rv_viewtrip.setItemAnimator(new CustomItemAnimator());
        rv_viewtrip.setAdapter(adapter);
        new GetViewtripTask().execute();
        return curview;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Type 0 opens the event (GEEventShareActivity, int id). Every other type opens the trip
        // book (AlbumShowActivity, id as a string) with the whole MainEvent as an extra, which
        // works only while MainEvent stays Serializable or Parcelable.
        if(datalist.get(position).getType()==0){
            Intent i=new Intent(getActivity(),GEEventShareActivity.class);
            i.putExtra("eventId",datalist.get(position).getEventId());
            i.putExtra("canSendShare",datalist.get(position).getCanSendShare());
            startActivity(i);
        } else {
            Intent i=new Intent(getActivity(),AlbumShowActivity.class);
            i.putExtra("eventId","" + datalist.get(position).getEventId());
            i.putExtra("eventClass",datalist.get(position));
            startActivity(i);
        }
    }

    @Override
    public void OnLongItemClick(View view, int position) {
        // On a successful delete, the callback removes the event from datalist and the adapter.
        new DeletEventClass(getActivity(), datalist.get(position), new DeletEventClass.SuccessAction() {
            @Override
            public void successDelete(MainEvent event) {
                datalist.remove(event);
                adapter.RemoveContent(event);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 2001 triggers a reload; requestCode and the returned data are not looked
        // at.
        if(resultCode==2001){
            new GetViewtripTask().execute();
        }
    }

    private class GetViewtripTask extends AsyncTask<String,Integer,String>{

        @Override
        protected void onPreExecute() {
            // Both lists are emptied before the request, so a reload replaces the items instead of
            // appending duplicates.
            adapter.clearContent();
            datalist.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "getShareAct",
                        new OkHttpClientManager.Param("userid", GLOBALVALUE.USERID));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, not only IOException, turns into the "error" marker checked in
                // onPostExecute.
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if(getActivity() == null) return;
            System.out.println("viewtrip result---:>"+s);
            // A JSONException in the array or in any element ends the loop and skips AddList, and
            // the only sign is the printed stack trace.
            if(!s.equals("error")){
                try {
                    JSONArray resjson = new JSONArray(s);
                    for(int i=0;i<resjson.length();i++){
                        JSONObject item = resjson.getJSONObject(i);
                        // Each element must carry all ten keys with these types, or the exception
                        // handling above applies.
                        MainEvent me = new MainEvent(item.getString("eventName"),item.getString("poster"),
                                item.getString("introduct"),item.getString("startDate"),item.getString("endDate"),
                                item.getInt("statue"),item.getInt("hostId"),item.getInt("canSendShare"),
                                item.getInt("type"),item.getInt("eventId"));
                        datalist.add(me);
                    }
                    adapter.AddList(datalist);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(),"發生了錯誤！",Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }
}
