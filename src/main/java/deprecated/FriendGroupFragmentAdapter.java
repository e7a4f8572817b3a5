/*
 * Feeds an ExpandableListView with a one-level tree: each MFGroup in the list is a group row
 * showing its group name, and the MFriend entries of its friend list are its child rows. Counts,
 * items and views are all read straight from the list given to the constructor, so that list and
 * every group's friend list must be non-null. Each child row shows the friend's name and a
 * checkbox whose state, together with the row background, comes from two selection flags on
 * MFriend.
 */
package deprecated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;

import java.util.List;

import ixdara.myclass.MFGroup;
import ixdara.myclass.MFriend;

public class FriendGroupFragmentAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<MFGroup> datalist;

	public FriendGroupFragmentAdapter(Context context, List<MFGroup> flist)// 构造函数
																				// 参数为上下文，与要显示的数据
	{
		// The list is held by reference, so changes the caller makes to it show up in later calls.
		datalist = flist;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取Layout填充
	}


	// 获取某处的数据,数据结构是父组下面挂子组(组间不包含子组，即一级结构树),双层数组,View视图一般定义在xml文件中
	@Override
	public int getGroupCount() {
		return datalist.size();// 组数size
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return datalist.get(groupPosition).getFriendList().size();// 父级下面子项的个数
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datalist.get(groupPosition);// 获取父级对象
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datalist.get(groupPosition).getFriendList().get(childPosition);// 获取父级下的childPosition子项
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;// 父级ID
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's flat index across all groups: with groups of 3 and 2 friends,
		// child 1 of group 1 gets 3 + 1 = 4.
		long index = 0;
		for (int i = 0; i < groupPosition; i++) {
			index = index
					+ datalist.get(i).getFriendList().size();
		}
		return index + childPosition;// 子项ID
	}

	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions, so they shift whenever groups or friends are added or
		// removed.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)// 父级View部分标签
	{


		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.groupname);
		title.setText(datalist.get(groupPosition).getGroupname());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)// 子级View部分标签
	{
		// Friend list elements are MFriend.
		MFriend mContent = datalist.get(groupPosition)
				.getFriendList().get(childPosition);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_child, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.childname);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.childcb);
		title.setText(mContent.getFname());
		cb.setVisibility(View.VISIBLE);
		// A confirmed selection always shows checked with the highlight colour; otherwise the
		// checkbox follows getIsselect with the normal background. Both are set on every bind
		// because a recycled row keeps the last row's state.
		if (mContent.getHasselect()){
			//真正选定了该好友
			cb.setChecked(true);
			convertView.setBackgroundResource(R.color.hasselected);
		}
		else{
			cb.setChecked(mContent.getIsselect());
			convertView.setBackgroundResource(R.color.bg_normal);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;// 子级是否可选中,false不可选
	}

}
