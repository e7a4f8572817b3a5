/*
 * Renders a flat list of any EBFriend subtype in which entries also found in taglist become group
 * headers and the rest become friend rows with a name and an avatar. Headers are disabled for
 * clicks. Friend rows also get a background that reflects the entry's selection state, so the list
 * shows which friends are chosen. Rows are reused through a ViewHolder in the view's tag, and
 * avatars load through the shared ImageLoader with options built once.
 */
package friendlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EBFriend;
import ixdara.myclass.EBGroupFriend;

public class EBFriendGroupFragmentAdapter extends BaseAdapter {

    /**
     * Wildcard types let callers pass lists of any EBFriend subclass; the adapter only reads them.
     */
    private List<? extends EBFriend> datalist;
    private List<? extends EBFriend> taglist;
    private Context mContext;
    DisplayImageOptions options;

    public EBFriendGroupFragmentAdapter(Context context, List<? extends EBFriend> dglist, List<? extends EBFriend> tag) {
        datalist = dglist;
        taglist = tag;
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.none_low)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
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
    public boolean isEnabled(int position) {
        // Header positions return false, so the list treats them as non-clickable.
        return !taglist.contains(getItem(position)) && super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (taglist.contains(datalist.get(position))) {
            TextView tvhead;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_header_friend, null);
            tvhead = (TextView) convertView.findViewById(R.id.tv_header_friend);
            // This cast requires every datalist entry that is also in taglist to be an
            // EBGroupFriend; any other type throws ClassCastException here.
            tvhead.setText(((EBGroupFriend) datalist.get(position)).getGroupName());
        } else {
            ViewHolder viewHolder;
            // Header views carry no tag, so a null tag marks a view that can't serve as a friend
            // row, and a new one is inflated.
            if (convertView == null || convertView.getTag() == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subfriend, null);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.text_friendname);
                viewHolder.imglogo = (ImageView) convertView.findViewById(R.id.img_friendlogo);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            EBFriend mContent = datalist.get(position);

            //设置好友名称及昵称
            if (mContent.getNickname().equals("null") || mContent.getNickname().length() <= 0) {
                viewHolder.tvTitle.setText(mContent.getName());
            } else {
                viewHolder.tvTitle.setText(mContent.getName() + "[" + mContent.getNickname() + "]");
            }

            //下载显示头像
            String imageurl;
            if (mContent.getLogo().length() == 0) {
                imageurl = GLOBALVALUE.DEFAULTLOGOURL;
            } else {
                imageurl = GLOBALVALUE.LOGOURL + mContent.getLogo();
            }

            // hasselect outranks isselect, so an entry with both set gets the hasselected colour.
            // The background is set on every bind because recycled rows keep the previous one.
            if (mContent.getHasselect()) {
                convertView.setBackgroundResource(R.color.hasselected);
            } else if (mContent.getIsselect()) {
                convertView.setBackgroundResource(R.color.isselect);
            } else {
                convertView.setBackgroundResource(R.color.bg_normal);
            }

            // Loading is asynchronous; resetViewBeforeLoading in the options clears a recycled
            // row's old avatar first.
            ImageLoader.getInstance().displayImage(imageurl, viewHolder.imglogo, options);


        }
        return convertView;
    }

    //绑定要显示的数据和相应的控件
    class ViewHolder {
        //声明名称文本与头像图片控件
        TextView tvTitle;
        ImageView imglogo;
    }
}
