package com.welrarix.nfc.util;

import static org.junit.Assert.assertEquals;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

	@Test
	public void aSettingSavedUnderTheResourceTextReadsBackByTheResourceId() {
		// nothing saved yet: the screens compare the token with "" straight away
		assertEquals("", PrefsStore.getValueByResId(R.string.token));

		// the city screen saves under the key's text and reads by its id
		SettingsStore.set(AppState.context.getResources().getString(R.string.city_code), "9");
		assertEquals("9", SettingsStore.get(R.string.city_code));
		assertEquals("9", new PrefsStore().readById(R.string.city_code));
	}
}
