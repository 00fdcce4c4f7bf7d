/*
 * Sends a password reset for the typed email. Each tap of the send button trims the email and
 * subscribes to the presenter's modifypwd call. On completion a confirmation toast is shown and
 * the screen closes; on error the error's message is shown and the form stays open for another
 * try. Subscriptions go to the presenter, which is destroyed with the activity.
 */
package me.velritix.dev.user.reset;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import me.velritix.dev.R;

import rx.Subscriber;

/**
 * Asks for the account's email and has the server send a password reset to it.
 */
public class ResetPwdActivity extends Activity {

    /**
     * Created with the activity and destroyed in onDestroy, so it lives exactly as long as this
     * screen.
     */
    private final ResetPwdPresenter presenter = new ResetPwdPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        EditText email = (EditText) findViewById(R.id.reset_edt_email);
        // Every tap subscribes anew, so two taps send two requests.
        findViewById(R.id.reset_btn_send).setOnClickListener(v ->
                presenter.addSubscription(presenter.modifypwd(email.getText().toString().trim())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                                Toast.makeText(ResetPwdActivity.this, R.string.reset_pwd_done, Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Stays on the screen after showing the message, so the user can
                                // correct the email and send again.
                                Toast.makeText(ResetPwdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Void aVoid) {
                            }
                        })));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
