/*
 * Backs a grid of share targets from two parallel lists, image resource ids and titles, matched by
 * index. The count comes from the image list alone, so the title list needs at least as many
 * entries.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;

import java.util.List;

public class ShareGridAdapter extends BaseAdapter {


    private List<Integer> Contents;
    private List<String> TitleContents;
    private LayoutInflater layoutInflater;


    public  ShareGridAdapter(List<Integer> datalist,List<String> titleContents,Context context)  {

        Contents = datalist;
        TitleContents = titleContents;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return Contents.size();
    }

    @Override
    public Object getItem(int i) {
        return Contents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call instead of reusing the passed view, with no parent, so
        // the grid applies its own layout params.
        View itemView = layoutInflater.inflate( R.layout.item_sharelogo,null );
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_share_logo);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_share_logo);

        imageView.setImageResource(Contents.get(i));
        textView.setText(TitleContents.get(i));

        return itemView;
    }
}
