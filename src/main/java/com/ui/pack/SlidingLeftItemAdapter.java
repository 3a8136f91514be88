/*
 * Backs a list whose rows can slide left to show two buttons, turning each data map into a row and
 * forwarding clicks to the listener that created it. getView reuses rows through a ViewHolder kept
 * in the view tag, and setupHolder fills it from the map's "g_text" and "g_channel" entries on
 * every call. The adapter also listens to every row's sliding group and remembers the single row
 * left open, so that starting to slide another row moves the open one back.
 */
package com.ui.pack;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;

import java.util.List;
import java.util.Map;

public class SlidingLeftItemAdapter extends BaseAdapter implements SlidingLeftViewGroup.OnSlideListener {
	private List<Map<String, String>> mData = null;
    private Context mContext;
    private SlidingAdapterInterface mListener;
    private SlidingLeftViewGroup mSlidingItem;
    private LayoutInflater mLayoutInflater;
    private static final String G_TEXT = "g_text";
    private static final String G_CHANNEL = "g_channel";

    /**
     * The listener doubles as the Context used for inflation and resources, so it must be a
     * Context such as an Activity; otherwise this cast throws ClassCastException.
     */
    public SlidingLeftItemAdapter(SlidingAdapterInterface listener, List<Map<String, String>> data) {
        mContext = (Context) listener;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    public interface SlidingAdapterInterface{
        void onSlideItemLeftClick(int pos);

        void onSlideItemRightClick(int pos);

        void onListItemClick(int pos);
    }


    public int getCount() {
        return mData.size();
    }

    public Object getItem(int pos) {
        return mData.get(pos);
    }

    public long getItemId(int Id) {
        return Id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row is looked up and sized; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.multiview, null);
            holder = new ViewHolder();
            holder.mListItem = (SlidingLeftViewGroup) convertView.findViewById(R.id.mymultiViewGroup);
            holder.mLL = (RelativeLayout) convertView.findViewById(R.id.item_ll);
            {//设置mLL的宽度为屏幕宽度
				DisplayMetrics dm;
				dm = mContext.getResources().getDisplayMetrics();
				int w_screen = dm.widthPixels;
				ViewGroup.LayoutParams layoutParams = holder.mLL.getLayoutParams();
				// The width is set to the full screen width once, when the row is inflated, so the
				// row content alone fills the screen.
				layoutParams.width = w_screen;
				holder.mLL.setLayoutParams(layoutParams);
            }
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mInfo = (TextView) convertView.findViewById(R.id.info);
            holder.mButton = (ImageView) convertView.findViewById(R.id.fuckallButton);
            holder.mDel = (Button) convertView.findViewById(R.id.delete);
			holder.mTop = (Button) convertView.findViewById(R.id.top);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Runs for new and recycled rows alike, so every text, tag and listener is reset for the
        // current position.
        setupHolder(holder, convertView, position);
        return convertView;
    }

    private void setupHolder(ViewHolder holder, View view, final int position) {

        String[] name;
        {
            // g_text 格式为 "设备名[IP]"
            final Map<String, String> map = (Map<String, String>) getItem(position);
            String nameAndIp = map.get(G_TEXT).toString();
            name = new String[2];
            name[0] = nameAndIp.substring(0, nameAndIp.indexOf("["));
            name[1] = nameAndIp.substring(nameAndIp.indexOf("[") + 1, nameAndIp.indexOf("]"));
            String info;
            {
				String cCount = map.get(G_CHANNEL).toString();

				try{
					if(Integer.parseInt(cCount) < 0) cCount = "?";
				}catch (NumberFormatException nfe){nfe.printStackTrace();}

				info = new StringBuilder(String.valueOf(name[1])).append(" ").append(cCount).append(" channels").toString();
            }
            holder.mName.setText(name[0]);
            holder.mInfo.setText(info);
        }

        //设置id
        holder.mPos = position;
        // The holder itself is the tag of both buttons and the row body, so each click reads mPos
        // at click time, which stays right after the row is recycled for another position.
        holder.mTop.setTag(holder);
        holder.mDel.setTag(holder);


        holder.mLL.setTag(holder);
        //设置background
        holder.image.setBackgroundResource(R.drawable.list_activity_device_im);
        holder.mButton.setBackgroundResource(R.drawable.info);
        //设置listener
        holder.mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                // The listener receives -1 when the button carries no holder tag.
                int pos = -1;
                if (holder != null)
                    pos = holder.mPos;
                mListener.onSlideItemRightClick(pos);
            }
        });
		holder.mTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ViewHolder holder = (ViewHolder)v.getTag();
                int pos = -1;
                if(holder != null)
                    pos = holder.mPos;
				mListener.onSlideItemLeftClick(pos);
			}
		});
        holder.mLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                int pos = -1;
                if (holder != null) {
                    pos = holder.mPos;
                }
                mListener.onListItemClick(pos);
            }
        });
        // Every row reports to this adapter, which shares one mSlidingItem across all rows.
        holder.mListItem.setSlidingListener(this);
    }

    @Override
    public void onSlideBack() {
        // Cleared when the open row slides closed, so a later slide does not try to move it back.
        mSlidingItem = null;
    }

    @Override
    public void onSlideToLeft(SlidingLeftViewGroup slidingItem) {
        mSlidingItem = slidingItem;
    }

    @Override
    public void onSlidingStart(SlidingLeftViewGroup slidingItem) {
        // Only a different, already open row is moved back; sliding the open row itself, or a null
        // item, changes nothing.
        if (mSlidingItem != null && slidingItem != null && mSlidingItem != slidingItem) {
            mSlidingItem.MoveBack(false);
        }
    }

    private class ViewHolder {
        public ImageView image;
        public ImageView mButton;
        private TextView mName;
        private TextView mInfo;

        private Button mDel;
		private Button mTop;

		private RelativeLayout mLL;

        /**
         * Position last bound to this row, read by the click handlers.
         */
        private int mPos;
        private SlidingLeftViewGroup mListItem;
    }
}
