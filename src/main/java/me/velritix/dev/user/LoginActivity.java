/*
 * Login screen: it takes an email and password, checks that both are non-empty, and passes them to
 * a LoginPresenter, which runs the network call and calls back showLoadingBar, hideLoadingBar and
 * showErrorToastMessage. onCreate binds the views, starts with the login button disabled, logs in
 * at once with stored credentials when launched with a true isLoggedIn extra, and pre-fills the
 * email from MyInfoDAO. A text watcher on the password enables the button only at eight or more
 * characters. The sign-up and reset buttons just open their own screens.
 */
package me.velritix.dev.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.user.reset.ResetPwdActivity;
import me.velritix.dev.user.join.JoinActivity;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Activity implements ILoginView {
    private static final String LogTag = "LoginActivity";

    // UI references.
    @BindView(R.id.edtId)
    EditText edtId;
    @BindView(R.id.edtPasswd)
    EditText edtPasswd;
    @BindView(R.id.llLogin)
    LinearLayout llLogin;
    @BindView(R.id.llSignUp)
    LinearLayout llSignUp;

    @BindView(R.id.ivResetPwd)
    ImageView ivResetPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    private ACProgressFlower dialog;

    private boolean isId;
    private boolean isPwd;

    private ILoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Must follow setContentView, because the bound views are looked up in that layout;
        // setLayoutInit and the watcher below rely on those fields.
        ButterKnife.bind(this);

        setLayoutInit();

        presenter = new LoginPresenter(this, this);

        Intent intent = getIntent();
        if(intent != null){
            // A missing extra defaults to false, so a plain launch never logs in automatically;
            // when it is true, the credentials saved by an earlier 201 login are sent again.
            boolean isLoggedIn = intent.getBooleanExtra("isLoggedIn", false);
            if(isLoggedIn){
                presenter.login(MyInfoDAO.getInstance().getEmail(), MyInfoDAO.getInstance().getPwd());
            }
        }

        // if login before, just set the id
        String email = MyInfoDAO.getInstance().getEmail();
        // An empty or null email leaves the field blank; otherwise the last stored address is
        // shown.
        if(!TextUtils.isEmpty(email)){
            edtId.setText(email);
        }



        edtPasswd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The threshold is a length greater than 7: a 7-character password keeps the
                // button disabled with a grey label, while an 8-character one enables it and
                // switches the label colour.
                if (s.length() > 7) {
                    tvLogin.setTextColor(getResources().getColor(R.color.c6));
                    llLogin.setEnabled(true);
                }else{
                    tvLogin.setTextColor(getResources().getColor(R.color.soft_grey));
                    llLogin.setEnabled(false);
                }
            }
        });

    }

    @OnClick(R.id.llLogin)
    void onLoginClick(){
        // The email is trimmed but the password below is not, so surrounding spaces count as part
        // of the password.
        String email = edtId.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            showErrorToastMessage(getString(R.string.login_null_email));
            llLogin.setEnabled(true);

        } else {
            String passwd = edtPasswd.getText().toString();
            if(TextUtils.isEmpty(passwd)) {
                showErrorToastMessage(getString(R.string.login_null_pwd));
                llLogin.setEnabled(true);

            } else {
                presenter.login(email, passwd);
            }
        }
    }

    @OnClick(R.id.llSignUp)
    void onSignUpClick(){
        Intent intent = new Intent(this, JoinActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ivResetPwd)
    void onResetPwdClick() {
        Intent intent = new Intent(getApplicationContext(), ResetPwdActivity.class);
        startActivity(intent);
    }

    private void setLayoutInit(){
        llLogin.setEnabled(false);
        llLogin.setBackgroundColor(getResources().getColor(R.color.soft_grey));
    }


    @Override
    public void showLoadingBar() {

        // Each call builds a new dialog and overwrites the field, so hideLoadingBar dismisses only
        // the most recent one.
        dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();

        dialog.show();
    }

    @Override
    public void hideLoadingBar() {
        // Covers the case where hide runs before any show and dialog is still null.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void showErrorToastMessage(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
