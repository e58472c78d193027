/*
 * Tests the real-name screen and the validators behind it. The first test registers through
 * LoginScreensTest's helpers and uploads login role data. It expects one session report that opens
 * the real-name fragment and walks the name and ID checks up to the identity POST. A later session
 * report then sets identity 1 without opening the screen again. The second test opens the same
 * screen through the page bridge, and the last two call the ID-card and input checks directly with
 * passing and failing strings.
 */
package com.fyd.gfazhy;

import static com.fyd.gfazhy.LoginScreensTest.click;
import static com.fyd.gfazhy.LoginScreensTest.edit;
import static com.fyd.gfazhy.LoginScreensTest.screen;
import static com.fyd.gfazhy.LoginScreensTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sagegame.util.CheckString;
import com.sagegame.util.SdkUtil;
import com.sdk.fyd.WebActivity;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.legacy.fragment.GARealNameFragment;
import com.telsavan.module.login.LoginService;
import com.telsavan.util.IDCardUtil;
import com.xd.sdk.XdH5SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/**
 * J11 real-name: the screen opened by the page's call and by a session report with identity 0,
 * its checks and the identity POST; the ID-card and input rules the login jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * Role JSON with the key left as the %s placeholder.
     */
    private static final String ROLE = "{\"key\":\"%s\",\"role_id\":\"r1\",\"role_name\":\"n1\",\"role_level\":\"1\",\"server_id\":\"s1\",\"server_name\":\"S1\"}";

    @Before
    public void setUp() {
        // Only a reset here: the screen tests start the game themselves, and the rule tests need
        // none.
        TestSupport.resetSingletons();
    }

    @Test
    public void identityZeroInASessionReportAsksForTheRealName() {
        StubBackend backend = TestSupport.backend();
        WebActivity game = TestSupport.startGame().get();
        LoginScreensTest.register(game);
        String uid = SdkUtil.getInstance().getAccountInfo().loadLastLoginUid();
        XdH5SDK.JsBridge page = (XdH5SDK.JsBridge) TestSupport.bridge(game);
        // Session report baseline; exactly one more is expected before the screen opens.
        int sessions = backend.count("/session");
        page.uploadData(String.format(ROLE, "role_login"));
        TestSupport.waitFor("real-name screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity a = LoginScreensTest.screens();
        assertEquals(GARealNameFragment.class, screen(a));
        assertEquals(sessions + 1, backend.count("/session"));

        // With all fields empty, the name check fails first.
        click(v(a, "xdcn_greenBtn"));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        edit(a, "xdcn_phoneView").setText("张三");
        // An 18-character number that fails the ID rule gives the ID message; idCardRules rejects
        // the same string.
        edit(a, "xdcn_codeView").setText("110105194912310021");
        click(v(a, "xdcn_greenBtn"));
        assertEquals("请输入正确的身份证号码!", ShadowToast.getTextOfLatestToast());
        // Lower-case x passes, the identity is posted, and the screen finishes.
        edit(a, "xdcn_codeView").setText("11010519491231002x");
        click(v(a, "xdcn_greenBtn"));
        TestSupport.waitFor("identity recorded", a::isFinishing);
        assertEquals(uid, backend.lastBody("/identity").get("uid"));
        assertEquals("张三", backend.lastBody("/identity").get("real_name"));

        LoginScreensTest.screens();
        page.uploadData(String.format(ROLE, "role_session"));
        // The second session report, after the identity was recorded.
        TestSupport.waitFor("session report", () -> backend.count("/session") == sessions + 2);
        LoginService login = (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
        // Identity turns 1 and no activity is waiting to start, so the screen does not return.
        TestSupport.waitFor("identity 1", () -> login.getLoginResult().getIdentity() == 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void pageCallOpensTheRealNameScreen() {
        WebActivity game = TestSupport.startGame().get();
        LoginScreensTest.register(game);
        ((XdH5SDK.JsBridge) TestSupport.bridge(game)).showRealName();
        TestSupport.idle();
        assertEquals(GARealNameFragment.class, screen(LoginScreensTest.screens()));
    }

    @Test
    public void idCardRules() {
        // Upper- and lower-case X both pass, and 16 and 19 characters fail; the three 18-character
        // failures differ from the valid one in the last character, and two of them also differ in
        // the month-day digits (0230) and the year digits (2999).
        assertTrue(IDCardUtil.idCardValidate("11010519491231002X"));
        assertTrue(IDCardUtil.idCardValidate("11010519491231002x"));
        assertFalse(IDCardUtil.idCardValidate("1101051949123100"));
        assertFalse(IDCardUtil.idCardValidate("11010519491231002X1"));
        assertFalse(IDCardUtil.idCardValidate("110105194912310021"));
        assertFalse(IDCardUtil.idCardValidate("110105194902300020"));
        assertFalse(IDCardUtil.idCardValidate("110105299912310020"));
    }

    @Test
    public void inputRules() {
        // Phone numbers need 11 digits and one starting with 2 fails; a leading zero is still a
        // number; an underscore fails the account check; an empty password fails.
        assertTrue(CheckString.isPhoneNumber("13800138000"));
        assertFalse(CheckString.isPhoneNumber("23800138000"));
        assertFalse(CheckString.isPhoneNumber("1380013800"));
        assertTrue(CheckString.isNumber("0123"));
        assertFalse(CheckString.isNumber("12a4"));
        assertTrue(CheckString.isAccount("hzab615d85515"));
        assertFalse(CheckString.isAccount("hz_ab615"));
        assertFalse(CheckString.isPassword(""));
    }
}
