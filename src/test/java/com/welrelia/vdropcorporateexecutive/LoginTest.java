/*
 * Robolectric tests of the login screen's access-code flow. A single field, vds_et_otp, first
 * takes the mobile number and then the code; the button tapped decides which step runs. A fresh
 * VDSLoginActivity opens before each test. The rule's backend records every code it sends and
 * gives the latest one for a number, so a test can verify the way a user would. A successful
 * verify saves player and team ids, finishes the screen and starts the channel list. Bad input is
 * answered with AlertDialogs, which the tests read through ShadowAlertDialog.
 */
package com.welrelia.vdropcorporateexecutive;

import static com.welrelia.vdropcorporateexecutive.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.login.VDSLoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Ten digits with no leading 0 or +. The backend accepts this number and sends codes to it.
     */
    private static final String NUMBER = "9876543210";

    @Rule public BackendRule rule = new BackendRule();

    private VDSLoginActivity login;

    @Before
    public void openLogin() {
        // Each test gets its own activity, so state left on the screen never carries over.
        login = Robolectric.buildActivity(VDSLoginActivity.class).setup().get();
    }

    /**
     * The same EditText holds the number on the send step and the code on the verify step.
     */
    private void enterAndTap(String text, int button) {
        ((EditText) login.findViewById(R.id.vds_et_otp)).setText(text);
        login.findViewById(button).performClick();
    }

    private boolean shown(int id) {
        return login.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String title() {
        return ((TextView) login.findViewById(R.id.vds_tv_login_title)).getText().toString();
    }

    private AlertDialog latestDialog() {
        // Returns the dialog shown most recently, or null if none has been shown. The cast assumes
        // an android.app.AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sendResendAndVerifyOpenTheChannelList() throws Exception {
        enterAndTap(NUMBER, R.id.vds_send_otp);
        // The title changes only once the send has succeeded, so the test waits for it.
        waitFor(() -> title().equals("Access code for " + NUMBER));
        assertFalse(shown(R.id.vds_send_otp));
        // After sending, the screen swaps Send for Verify, Resend and Cancel.
        assertTrue(shown(R.id.vds_verify_otp) && shown(R.id.vds_resend_otp) && shown(R.id.vds_login_cancel));

        login.findViewById(R.id.vds_resend_otp).performClick();
        // The outbox gains one entry per send: the first send plus the resend makes 2. Index 1 is
        // the resend, and element 0 of that entry is the number it went to.
        waitFor(() -> rule.backend.outbox().size() == 2);
        assertEquals(NUMBER, rule.backend.outbox().get(1)[0]);

        // lastCode returns the newest code, the one from the resend, which the screen must accept.
        enterAndTap(rule.backend.lastCode(NUMBER), R.id.vds_verify_otp);
        waitFor(login::isFinishing);
        assertEquals("pl-101", UserPrefManager.getPlayerId(login));
        assertEquals("tm-1", UserPrefManager.getTeamId(login));
        // getNextStartedActivity reads the intent the login screen started as it finished.
        assertEquals(VDSChannelActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNumberLeadingZeroAndLeadingPlusAreRejectedBeforeSending() {
        // The empty number is refused on the screen itself, without any request.
        enterAndTap("", R.id.vds_send_otp);
        assertEquals("Please Enter Valid Mobile Number", shadowOf(latestDialog()).getMessage().toString());

        // A leading 0 and a leading +1 both produce the same country-code message.
        for (String rejected : new String[] {"0" + NUMBER, "+1" + NUMBER}) {
            enterAndTap(rejected, R.id.vds_send_otp);
            assertEquals("Mobile Number should not start with 0 or +. Only Enter Mobile Number without Country Code.",
                    shadowOf(latestDialog()).getMessage().toString());
        }
        // None of the three inputs reached the backend, and the screen stays on the send step.
        assertTrue(rule.backend.outbox().isEmpty());
        assertTrue(shown(R.id.vds_send_otp));
    }

    @Test
    public void unknownNumberAndWrongCodeGetDialogsAndCancelCloses() throws Exception {
        // A number the backend does not accept gets an "Invalid number" dialog and leaves the
        // screen on the send step.
        enterAndTap("1234567890", R.id.vds_send_otp);
        waitFor(() -> latestDialog() != null);
        assertEquals("Invalid number", shadowOf(latestDialog()).getTitle().toString());
        assertTrue(shown(R.id.vds_send_otp) && !shown(R.id.vds_verify_otp));

        enterAndTap(NUMBER, R.id.vds_send_otp);
        waitFor(() -> shown(R.id.vds_verify_otp));
        // The wrong code is picked so it can never equal the real one: if the real code is 111111,
        // 222222 is sent; otherwise 111111 is sent.
        String wrong = rule.backend.lastCode(NUMBER).equals("111111") ? "222222" : "111111";
        enterAndTap(wrong, R.id.vds_verify_otp);
        waitFor(() -> "Invalid Access Code".equals(shadowOf(latestDialog()).getTitle().toString()));
        // A rejected code saves no player id and keeps the screen open.
        assertNull(UserPrefManager.getPlayerId(login));
        assertFalse(login.isFinishing());

        // Cancel closes the screen at any step.
        login.findViewById(R.id.vds_login_cancel).performClick();
        assertTrue(login.isFinishing());
    }
}
