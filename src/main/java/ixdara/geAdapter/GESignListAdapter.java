package ixdara.geAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;

import java.util.List;

import ixdara.myclass.GESignItem;
import ixdara.myclass.MyItemClickListener;

/**
 * Lists GESignItem entries as item_signlist rows. A signType of 2 switches the button texts to
 * sign-out wording.
 */
public class GESignListAdapter extends RecyclerView.Adapter<GESignListAdapter.ViewHolder> {

    private List<GESignItem> Contents;
    private MyItemClickListener myItemClickListener;
    private Context context;
    private int signType;
    private int signStatus;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvUsername;
        public TextView tvSigntime;
        public Button btSign;
        public Button btHasSign;
        public LinearLayout llView;
        public TextView tvWarn;
        public MyItemClickListener myItemClickListener;

        public ViewHolder(View itemView,MyItemClickListener myItemClickListener) {
            super(itemView);
            this.myItemClickListener = myItemClickListener;
            tvUsername = (TextView) itemView.findViewById(R.id.tv_sign_list_username);
            tvSigntime = (TextView) itemView.findViewById(R.id.tv_sign_list_signtime);
            btSign = (Button) itemView.findViewById(R.id.bt_sign_list_sign);
            btHasSign = (Button) itemView.findViewById(R.id.bt_sign_list_hassign);
            llView = (LinearLayout) itemView.findViewById(R.id.ll_sign_list);
            tvWarn = (TextView) itemView.findViewById(R.id.tv_sign_list_warn);
            btSign.setOnClickListener(this);
            // signType is read from the adapter when each holder is created. It is set once in the
            // constructor, so every holder uses the same texts.
            if(signType == 2) {
                btSign.setText(R.string.title_signout);
                btHasSign.setText(R.string.title_hassignout);
            }
        }

        @Override
        public void onClick(View view) {
            myItemClickListener.onItemClick(view, this.getAdapterPosition());
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public GESignListAdapter(List<GESignItem> contents, int signType, MyItemClickListener micl, Context context) {
        Contents = contents;
        this.myItemClickListener = micl;
        this.context = context;
        this.signType = signType;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public GESignListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_signlist, parent, false);

        // All holders share the listener passed to the constructor.
        return new ViewHolder(v,myItemClickListener);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // An empty list still yields one row from getItemCount(). That row hides llView and shows
        // tvWarn, and never reads from the list, since position 0 does not exist there.
        if(Contents.size()==0) {
            holder.llView.setVisibility(View.GONE);
            holder.tvWarn.setVisibility(View.VISIBLE);
        } else {
            holder.llView.setVisibility(View.VISIBLE);
            holder.tvWarn.setVisibility(View.GONE);
            GESignItem item = Contents.get(position);
            holder.tvUsername.setText(item.getUserName());
            holder.tvSigntime.setText(item.getSignTime());
            // Not signed yet: the sign button while signing is open (signStatus 1); signed: the
            // disabled "signed" button.
            boolean signed = item.getSignTime().length() > 0;
            holder.btSign.setVisibility(!signed && signStatus == 1 ? View.VISIBLE : View.GONE);
            holder.btHasSign.setVisibility(signed ? View.VISIBLE : View.GONE);
        }
    }

    // An empty list still shows one row holding the warning text
    @Override
    public int getItemCount() {
        return Contents.size()>0?Contents.size():1;
    }
}
