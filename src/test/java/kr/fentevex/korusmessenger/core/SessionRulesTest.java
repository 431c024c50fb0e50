/*
 * Checks three things that logging in relies on, without opening any screen. It checks the hash
 * the login sends, that the shared preference store reads back what was stored, and how the user
 * info parser handles good and bad server bodies. The preference test uses Robolectric's
 * application as the context the store has to be initialised with.
 */
package kr.fentevex.korusmessenger.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that logging in rests on: the password hash, the session store, the user info parse. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

	@Test
	public void loginSendsTheLowerHexSha256OfThePassword() throws Exception {
		// Expects the digest as exactly 64 lowercase hex characters, so upper case or dropped
		// leading zeros would fail.
		assertEquals("c6f5c943cf395f13c5a0968b34644b3fc8cd187ed600e32ca048c682dcc86f6d", StringUtil.sha256("korus1234"));
	}

	@Test
	public void aValueNeverSetReadsEmptyAndASetOneReadsBack() {
		ComPreference pref = ComPreference.getInstance();
		// The singleton has to be initialised with a context before any read or write.
		pref.init(RuntimeEnvironment.getApplication());
		// A key that was never set reads as the empty string, not null, so callers can test it
		// with isEmpty.
		assertEquals("", pref.getConfigValue("uifUid"));

		pref.setConfigValue("uifUid", "U0001");
		UserInfo user = new UserInfo();
		user.setUifName("Kim Minsu");
		pref.setLoginUserInfo(user);
		assertEquals("U0001", pref.getConfigValue("uifUid"));
		assertEquals("Kim Minsu", pref.getLoginUserInfo().getUifName());
	}

	@Test
	public void userInfoParsesFromTheServersJsonAndNonJsonIsNull() {
		UserInfo user = JsonParseUtils.getUserInfoJsonParse(
				"{\"uifUid\":\"U0001\",\"uifName\":\"Kim Minsu\",\"uifTopClassCode\":\"KORUS\",\"cgpName\":\"Mobile\",\"uifEmail\":null}");
		assertEquals("U0001", user.getUifUid());
		assertEquals("Kim Minsu", user.getUifName());
		assertEquals("KORUS", user.getUifTopClassCode());
		assertEquals("Mobile", user.getCgpName());
		// A JSON null field is parsed into the empty string, not null.
		assertEquals("", user.getUifEmail());

		// A body that is not JSON, such as an HTML error page, makes the parser return null
		// instead of throwing.
		assertNull(JsonParseUtils.getUserInfoJsonParse("<html>502</html>"));
	}
}
