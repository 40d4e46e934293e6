package com.liu.zhen.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

/**
 * Stands in for SwipeMenuListView of the library com.liu.zhen.libs (a ListView whose rows show a menu when swiped;
 * obfuscated, its setters are a(...)), which no registry serves. The host has no swipe gesture: this is a plain
 * ListView that takes the menu creator and listeners and shows no menu.
 */
public class SwipeMenuListView extends ListView {
	public interface MenuCreator {
		void create(List<String> menu);
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(MenuCreator creator) {
	}

	public void a(OnMenuItemClickListener listener) {
	}

	public void a(OnSwipeListener listener) {
	}
}
