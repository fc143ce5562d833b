package com.dalribex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import com.dalribex.android.AppTestBase;
import com.dalribex.android.R;

import org.junit.Test;

public class LoginScreenTest extends AppTestBase {

	@Test
	public void opensWithItsLayoutAndReadsStringsThroughR() {
		LoginActivity login = open(LoginActivity.class);
		assertEquals(0x7f090011, R.id.btn_login);
		Button btn = (Button) login.findViewById(R.id.btn_login);
		assertFalse(btn.isEnabled());
		assertEquals("医院陪护", login.getString(0x7f070000));
	}
}
