/*
 * Supplies list rows, one per Friend, each showing the player name and a rounded avatar fetched
 * through ImageDownloader. getView inflates a row only when no recycled view is passed in, and
 * stores the icon and name views in a holder kept as the row's tag so later calls skip the view
 * lookups. populateRow then fills that holder, with the avatar arriving later through a callback.
 */
package com.amazon.gamecircle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.model.Friend;
import com.amazon.tv.util.ObjectCallback;
import com.amazon.tv.view.FontableTextView;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter {
	
	private final LayoutInflater inflater;
	/**
	 * Held by reference as passed in; getCount, getItem and getView all read it directly, so
	 * positions always index this same list.
	 */
	private final List<Friend> friends;
	private final ImageDownloader iconManager;
	
	public FriendsListAdapter(Context context, ImageDownloader iconManager, List<Friend> friends) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.friends = friends;
		this.iconManager = iconManager;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return friends.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift whenever the list's order or size
		// changes.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.friend_list_row, null);
			FriendViewHolder holder = new FriendViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.friend_icon);
			holder.name = (FontableTextView)convertView.findViewById(R.id.friend_name);
			convertView.setTag(holder);
		} else {
			FriendViewHolder holder = (FriendViewHolder)convertView.getTag();
			// Clearing the recycled icon means the previous friend's avatar does not stay visible
			// while the new one loads.
			holder.icon.setImageDrawable(null);  // to make sure that smart icon cache doesn't have issues
		}
		
		Friend row = friends.get(position);
		// The holder is read back from the tag in both branches, so new and recycled rows are
		// filled the same way.
		populateRow((FriendViewHolder)convertView.getTag(), row);
		
		return convertView;
	}
	
	private final void populateRow(FriendViewHolder holder, Friend friend) {
		final ImageView image = holder.icon;
		// The icon is tagged with this friend's name before the request, and the same name is
		// passed to getBitmapWithCache alongside the view.
		image.setTag(friend.playerName);
		iconManager.getBitmapWithCache(friend.playerAvatar, image, friend.playerName, new ObjectCallback<Bitmap>() {
			@Override
			public void onCallback(Bitmap object) {
				// The delivered bitmap is rounded through UiUtils before being set on the icon
				// captured from the holder.
				image.setImageBitmap(
						UiUtils.getRoundedBitmap(object));
			}
		});
		holder.name.setText(friend.playerName);
	}
	
	private static class FriendViewHolder {
		public ImageView icon;
		public TextView name;
	}
}
