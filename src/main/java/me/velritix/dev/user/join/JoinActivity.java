/*
 * Sign-up screen that checks the entered email, names and passwords on the device before passing
 * them to JoinPresetner. A click on the button reads the fields and runs isValid. It calls
 * presenter.signUp only when every check passes. The presenter then drives the loading dialog and
 * the button state back through the IJoinView methods.
 */
package me.velritix.dev.user.join;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.velritix.dev.R;

public class JoinActivity extends Activity implements IJoinView {

    private static final String LogTag = JoinActivity.class.getSimpleName();

    private IJoinPresenter presenter;
    /**
     * Holds only the most recently shown progress dialog, and is null until showLoadingBar first
     * runs.
     */
    private ACProgressFlower dialog;

    @BindView(R.id.edtUserNmLast)
    EditText edtUserNmLast;
    @BindView(R.id.edtId)
    EditText edtId;
    @BindView(R.id.edtPasswd)
    EditText edtPasswd;
    @BindView(R.id.edtUserNmFirst)
    EditText edtUserNmFirst;
    @BindView(R.id.btnSignUp)
    Button btnSignUp;
    @BindView(R.id.check_edtPasswd)
    EditText check_edtPasswd;

    @Override
    public void showLoadingBar() {
        // Each call builds and shows a new dialog and replaces the field, so hideLoadingBar can no
        // longer reach a dialog from an earlier call.
        dialog = new ACProgressFlower.Builder(JoinActivity.this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY)
                .build();
        dialog.show();
    }

    @Override
    public void hideLoadingBar() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void disableSignupBtn() {
        btnSignUp.setEnabled(false);
    }

    @Override
    public void enableSignupBtn() {
        btnSignUp.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        // Must follow setContentView, since the views are looked up in the layout just set.
        // setLayoutInit in turn needs btnSignUp to be bound.
        ButterKnife.bind(this);
        setLayoutInit();
        presenter = new JoinPresetner(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends a sign-up still in flight, so it starts no screen from this one.
        presenter.destroy();
    }

    private void setLayoutInit() {
        btnSignUp.setOnClickListener(v->{
            // Only the email is trimmed. Names and passwords are checked and sent exactly as
            // typed, spaces included.
            String email = edtId.getText().toString().trim();
            String firstName = edtUserNmFirst.getText().toString();
            String lastName = edtUserNmLast.getText().toString();
            String passwd = edtPasswd.getText().toString();
            String check_pw = check_edtPasswd.getText().toString();
            boolean isValid = isValid(email, firstName, lastName, passwd, check_pw);
            if(isValid)
                presenter.signUp(email, passwd, "gender", firstName, lastName);
        });
    }

    private boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if(matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    // 공백 체크 및 유효성 검사
    private boolean isValid(String email, String firstName, String lastName, String passwd, String check_pw) {
        // Checks run in order, and the first failure shows its message and stops, so a click shows
        // at most one toast. result becomes true only when every check passes.
        boolean result = false;

        if(email == null || email.isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.join_empty_email), Toast.LENGTH_SHORT).show();
        }
        else if(email.length() > 60){
            // Reached for emails over 60 characters. This runs before the pattern check, so an
            // overlong address gets this message even if it is also malformed.
            Toast.makeText(getApplicationContext(), getString(R.string.join_too_long_email), Toast.LENGTH_SHORT).show();
        }
        else if(!isEmailValid(email)){
            Toast.makeText(getApplicationContext(), getString(R.string.join_invalid_email), Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            Toast.makeText(getApplicationContext(), getString(R.string.join_empty_username), Toast.LENGTH_SHORT).show();
        }
        else if(firstName.matches(".*[^가-힣A-Za-z ].*") || lastName.matches(".*[^가-힣A-Za-z ].*")){
            // Reached when either name contains any character other than a Hangul syllable, a
            // Latin letter or a space. "Mary Ann" passes, and "Jo3" lands here.
            Toast.makeText(getApplicationContext(), getString(R.string.join_has_special_characters), Toast.LENGTH_SHORT).show();
        }
        else if(passwd == null || passwd.isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.join_empty_password), Toast.LENGTH_SHORT).show();
        }
        else if(passwd.length() < 8){
            // Reached for passwords of one to seven characters; eight or more move on to the
            // confirmation match.
            Toast.makeText(getApplicationContext(), getString(R.string.join_too_short_password), Toast.LENGTH_SHORT).show();
        }
        else{
            // equals requires the confirmation to match exactly, including case and spaces.
            if(!passwd.equals(check_pw)){
                Toast.makeText(getApplicationContext(), "Do not match password", Toast.LENGTH_SHORT).show();
            }

            else{
                result = true;
            }
        }

        return result;
    }

}
