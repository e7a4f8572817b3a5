/*
 * Fills a RecyclerView with user search results, one row per GEUser, showing the user's name,
 * profile text and a round logo loaded from GLOBALVALUE.LOGOURL. Rows are inflated once in
 * onCreateViewHolder and refilled per position in onBindViewHolder. Taps on a row go to the
 * listener given to the constructor, together with the row's adapter position. putDatas can append
 * more users to the same list the adapter displays.
 */
package ixdara.geAdapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEUser;
import ixdara.myclass.MyItemClickListener;

public class GESearchUserAdapter extends RecyclerView.Adapter<GESearchUserAdapter.ViewHolder> {

    private List<GEUser> dataList;
    /**
     * Shared by every logo load: applogo is shown when the URI is empty or loading fails, images
     * are cached on disk, decoded as RGB_565 and faded in over 1000 ms.
     */
    DisplayImageOptions options;
    private MyItemClickListener myItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView cimgLogo;
        public TextView userName;
        public TextView userProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            cimgLogo = (CircleImageView) itemView.findViewById(R.id.cimg_usersearch_logo);
            userName = (TextView) itemView.findViewById(R.id.tv_usersearch_username);
            userProfile = (TextView) itemView.findViewById(R.id.tv_usersearch_userprofile);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the adapter's listener field; the position is RecyclerView.NO_POSITION
                    // (-1) while the row is being removed.
                    myItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Keeps the given list itself, so putDatas appends to the caller's list as well.
     */
    public GESearchUserAdapter(List<GEUser> dataList, MyItemClickListener myItemClickListener) {
        this.dataList = dataList;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.applogo)      //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.applogo)        //设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true)                      //设置下载的图片是否缓存在disk中
                .imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .considerExifParams(true)               // 是否考虑EXIF参数
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
        this.myItemClickListener = myItemClickListener;
    }

    /**
     * Appends to the displayed list without notifying the adapter; until the caller notifies it,
     * the RecyclerView keeps showing the old rows.
     */
    public void putDatas(List<GEUser> userList) {
        dataList.addAll(userList);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public GESearchUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_user, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GEUser content = dataList.get(position);
        // Clears the logo left by the row's earlier user so it does not show while the new logo
        // loads.
        holder.cimgLogo.setImageBitmap(null);
        holder.userName.setText(content.getUserName());
        // A profile equal to the text "null" is shown as empty. Calling equals on the value means
        // getProfile() must not return a real null.
        if(content.getProfile().equals("null")) {
            holder.userProfile.setText("");
        } else {
            holder.userProfile.setText(content.getProfile());
        }

        // Logo URL is GLOBALVALUE.LOGOURL followed by the user's logo path, loaded asynchronously
        // with the shared options.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getLogoPath(), holder.cimgLogo,options);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
