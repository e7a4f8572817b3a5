package friendlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melnevel.ixdara.eventbook.R;

import java.util.List;

import ixdara.myclass.MCrowd;

/**
 * The user's crowds: AppendCrowdAdapter rows without the append button (a tap on the row is
 * handled by the list).
 */
public class CrowdAdapter extends AppendCrowdAdapter {

    public CrowdAdapter(Context context, List<MCrowd> list) {
        super(context, list, null);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        view.findViewById(R.id.btappendc).setVisibility(View.GONE);
        return view;
    }
}
