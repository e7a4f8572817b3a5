/*
 * Callback pair that the list adapters and banner holder call with the touched view and its
 * position.
 */
package ixdara.myclass;

import android.view.View;

/**
 * 适配器绑定事件，活动和Fragment方法对事件监听
 */
public interface MyItemClickListener {
    public void onItemClick(View v, int position);

    public void OnLongItemClick(View v, int position);
}
