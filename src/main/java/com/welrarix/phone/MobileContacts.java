/*
 * Shows the phone's contacts in a list ordered by the contacts provider's sort key, with a letter
 * header above each group and a side letter bar that scrolls to a group. onResume starts an
 * asynchronous query. ContactQueryHandler turns each row into ContentValues (name, number,
 * sort_key), builds a ContactAdapter and attaches it to the list. The adapter's constructor fills
 * sectionPositions, which LetterListener reads when a letter is picked. Separately, an NFC tag
 * delivered to onNewIntent is read through apduFacade, and a successful read opens CardActivity
 * with the card's fields.
 */
package com.welrarix.phone;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.LetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/***
 * 用于显示手机通讯录
 */

@SuppressWarnings("all")
public class MobileContacts extends BaseActivity {
	private final String mobileChargeLabel = "手机话费";
	Context context = null;
	/**
	 * Each query completion appends every number as read from the cursor, before any "+86" prefix
	 * is removed.
	 */
	ArrayList phoneNumbers = new ArrayList();
	ListView contactListView = null;
	Intent intent;

	private ImageView imageButton;// 返回按钮
	private LetterListView letterListView;// 右侧边栏拼音列表
	/**
	 * Maps a group letter or "#" to the Integer index of that group's first row; the adapter
	 * constructor replaces it with each new result.
	 */
	private HashMap sectionPositions;// 存放存在的汉语拼音首字母和与之对应的列表位置

	/**
	 * Sized to the contact count; only the index of each group's first row holds a letter, and
	 * every other slot stays null.
	 */
	private String[] sectionLetters;// 存放存在的汉语拼音首字母

	private BaseAdapter adapter;

	private AsyncQueryHandler queryHandler;

	// 取排序键的首字母，非字母时返回"#"
	private static String getAlpha(String str) {
		// Null and blank keys both give "#"; for example "zhang san" gives "Z", "张三" gives "#" and
		// "   " gives "#".
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		// Only the first character after trimming is tested, so " li" gives "L" and "3abc" gives
		// "#".
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false means this activity handles no messages itself.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.mobile_contact);
		contactListView = (ListView) this.findViewById(R.id.listview);
		contactListView.setOnItemClickListener(new ContactItemClickListener(
				this));

		super.onCreate(savedInstanceState);

		imageButton = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
		imageButton.setOnClickListener(new ContactsCloseListener(this));

		letterListView = (LetterListView) this
				.findViewById(R.id.MyLetterListView01);
		letterListView.setListener(new LetterListener());
		// The query itself runs in onResume, so the list reloads each time the activity returns to
		// the foreground.
		queryHandler = new ContactQueryHandler(getContentResolver());
		// Starts empty so LetterListener finds no positions until the first adapter is built.
		sectionPositions = new HashMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	// 响应物理键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key press here leaves its handling to onKeyUp.
		if (keyCode == event.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			// Releasing back calls onDestroy directly, which finishes the activity, and the key is
			// still passed on to super.
			this.onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}

	// 响应nfc
	@Override
	public void onNewIntent(Intent intent) {

		// NFC tags are ignored while the alert dialog is showing.
		if (alert != null && alert.isShowing()) {
			return;
		}

		// The tag is stored in the shared AppState before apduFacade.readCard() is called.
		Tag tagFromIntent = intent.getParcelableExtra("android.nfc.extra.TAG");
		AppState.currentTag = tagFromIntent;
		String spidwd = apduFacade.readCard();
		// A result that starts with "读卡异常" counts as a failure; the "not supported" prompt appears
		// only when the tag also supports MIFARE Classic, and other failures show nothing.
		if (spidwd.startsWith("读卡异常")) {
			if (tagFromIntent != null) {
				MifareClassic mfc = MifareClassic.get(tagFromIntent);
				if (mfc != null) {
					resultSupportView("提示", "此卡不支持");
				}
			}
		} else {
			// Success is an '&'-separated string of card number, balance and type: "123&45.00&1"
			// gives cardNo "123", balance "45.00", type "1"; fewer than three fields does nothing,
			// and extra fields are ignored.
			String[] result = spidwd.split("&");
			if (result.length > 2) {
				strCardNo = result[0];
				strBalance = result[1];
				strType = result[2];
				if (!spidwd.contains("读卡异常")) {
					alertInit();
					AppState.cardNo=strCardNo;
					Intent it = new Intent();
					it.putExtra("cardNo", strCardNo);
					it.putExtra("balance", strBalance);
					it.putExtra("type", strType);
					it.setClass(this, CardActivity.class);
					startActivity(it);
				}
			}
		}
	}

	// 重新加载
	@Override
	protected void onResume() {
		super.onResume();
		// 获得通讯录信息 ，URI是ContactsContract.CommonDataKinds.Phone.CONTENT_URI
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key" };
		// The projection order fixes cursor columns 1–3 read in onQueryComplete, and the localized
		// sort_key order groups rows by first letter, which the section headers rely on.
		queryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	/***
	 * 字母选择器
	 */
	private final class LetterListener implements
			LetterListView.OnLetterSelectedListener {
		@Override
		public final void onLetterSelected(final String s) {
			// Letters with no contacts map to null and leave the list where it is.
			if (null != sectionPositions.get(s)) {
				int i = ((Integer) sectionPositions.get(s)).intValue();
				contactListView.setSelection(i);
			}
		}
	}

	private final class ContactAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private List contacts;

		public ContactAdapter(Context context, List contacts) {
			this.inflater = LayoutInflater.from(context);
			this.contacts = contacts;
			// Rebuilding the outer map here means each new query result replaces the old sections.
			sectionPositions = new HashMap();
			sectionLetters = new String[contacts.size()];
			for (int i = 0; i < contacts.size(); i++) {
				String currentStr = null;
				// Repeats getAlpha's rule inline, so currentStr always equals getAlpha of the
				// row's sort_key.
				if (contacts != null
						&& ((ContentValues) contacts.get(i))
								.getAsString("sort_key") != null
						&& ((ContentValues) contacts.get(i))
								.getAsString("sort_key").trim().length() != 0) {
					currentStr = ((ContentValues) contacts.get(i))
							.getAsString("sort_key").trim().substring(0, 1);
					char c = currentStr.charAt(0);
					Pattern p = Pattern.compile("^[A-Za-z]+$");
					if (p.matcher(c + "").matches()) {
						currentStr = (c + "").toUpperCase();
					} else {
						currentStr = "#";
					}
				} else {
					currentStr = "#";
				}

				// Row 0 compares against " ", which never equals a letter or "#", so it always
				// starts a section; keys "an","bo","bai","李" give A→0, B→1, #→3, and a letter met
				// again later has its index replaced by the later row.
				String previewStr = (i - 1) >= 0 ? getAlpha(((ContentValues) contacts
						.get(i - 1)).getAsString("sort_key")) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(((ContentValues) contacts.get(i)).getAsString("sort_key"));
					sectionPositions.put(name, Integer.valueOf(i));
					sectionLetters[i] = name;
				}
			}
		}

		@Override
		public final int getCount() {
			return contacts.size();
		}

		@Override
		public final Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String currentStr;
			String previewStr;
			// A recycled row keeps its ViewHolder in its tag, so its child views are looked up
			// only once.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.mobile_contact_list,
						null);
				holder = new ViewHolder();
				holder.alphaView = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContentValues contentValues = (ContentValues) this.contacts
					.get(position);
			holder.nameView.setText(contentValues.getAsString("name"));
			holder.numberView.setText(contentValues.getAsString("number"));

			// Uses the same previous-row test as the constructor, so headers appear exactly at the
			// rows stored in sectionPositions.
			currentStr = getAlpha(((ContentValues) contacts.get(position)).getAsString("sort_key"));
			previewStr = (position - 1) >= 0 ? getAlpha(((ContentValues) contacts
					.get(position - 1)).getAsString("sort_key")) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alphaView.setVisibility(View.VISIBLE);
				holder.alphaView.setText(currentStr);
			} else {
				// GONE is set explicitly because a recycled row may still have its header visible.
				holder.alphaView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private final class ViewHolder {
			TextView alphaView;
			TextView nameView;
			TextView numberView;
		}
	}

	private final class ContactQueryHandler extends AsyncQueryHandler {
		public ContactQueryHandler(ContentResolver contentResolver) {
			super(contentResolver);
		}

		@Override
		protected final void onQueryComplete(int token, Object cookie,
				Cursor cursor) {
			// A null or empty result changes nothing and keeps any previous adapter.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				List contacts = new ArrayList();

				// Each pass also moves to row i explicitly, so the loop reads every row from 0 to
				// getCount()-1.
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContentValues contentValues = new ContentValues();
					cursor.moveToPosition(i);
					// 得到联系人名称和手机号码
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					// 得到排序键
					String sortKey = cursor.getString(3);

					// The "+86" prefix is removed only from the displayed number: "+86123" shows
					// as "123", while phoneNumbers keeps "+86123".
					if (number.startsWith("+86")) {
						contentValues.put("name", name);
						contentValues.put("number", number.substring(3));
						contentValues.put("sort_key", sortKey);
						phoneNumbers.add(number);

					} else {
						contentValues.put("name", name);
						contentValues.put("number", number);
						contentValues.put("sort_key", sortKey);
						phoneNumbers.add(number);

					}
					contacts.add(contentValues);
				}

				if (contacts.size() > 0) {
					// A new adapter is built on every completed query, so it replaces the previous
					// list contents and sections.
					adapter = new ContactAdapter(
							MobileContacts.this, contacts);
					contactListView.setAdapter(adapter);
				}
			}
		}
	}

}
