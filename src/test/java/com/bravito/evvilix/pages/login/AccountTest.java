/*
 * Walks the login activity's fragments the way a user would, starting from the link on the home
 * screen's personal tab. It checks what each step stores in preferences, which fragment is shown,
 * and which message dialog or toast appears. Each test opens a fresh login page with openLogin,
 * then types and clicks through the helpers; submit reads and dismisses the dialog a click brings
 * up. Verification codes come from Backend.lastVcode, and newPhone supplies unused numbers so
 * repeated runs against the same backend do not collide.
 */
package com.bravito.evvilix.pages.login;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.next;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravito.evvilix.pages.main.HomesActivity;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/** Log in, register and reset the password, from the 个性 tab's login link, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The message expected for every password that breaks the length or character rule.
	 */
	private static final String RULE = "请输入8-16位含数字及英文字母密码";
	/**
	 * Set by openLogin; every helper acts on it.
	 */
	private LoginOrRegistActivity page;

	@Test
	public void logIn_storesTheAccount_andHomeShowsTheNicknameOnThePersonalTab() {
		openLogin();
		assertEquals(LoginFrag.class, shown());
		logIn("13800138000", "abc12345");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小蚊子", pref("nickName"));
		assertEquals("13800138000", pref("phone"));
		// The stored id is numeric and the picture path is a web address.
		assertTrue(pref("userID").matches("\\d+"));
		assertTrue(pref("userPicPath").startsWith("http://"));

		// After login finishes, home opens already on the personal tab and shows the nickname.
		HomesActivity home = next(page, HomesActivity.class);
		assertEquals(R.id.rb_gexing, ((RadioGroup) home.findViewById(R.id.rg_groups)).getCheckedRadioButtonId());
		TextView name = (TextView) home.findViewById(R.id.tv_userName);
		assertTrue(name.isShown());
		assertEquals("小蚊子", name.getText().toString());
	}

	@Test
	public void loginPage_checksTheInput_showsTheServersRefusal_andBackCloses() {
		openLogin();
		// Checked in order: empty phone, empty password, a 10-digit phone, then a wrong password
		// refused by the server.
		assertEquals("请输入手机号码", submit(R.id.bt_login));
		type(R.id.edit_input_top, "13800138000");
		assertEquals("请输入密码", submit(R.id.bt_login));
		type(R.id.edit_input_top, "1380013800");
		type(R.id.edit_input_bottom, "abc12345");
		assertEquals("手机号码格式不正确", submit(R.id.bt_login));
		type(R.id.edit_input_top, "13800138000");
		type(R.id.edit_input_bottom, "abc12346");
		assertEquals("密码错误", submit(R.id.bt_login));
		// A refused login leaves the stored userID at -1.
		assertEquals("-1", pref("userID"));
		assertFalse(page.isFinishing());
		click(page.findViewById(R.id.bt_back));
		assertTrue(page.isFinishing());
	}

	@Test
	public void register_withTheCode_andTheNewAccountLogsIn() {
		String phone = newPhone(1);
		openLogin();
		click(page.findViewById(R.id.bt_right));
		assertEquals(RegistFirstFrag.class, shown());
		getCode(phone);
		assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
		TextView time = (TextView) page.findViewById(R.id.tv_time);
		// The countdown starts at 60 s and drops by one after a second of looper time.
		assertEquals("(60s)", time.getText().toString());
		assertFalse(page.findViewById(R.id.bt_get_verification).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("(59s)", time.getText().toString());

		// The backend keeps the last code it sent to each phone.
		type(R.id.edit_input_bottom, Backend.lastVcode(phone));
		click(page.findViewById(R.id.bt_regist));
		waitFor("password page", () -> shown() == RegistNextFrag.class);
		// The phone is stored for the password page to use.
		assertEquals(phone, PreferencesUtils.getString("registphone", page));
		type(R.id.edit_input_password, "reg12345");
		click(page.findViewById(R.id.bt_complete));
		waitFor("login page", () -> shown() == LoginFrag.class);
		assertEquals("注册成功,请登录!", ShadowToast.getTextOfLatestToast());
		logIn(phone, "reg12345");
		// A new account's nickname is its phone number.
		assertEquals(phone, pref("nickName"));
	}

	@Test
	public void registerPages_checkTheInput_refuseAKnownPhoneAndAWrongCode_andBackPops() {
		String phone = newPhone(2);
		openLogin();
		click(page.findViewById(R.id.bt_right));
		assertEquals("请输入手机号码", submit(R.id.bt_get_verification));
		type(R.id.edit_input_top, "23800138000");
		assertEquals("手机号码格式不正确", submit(R.id.bt_get_verification));
		type(R.id.edit_input_top, "13800138000");
		// 13800138000 is already registered with the backend.
		assertEquals("该手机号已注册", submit(R.id.bt_get_verification));
		type(R.id.edit_input_top, phone);
		assertEquals("请输入验证码", submit(R.id.bt_regist));
		getCode(phone);
		type(R.id.edit_input_bottom, "0");
		assertEquals("验证码错误", submit(R.id.bt_regist));
		type(R.id.edit_input_bottom, Backend.lastVcode(phone));
		click(page.findViewById(R.id.bt_regist));
		waitFor("password page", () -> shown() == RegistNextFrag.class);

		assertEquals("请输入密码", submit(R.id.bt_complete));
		// Seven characters, seventeen characters and an underscore each break the rule; the
		// password is passed as the assertion message to name the case that fails.
		for (String bad : new String[] {"abc1234", "abcd1234abcd12345", "abcd_1234"}) {
			type(R.id.edit_input_password, bad);
			assertEquals(bad, RULE, submit(R.id.bt_complete));
		}
		// Back pops to the first register page, and its bt_right then returns to login.
		click(page.findViewById(R.id.bt_back));
		assertEquals(RegistFirstFrag.class, shown());
		click(page.findViewById(R.id.bt_right));
		assertEquals(LoginFrag.class, shown());
	}

	@Test
	public void resetPassword_thenTheOldOneIsRefusedAndTheNewOneAccepted() {
		openLogin();
		click(page.findViewById(R.id.bt_forget_password));
		assertEquals(ForgetPassFirstFrag.class, shown());
		// An existing account whose password this test changes.
		getCode("13700137000");
		type(R.id.edit_input_bottom, Backend.lastVcode("13700137000"));
		click(page.findViewById(R.id.bt_next));
		waitFor("new password page", () -> shown() == ForgetPassNextFrag.class);
		type(R.id.edit_input_password, "newpass90");
		click(page.findViewById(R.id.bt_complete));
		waitFor("login page", () -> shown() == LoginFrag.class);
		assertEquals("修改成功,请登录!", ShadowToast.getTextOfLatestToast());

		type(R.id.edit_input_top, "13700137000");
		// The old password is now refused.
		type(R.id.edit_input_bottom, "pass5678");
		assertEquals("密码错误", submit(R.id.bt_login));
		logIn("13700137000", "newpass90");
		assertEquals("路人甲", pref("nickName"));
	}

	@Test
	public void forgetPassPages_checkTheInput_refuseAnUnknownPhoneAndAWrongCode_andBackPops() {
		openLogin();
		click(page.findViewById(R.id.bt_forget_password));
		assertEquals("请输入手机号码", submit(R.id.bt_next));
		type(R.id.edit_input_top, "1370013700");
		assertEquals("手机号码格式不正确", submit(R.id.bt_get_verification));
		type(R.id.edit_input_top, newPhone(3));
		assertEquals("该手机号未注册", submit(R.id.bt_get_verification));
		type(R.id.edit_input_top, "13700137000");
		assertEquals("请输入验证码", submit(R.id.bt_next));
		getCode("13700137000");
		type(R.id.edit_input_bottom, "0");
		assertEquals("验证码错误", submit(R.id.bt_next));
		type(R.id.edit_input_bottom, Backend.lastVcode("13700137000"));
		click(page.findViewById(R.id.bt_next));
		waitFor("new password page", () -> shown() == ForgetPassNextFrag.class);

		assertEquals("请输入密码", submit(R.id.bt_complete));
		type(R.id.edit_input_password, "new1234");
		assertEquals(RULE, submit(R.id.bt_complete));
		// the server refuses the reset: the account it names is unknown to it
		PreferencesUtils.saveString("registphone", newPhone(3), page);
		type(R.id.edit_input_password, "new12345");
		// The refusal comes from the server, not the input check, because this password follows
		// the rule.
		assertEquals("该手机号未注册", submit(R.id.bt_complete));
		click(page.findViewById(R.id.bt_back));
		assertEquals(ForgetPassFirstFrag.class, shown());
		click(page.findViewById(R.id.bt_back));
		assertEquals(LoginFrag.class, shown());
	}

	/** A phone number no test has registered yet: the stand-in may outlive one run. */
	private static String newPhone(int test) {
		// Example: at a time whose seconds end in 456, test 2 gives 15912344562, eleven digits;
		// the numbers repeat every 1000 s, and the test digit keeps tests run in the same second
		// apart.
		return String.format("1591234%03d%d", System.currentTimeMillis() / 1000 % 1000, test);
	}

	private void openLogin() {
		HomesActivity home = AppDriver.home();
		click(home.findViewById(R.id.rb_gexing));
		click(home.findViewById(R.id.tv_login));
		page = next(home, LoginOrRegistActivity.class);
	}

	private Class<?> shown() {
		// The fragment in the login activity's single container.
		return page.getSupportFragmentManager().findFragmentById(R.id.view_basement).getClass();
	}

	private void type(int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private String pref(String key) {
		return PreferencesUtils.getString(key, page);
	}

	private void getCode(String phone) {
		type(R.id.edit_input_top, phone);
		click(page.findViewById(R.id.bt_get_verification));
		// The countdown view showing marks that the code was sent.
		waitFor("countdown", () -> page.findViewById(R.id.tv_time).isShown());
	}

	private void logIn(String phone, String password) {
		type(R.id.edit_input_top, phone);
		type(R.id.edit_input_bottom, password);
		click(page.findViewById(R.id.bt_login));
		// Waits for the page to finish, which a successful login does.
		waitFor("login", page::isFinishing);
	}

	/** Clicks the button, waits for the dialog it brings up, returns its message and closes it with 确定. */
	private String submit(int button) {
		click(page.findViewById(button));
		// Waits for a dialog that is showing, since the one from an earlier submit has already
		// been closed.
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String msg = ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString();
		// Closing it makes the next submit wait for a new dialog rather than find this one.
		click(dialog.findViewById(R.id.bt_dialog_single));
		assertFalse(dialog.isShowing());
		return msg;
	}
}
