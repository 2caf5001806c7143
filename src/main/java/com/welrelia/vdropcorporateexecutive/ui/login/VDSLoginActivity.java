/*
 * Runs the two-step login: one text field first takes a mobile number, then the access code sent
 * to it. Sending stores the trimmed number in the App singleton and, on success, switches the
 * screen to verify mode, where Resend becomes clickable only after 20 seconds. Verify and Resend
 * read the number back from App. A successful verify saves the id and team id to preferences,
 * hands the response to VDSChannelActivity through a static setter, and finishes this screen. The
 * progress bar is shown before each request and hidden in each callback, and lifecycle events are
 * reported to ApplicationStateChecker.
 */
package com.welrelia.vdropcorporateexecutive.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.application.ApplicationStateChecker;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apimanager.VDSActivityManager;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.OTP;
import com.welrelia.vdropcorporateexecutive.data.models.VerifyOTPResponse;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.errordialogs.AlertErrorDialog;
import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.Utils;
import com.welrelia.vdropcorporateexecutive.utils.VDSPermissionUtils;
import com.welrelia.vdropcorporateexecutive.utils.Validations;

import java.util.Map;

public class VDSLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView vdsTVTitle,vdsTVCancel;
    private Button vdsBtnVerifyOTP,vdsBtnSendOTP,vdsBtnResendOTP;
    private EditText vdsETOTP;
    private TextView vdsTVInfo;
    /**
     * Set to true once a send succeeds and never set back to false here; after that, tapping the
     * field hides the info text instead of showing the placeholder.
     */
    private boolean flagInfo = false;

    private ProgressBar vdsProgressBar;

    private VDSActivityManager vdsActivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs only when the permission check reports missing permissions; setup continues without
        // waiting for the user's answer.
        if (!VDSPermissionUtils.checkPermissionStatus(VDSLoginActivity.this))
        {
            VDSPermissionUtils.EnableRuntimePermission(VDSLoginActivity.this);
        }
        vdsTVTitle = findViewById(R.id.vds_tv_login_title);
        vdsETOTP = findViewById(R.id.vds_et_otp);
        vdsBtnSendOTP = findViewById(R.id.vds_send_otp);
        vdsBtnResendOTP = findViewById(R.id.vds_resend_otp);
        vdsBtnVerifyOTP = findViewById(R.id.vds_verify_otp);
        vdsTVCancel = findViewById(R.id.vds_login_cancel);
        vdsTVInfo = findViewById(R.id.vds_info_tv);

        vdsProgressBar = findViewById(R.id.vds_login_progressbar);
        // The single manager used for the send, resend and verify network calls.
        vdsActivityManager = new VDSActivityManager(this);

        vdsBtnVerifyOTP.setOnClickListener(this);
        vdsBtnResendOTP.setOnClickListener(this);
        vdsBtnSendOTP.setOnClickListener(this);
        vdsTVCancel.setOnClickListener(this);
        // The field itself listens for clicks so that tapping it can show or hide the info text.
        vdsETOTP.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five views, told apart by view id.
        switch (v.getId())
        {
            case R.id.vds_verify_otp:
                // Shown before validation and hidden again on each failure path, so it only stays
                // up while a request is pending.
                vdsProgressBar.setVisibility(View.VISIBLE);
                if(Validations.isValidNumber(vdsETOTP.getText().toString()))
                {
                    verifyOTP();
                    Utils.hideKeyBoard(this);
                }
                else
                {
                    vdsProgressBar.setVisibility(View.GONE);
                    AlertErrorDialog.showDialogueBox(VDSLoginActivity.this, "Please Enter Valid Access code Number");
                }

                break;

            case R.id.vds_send_otp:
                vdsProgressBar.setVisibility(View.VISIBLE);
                if(Validations.isValidNumber(vdsETOTP.getText().toString()))
                {
                    String pin = vdsETOTP.getText().toString();
                    // First digit must be 1-9, followed by up to 50 more digits, so 1 to 51 digits
                    // in total; for example "9876543210" passes, while "0987654321" and
                    // "+919876543210" fail on the first character.
                    if(pin.matches("[1-9][0-9]{0,50}"))
                    {
                        sendOTP();
                        // Safe to clear here because sendOTP has already read the number from the
                        // field; clearing first would send an empty number.
                        setEditTextNormal();

                    }
                    else
                    {
                        vdsProgressBar.setVisibility(View.GONE);
                        AlertErrorDialog.showDialogueBox(VDSLoginActivity.this,"Mobile Number should not start with 0 or +. Only Enter Mobile Number without Country Code.");
                    }
                    // The keyboard is hidden whether or not the pattern matched, but not when the
                    // basic number check fails.
                    Utils.hideKeyBoard(this);
                }
                else
                {
                    vdsProgressBar.setVisibility(View.GONE);
                    AlertErrorDialog.showDialogueBox(VDSLoginActivity.this, "Please Enter Valid Mobile Number");
                }
                break;

            case R.id.vds_resend_otp:
                vdsProgressBar.setVisibility(View.VISIBLE);
                // No validation here; the number comes from App, stored by the last send.
                resendOTP();
                break;

            case R.id.vds_et_otp:
                if(flagInfo)
                {
                    vdsTVInfo.setVisibility(View.GONE);
                }
                else
                {
                    vdsTVInfo.setText(getString(R.string.login_placeholder));
                    vdsTVInfo.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.vds_login_cancel:
                finish();
                break;
        }
    }

    /**
     * Sends to the stored number again; success only hides the progress bar and does not restart
     * the 20-second hold.
     */
    private void resendOTP()
    {
        OTP otp = new OTP();
        otp.setMobileNumber(App.getInstance().getMobileNumber());
        vdsActivityManager.sendOTP(otp, new ActivityCallback() {
            @Override
            public void onSuccess(String successMessage, Map successResponse) {
                vdsProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                vdsProgressBar.setVisibility(View.GONE);
                AlertErrorDialog.showDialogueBox(VDSLoginActivity.this, errorMessage);
            }

            @Override
            public void onResponseCode(int ResponceCode) {
                vdsProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setEditTextNormal()
    {
        vdsETOTP.setText("");
    }

    private void sendOTP()
    {
        OTP otp = new OTP();
        otp.setMobileNumber(vdsETOTP.getText().toString().trim());
        // Stored in App so that verify and resend can use it after the field is cleared and reused
        // for the code.
        App.getInstance().setMobileNumber(vdsETOTP.getText().toString().trim());
        vdsActivityManager.sendOTP(otp, new ActivityCallback() {
            @Override
            public void onSuccess(String successMessage, Map successResponse)
            {
                vdsProgressBar.setVisibility(View.GONE);

                vdsTVInfo.setVisibility(View.GONE);
                // Switches the title to show the number and sets flagInfo.
                setTitleHeading(App.getInstance().getMobileNumber(),true);
                // Clearing the hint leaves the field ready for the access code.
                vdsETOTP.setHint("");
                hideViews();
                // Holds the resend button unclickable, at the layout's half opacity, for 20
                // seconds.
                enableResendButton();
            }

            @Override
            public void onError(String errorMessage) {

                Logger.d("Error-SendOtp","error"+errorMessage);
                vdsProgressBar.setVisibility(View.GONE);
                // Puts the screen back in send mode so the user can enter the number again.
                showViews();
                setTitleHeading(getString(R.string.mobile_number),false);
                AlertErrorDialog.showOTPError(VDSLoginActivity.this,"Invalid number", "Please Check Mobile Number");
            }

            @Override
            public void onResponseCode(int ResponceCode) {
                vdsProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With isMobileNumber true, "9876543210" becomes the title "Access code for 9876543210";
     * otherwise the text is used as it stands.
     */
    private void setTitleHeading(String title,boolean isMobileNumber)
    {
        if(isMobileNumber)
        {
            vdsTVTitle.setText("Access code for "+ title);
            flagInfo = true;
        }
        else
        {
            vdsTVTitle.setText(title);
        }
    }

    private void verifyOTP()
    {
        OTP otp = new OTP();
        // The number comes from App because the field now holds the access code.
        otp.setMobileNumber(App.getInstance().getMobileNumber());
        otp.setOtp(vdsETOTP.getText().toString().trim());
        Logger.d("OTP-Details","---"+App.getInstance().getMobileNumber()+otp.getMobileNumber());
        vdsActivityManager.verifyOTP(otp, new ActivityCallback() {
            @Override
            public void onSuccess(String successMessage, Map successResponse) {
                vdsProgressBar.setVisibility(View.GONE);

                // Relies on the manager putting a VerifyOTPResponse under the "RESPONSE" key of
                // the success map.
                VerifyOTPResponse verifyotpResponse = (VerifyOTPResponse) successResponse.get("RESPONSE");
                // set the shared preferences values
                UserPrefManager.setSharedPreferenceValues(VDSLoginActivity.this,verifyotpResponse.getId(),verifyotpResponse.getTeamId());
                // Preferences are written before navigating, so the next screen can read the saved
                // ids.
                setNextActivity(verifyotpResponse);
            }

            @Override
            public void onError(String errorMessage) {
                AlertErrorDialog.showOTPError(VDSLoginActivity.this,"Invalid Access Code","Please Check Access Code");
                vdsProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponseCode(int ResponceCode) {
                vdsProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setNextActivity(VerifyOTPResponse response)
    {
        Intent intent = new Intent(this, VDSChannelActivity.class);
        // The response is handed over through a static setter before the activity starts;
        // finishing first takes the login screen off the back stack.
        VDSChannelActivity.setData(response);
        finish();
        startActivity(intent);

    }

    /**
     * Verify mode: Send is hidden and Verify, Resend and Cancel are shown.
     */
    private void hideViews()
    {
        vdsBtnSendOTP.setVisibility(View.GONE);
        vdsBtnVerifyOTP.setVisibility(View.VISIBLE);
        vdsBtnResendOTP.setVisibility(View.VISIBLE);
        vdsTVCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Send mode, the reverse of hideViews.
     */
    private void showViews()
    {
        vdsBtnSendOTP.setVisibility(View.VISIBLE);
        vdsBtnResendOTP.setVisibility(View.GONE);
        vdsBtnVerifyOTP.setVisibility(View.GONE);
        vdsTVCancel.setVisibility(View.GONE);
    }
    private void enableResendButton() {
        vdsBtnResendOTP.setClickable(false);
        // The delayed task is posted on a Handler bound to the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 20 * 1000 = 20000 ms, Resend gets full opacity back and becomes clickable
                // again.
                vdsBtnResendOTP.setAlpha(1.0f);
                vdsBtnResendOTP.setClickable(true);
            }
        }, 20*1000);
    }
    @Override
    protected void onResume() {
        // while navigating to and from activities this method will call
        ApplicationStateChecker.view_resumed(this);
        super.onResume();
    }
    @Override
    protected void onStop() {
        // ApplicationStateChecker is told before the superclass runs in resume, pause and stop
        // alike.
        ApplicationStateChecker.view_stopped(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // while navigating to and from activities this method will call
        ApplicationStateChecker.view_paused(this);
        super.onPause();
    }
}
