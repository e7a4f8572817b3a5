/*
 * Lists MCrowd entries, each with a name, an info line and a join button, and reuses row views
 * through a ViewHolder kept in the view's tag. Each crowd's status picks what is shown. Status 0
 * shows the button, and a tap on it passes the button view and the row position to the
 * MyItemClickListener given to the constructor. Statuses 2, 3 and 4 hide the button and append a
 * pending, rejected or joined marker to the name.
 */
package friendlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;

import java.util.List;

import ixdara.myclass.MCrowd;
import ixdara.myclass.MyItemClickListener;

public class AppendCrowdAdapter extends BaseAdapter {

    private List<MCrowd> datalist;
    private Context mContext;
    private MyItemClickListener mitemclick;

    public AppendCrowdAdapter(Context curcontext, List<MCrowd> dl,MyItemClickListener mi) {
        datalist=dl;
        mContext=curcontext;
        mitemclick=mi;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is none to recycle; its child views are looked up
        // once and stored in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_crowd_append, null);
            viewHolder.tvname = (TextView) view.findViewById(R.id.it_appendcrowdname);
            viewHolder.tvinfo = (TextView) view.findViewById(R.id.it_appendcrowdinfo);
            viewHolder.btappend=(Button)view.findViewById(R.id.btappendc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvinfo.setText(datalist.get(position).getInfo());
        // The switch has no default, so for any other status the name and button keep whatever a
        // recycled row last showed.
        switch (datalist.get(position).getStatus()){
            case 0:
                viewHolder.btappend.setVisibility(View.VISIBLE);
                viewHolder.tvname.setText(datalist.get(position).getName());
                viewHolder.btappend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final so the listener reports the row it was bound for.
                        mitemclick.onItemClick(v,position);
                    }
                });
                break;
            case 2:
                viewHolder.btappend.setVisibility(View.GONE);
                viewHolder.tvname.setText(datalist.get(position).getName()+"(申請中)");
                break;
            case 3:
                viewHolder.btappend.setVisibility(View.GONE);
                viewHolder.tvname.setText(datalist.get(position).getName()+"(被拒絕)");
                break;
            case 4:
                viewHolder.btappend.setVisibility(View.GONE);
                viewHolder.tvname.setText(datalist.get(position).getName()+"(已加入)");
                break;
        }

        return view;
    }

    //绑定要显示的数据和相应的控件
    class ViewHolder {
        //声明两个文本视图控件
        TextView tvname;
        TextView tvinfo;
        Button btappend;
    }

}
