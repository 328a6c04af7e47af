/*
 * Collects icon-and-title entries in a list, and createMenu turns them into an AlertDialog whose
 * rows come from the inner adapter. The adapter and the dialog's click handler share that list, so
 * a row's position is also its index in the list. The tapped item's menuId is what reaches the
 * listener.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu shown as a dialog of rows with an icon and a title. A tap on a row closes the dialog and
 * hands the row's menu id to the {@link IconContextMenuOnClickListener}.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private static class IconContextMenuItem {
		CharSequence title;
		Drawable icon;
		int menuId;
		Integer textColor;
	}

	private Activity parentActivity;
	/**
	 * Kept in the order items were added, and the dialog shows rows in that order; items with the
	 * same menu id stay as separate rows.
	 */
	private List<IconContextMenuItem> items = new ArrayList<IconContextMenuItem>();
	private IconContextMenuOnClickListener clickListener;

	public IconContextMenu(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}

	public void addItem(Resources res, CharSequence title, int iconResourceId, int menuId) {
		addItem(res, title, iconResourceId, menuId, null);
	}

	public void addItem(Resources res, int titleResourceId, int iconResourceId, int menuId) {
		addItem(res, res.getText(titleResourceId), iconResourceId, menuId, null);
	}

	public void addItem(Resources res, int titleResourceId, int iconResourceId, int menuId, int textColor) {
		addItem(res, res.getText(titleResourceId), iconResourceId, menuId, Integer.valueOf(textColor));
	}

	/**
	 * Every public addItem overload ends here; a null textColor leaves the row in the theme's
	 * default text colour.
	 */
	private void addItem(Resources res, CharSequence title, int iconResourceId, int menuId, Integer textColor) {
		IconContextMenuItem item = new IconContextMenuItem();
		item.title = title;
		// The drawable is loaded when the item is added, so a bad icon id fails here with
		// Resources.NotFoundException rather than when the menu is shown.
		item.icon = res.getDrawable(iconResourceId);
		item.menuId = menuId;
		item.textColor = textColor;
		items.add(item);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		this.clickListener = listener;
	}

	public Dialog createMenu(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(title);
		builder.setAdapter(new IconMenuAdapter(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes on every tap, even when no listener is set; with no listener a
				// tap only closes it.
				dialog.dismiss();
				if (clickListener != null) {
					clickListener.onClick(items.get(which).menuId);
				}
			}
		});
		return builder.create();
	}

	private class IconMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the int menu id widened to long, not the position.
			return items.get(position).menuId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row each time: a recycled row could keep another item's text colour.
			TextView row = (TextView) LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.select_dialog_item, parent, false);
			IconContextMenuItem item = items.get(position);
			row.setText(item.title);
			row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
			// Uses the row's left padding as the gap between the icon and the title.
			row.setCompoundDrawablePadding(row.getPaddingLeft());
			if (item.textColor != null) {
				row.setTextColor(item.textColor.intValue());
			}
			return row;
		}
	}
}
