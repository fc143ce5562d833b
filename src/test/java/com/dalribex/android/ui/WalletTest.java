/*
 * Robolectric tests of the wallet: the balance and card row, binding a bank card, setting the
 * withdrawal password and withdrawing, each checked against the test server's Account. wallet
 * opens MyWalletActivity and waits until it either shows a balance or finishes. Card binding and
 * password setting both end in the same password dialog, which typePassword fills twice, once to
 * enter and once to confirm. Server refusals arrive asynchronously, so those checks wait for the
 * toast or dialog.
 */
package com.dalribex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.android.AppTestBase;
import com.dalribex.android.R;
import com.dalribex.android.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendData.Account;

/** Issue 8: the wallet, binding a card, the withdrawal password and withdrawing. */
public class WalletTest extends AppTestBase {

	private static MyWalletActivity wallet() {
		MyWalletActivity w = open(MyWalletActivity.class);
		// Accounts without a verified name finish the wallet and open the first-profile screen, so
		// finishing also ends the wait.
		waitFor("wallet", () -> w.isFinishing() || text(w, R.id.money_tv).length() > 0);
		return w;
	}

	/** Types the six digits into the password dialog on top. */
	private static void typePassword(String digits) {
		((EditText) latestDialog().findViewById(R.id.dialog_password_et)).setText(digits);
	}

	@Test
	public void leftMenuWalletRowShowsBalanceAndCard() {
		loginAs("13800000001");
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.left_my_money_ll).performClick();
		MyWalletActivity w = follow(MyWalletActivity.class);
		waitFor("wallet", () -> text(w, R.id.money_tv).length() > 0);
		// The balance shows with a currency sign and two decimals, and the card as the bank plus
		// its last four digits.
		assertEquals("¥860.00", text(w, R.id.money_tv).getText().toString());
		assertEquals("工商银行（尾号5679）", text(w, R.id.bank_card_tv).getText().toString());
		assertEquals("提现", text(w, R.id.withdra_btn).getText().toString());
	}

	@Test
	public void unverifiedOrRejectedAccountGoesToFirstProfile() {
		// Both accounts are sent to the first-profile screen with the same toast.
		for (String mobile : new String[] { "13800000004", "13800000005" }) {
			loginAs(mobile);
			MyWalletActivity w = wallet();
			assertTrue(w.isFinishing());
			nextStarted(PersonFirstActivity.class);
			assertEquals("请先完成实名认证", latestToast());
		}
	}

	@Test
	public void bindsCardAndWalletReloads() {
		Account a = loginAs("13800000003");
		// The controller is kept so that pause and resume can force the wallet to reload.
		ActivityController<MyWalletActivity> wc = Robolectric.buildActivity(MyWalletActivity.class,
				new Intent(app(), MyWalletActivity.class)).setup();
		MyWalletActivity w = wc.get();
		waitFor("wallet", () -> text(w, R.id.money_tv).length() > 0);
		// An account without a card shows the bind label on the button instead of the withdraw
		// label.
		assertEquals("绑定银行卡", text(w, R.id.withdra_btn).getText().toString());
		w.findViewById(R.id.withdra_btn).performClick();
		BankCardActivity card = follow(BankCardActivity.class);
		assertEquals("李秀兰", text(card, R.id.card_name_tv).getText().toString());
		text(card, R.id.card_et).setText("622202100012345679");
		// The card number is regrouped into blocks of four as it is typed.
		assertEquals("6222 0210 0012 3456 79", text(card, R.id.card_et).getText().toString());
		// Item 4 of the bank wheel is the bank asserted next.
		chooseBank(card, 4);
		assertEquals("建设银行", text(card, R.id.card_address_tv).getText().toString());
		card.findViewById(R.id.next_btn).performClick();
		// The second entry is the confirmation; the binding request starts only when both match.
		typePassword("246810");
		typePassword("246810");
		waitFor("bound", card::isFinishing);
		assertEquals("622202100012345679", a.cardNum);
		assertEquals("建设银行", a.bank);
		assertEquals("246810", a.password);
		wc.pause().resume();
		waitFor("reload", () -> "建设银行（尾号5679）".equals(text(w, R.id.bank_card_tv).getText().toString()));
		assertEquals("提现", text(w, R.id.withdra_btn).getText().toString());
	}

	private static void chooseBank(Activity card, int index) {
		card.findViewById(R.id.card_address_ll).performClick();
		Dialog d = latestDialog();
		((WheelView) d.findViewById(R.id.hospital_wheel)).setCurrentItem(index);
		d.findViewById(R.id.ok_tv).performClick();
	}

	@Test
	public void bankCardRejectsEmptyBadCardAndMismatchedPasswords() {
		Account a = loginAs("13800000003");
		// The extra carries the card holder's name that BankCardActivity shows.
		Intent intent = new Intent(app(), BankCardActivity.class).putExtra("my_bank_card", "李秀兰");
		BankCardActivity card = open(BankCardActivity.class, intent);
		card.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入银行卡号", latestToast());
		text(card, R.id.card_et).setText("622202100012345679");
		card.findViewById(R.id.next_btn).performClick();
		assertEquals("请选择开户银行", latestToast());
		chooseBank(card, 0);
		// This number differs from the accepted one only in its last digit and is refused locally.
		text(card, R.id.card_et).setText("622202100012345678");
		card.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入正确的银行卡号", latestToast());
		text(card, R.id.card_et).setText("622202100012345679");
		card.findViewById(R.id.next_btn).performClick();
		typePassword("111111");
		typePassword("222222");
		assertEquals("两次输入的密码不一致", latestToast());
		assertFalse(card.isFinishing());
		// Every refusal happens before any request, so the account's card, bank and password are
		// untouched.
		assertEquals("", a.cardNum);
		assertEquals("", a.bank);
		assertNull(a.password);
	}

	@Test
	public void setsPasswordFromTitleBar() {
		Account a = loginAs("13800000002");
		MyWalletActivity w = wallet();
		w.findViewById(R.id.right_title_tv).performClick();
		PassWordActivity p = follow(PassWordActivity.class);
		assertEquals("王建国", text(p, R.id.name_tv).getText().toString());
		text(p, R.id.cer_et).setText("110101199007061358");
		// ok_btn stays disabled until the checkbox is ticked.
		assertFalse(p.findViewById(R.id.ok_btn).isEnabled());
		p.findViewById(R.id.cb).performClick();
		p.findViewById(R.id.ok_btn).performClick();
		typePassword("135790");
		typePassword("135790");
		waitFor("password set", p::isFinishing);
		assertEquals("135790", a.password);
	}

	@Test
	public void passwordRejectsBadIdMismatchAndOtherIdNumber() {
		Account a = loginAs("13800000002");
		PassWordActivity p = open(PassWordActivity.class);
		p.findViewById(R.id.cb).performClick();
		// Differs from the accepted ID number only in its last digit and is refused before the
		// password dialog.
		text(p, R.id.cer_et).setText("110101199007061359");
		p.findViewById(R.id.ok_btn).performClick();
		assertEquals("请输入正确的身份证号码", latestToast());
		text(p, R.id.cer_et).setText("110101199007061358");
		p.findViewById(R.id.ok_btn).performClick();
		typePassword("135790");
		typePassword("135791");
		assertEquals("两次输入的密码不一致", latestToast());
		// A well-formed ID number is accepted locally but refused by the server because it does
		// not match the account's verified identity.
		text(p, R.id.cer_et).setText("110101198503124026");
		p.findViewById(R.id.ok_btn).performClick();
		typePassword("135790");
		typePassword("135790");
		waitFor("reply", () -> "身份证号与实名信息不一致".equals(latestToast()));
		assertFalse(p.isFinishing());
		assertNull(a.password);
	}

	@Test
	public void withdrawsWholeBalanceAndShowsResult() {
		Account a = loginAs("13800000001");
		MyWalletActivity w = wallet();
		w.findViewById(R.id.withdra_btn).performClick();
		// The withdrawal always takes the whole balance shown in the dialog.
		assertEquals("提现金额：860.00元", ((TextView) latestDialog().findViewById(R.id.dialog_money_tv)).getText().toString());
		typePassword("123456");
		waitFor("withdrawn", w::isFinishing);
		assertEquals("0.00", a.balance);
		WithdraInfoActivity info = follow(WithdraInfoActivity.class);
		assertEquals("工商银行（尾号5679）", text(info, R.id.card_tv).getText().toString());
		assertEquals("提现金额：¥860.00", text(info, R.id.money_tv).getText().toString());
		info.findViewById(R.id.complete_btn).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void withdrawWrongPasswordOrNoPassword() {
		Account a = loginAs("13800000001");
		MyWalletActivity w = wallet();
		w.findViewById(R.id.withdra_btn).performClick();
		typePassword("111111");
		// A wrong password is refused by the server, and the balance stays unchanged.
		waitFor("10010", () -> "提现密码错误".equals(latestToast()));
		assertFalse(w.isFinishing());
		assertEquals("860.00", a.balance);

		Account b = loginAs("13800000002");
		MyWalletActivity w2 = wallet();
		w2.findViewById(R.id.withdra_btn).performClick();
		typePassword("123456");
		// For an account with no password the server's refusal becomes a dialog offering to set
		// one, and ok_tv opens PassWordActivity with the holder's name.
		waitFor("10009", () -> texts(latestDialog().getWindow().getDecorView()).contains("设置密码"));
		assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("您还没有设置提现密码，是否现在设置？"));
		latestDialog().findViewById(R.id.ok_tv).performClick();
		assertEquals("王建国", nextStarted(PassWordActivity.class).getStringExtra("my_password_name"));
		assertEquals("200.00", b.balance);
		assertNull(b.password);
	}
}
