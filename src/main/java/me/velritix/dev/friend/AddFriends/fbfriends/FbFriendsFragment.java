/*
 * Shows the user's Facebook friends in a list with a count label, plus a link that starts Facebook
 * login. onCreateView binds views, creates the presenter with this fragment as its IFbFriendView,
 * starts the first load, and wires pull-to-refresh and the Facebook login callback; the presenter
 * then calls back addFbFriendList, setFbCounter and hideFBLink. After a successful Facebook login,
 * the id, token and expiry are sent through the presenter's loginFB, and when that completes the
 * id and token are saved into the locally stored user info. onActivityResult must forward to
 * callbackManager or the login callback never fires.
 */
package me.velritix.dev.friend.AddFriends.fbfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.user.UserFriend;

import rx.Subscriber;

/**
 * Facebook Friend listing and maganing
 */

public class FbFriendsFragment extends Fragment implements IFbFriendView{

    public LoginManager fbLoginManager;
    public CallbackManager callbackManager;
    private IFbFriendPresenter fbFriendPresenter;

    /**
     * Alias for Activity.RESULT_OK so the switch in onActivityResult reads by meaning.
     */
    private static final int SUCCESS_FACEBOOK_CONNECTION = Activity.RESULT_OK;

    @BindView(R.id.list_fb_friend2) ListView fbFriendsList;
    @BindView(R.id.tv_fb_count2) TextView tvFBCount;
    @BindView(R.id.add_friend_ll_fb_link) LinearLayout llFbLink;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;

    private static FbFriendsFragment sInstance;
    private FbFriendAdapter fbFriendAdapter;

    /**
     * Creates one shared instance on first call; synchronized so two first calls at once still get
     * the same object.
     */
    public static synchronized FbFriendsFragment getInstance(){
        if (sInstance == null){
            sInstance = new FbFriendsFragment();
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_addfriends_fbfriends,
                container, false);

        ButterKnife.bind(this, rootView);

        fbFriendPresenter = new FbFriendPresenter(this);
        // The load starts before the adapter exists; results come through
        // observeOn(AndroidSchedulers.mainThread()), which posts them to the main thread, so
        // addFbFriendList runs only after this method has returned and the adapter is set.
        fbFriendPresenter.loadFriendsList();

        fbFriendAdapter = new FbFriendAdapter(getActivity(),
                fbFriendPresenter);
        fbFriendsList.setAdapter(fbFriendAdapter);

        fbLoginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();

        // The spinner is switched off right away, not when the reload finishes.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (fbFriendPresenter != null) {
                // The rows shown are cleared first, so a reload doesn't repeat them.
                fbFriendAdapter.clear();
                fbFriendPresenter.loadFriendsList();
            }
            swipeRefreshLayout.setRefreshing(false);
        });

        fbLoginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String accessToken =
                                loginResult.getAccessToken().getToken();
                        final String fbUserId =
                                loginResult.getAccessToken().getUserId();
                        // Uses Date.toString, so the server receives the default Date text format.
                        final String expiredAt =
                                loginResult.getAccessToken().getExpires().toString();

                        // Subscribing here is what sends the login request; the callbacks run on
                        // the main thread because loginFB applies observeOn.
                        fbFriendPresenter.loginFB(fbUserId, accessToken, expiredAt)
                                .subscribe(new Subscriber<List<UserInfo>>() {
                                    @Override
                                    public void onCompleted() {
                                        // Local user info is updated only after the server call
                                        // completes: the stored record is read, given the Facebook
                                        // id and token, and written back.
                                        UserInfo tmpUserInfo = MyInfoDAO.getInstance().getMyUserInfo();
                                        tmpUserInfo.setFacebookId(fbUserId);
                                        tmpUserInfo.setFacebookToken(accessToken);
                                        MyInfoDAO.getInstance().setMyUserInfo(tmpUserInfo);
                                        hideFBLink();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure only a toast is shown; the stored user info
                                        // is unchanged and the link stays visible.
                                        Toast.makeText(getActivity(), "Facebook connection error",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onNext(List<UserInfo> userFriend) {}
                                });
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                }
        );

        return rootView;
    }

    @Override
    public void addFbFriendList(UserFriend friend){
        fbFriendAdapter.addFriend(friend);
        // The list is redrawn after every single friend, so a load of n friends triggers n
        // redraws.
        fbFriendAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFbCounter(int num){
        tvFBCount.setText(String.valueOf(num));
    }

    /**
     * Click to FB login button.
     * go to facebook mobile login page or app
     */
    @OnClick(R.id.add_friend_ll_fb_link)
    void onFBLinkClick() {
        // "user_friends" is the permission needed to read the friend list; "public_profile" covers
        // basic account data.
        Collection<String > permissions = Arrays.asList("public_profile",
                "user_friends");
        // Opens the Facebook login flow; its result returns through onActivityResult below.
        fbLoginManager.logInWithReadPermissions(this, permissions);
    }

    @Override
    public void hideFBLink(){
        llFbLink.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the FacebookCallback registered in onCreateView run.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK result triggers this branch, whatever its requestCode.
        switch (resultCode) {
            case SUCCESS_FACEBOOK_CONNECTION:
                // Already set in facebook login callback
                hideFBLink();
                fbFriendPresenter.loadFriendsList();
                // This redraws only the rows already present; friends from the new load arrive
                // later through addFbFriendList.
                fbFriendAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
}
