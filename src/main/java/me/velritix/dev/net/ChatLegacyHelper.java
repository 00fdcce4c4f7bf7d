/*
 * Drives one chat room through the older Firebase client SDK under users/<userId>/chat/<roomName>.
 * It uses two locations: messageList holds chat, voice and join/leave events, and ScreenInOut
 * holds a status string. The constructor sets the Android context, writes "ScreenOn", and attaches
 * a listener on messageList that forwards each change to the optional OnDataChangedListener.
 * initChatAdapter binds the list adapter to the same messageList reference. clear() removes only
 * the messageList listener. Listeners given to setChatInOutListener stay attached.
 */
package me.velritix.dev.net;

import android.content.Context;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.concurrent.TimeUnit;

import me.velritix.dev.R;
import me.velritix.dev.adapter.ChatLegacyAdapter;
import me.velritix.dev.models.Chat;
import me.velritix.dev.models.MyInfoDAO;

public class ChatLegacyHelper {

    public interface OnDataChangedListener {
        void onDataChangedListener();
    }

    private final ValueEventListener valueListener;
    private final Firebase mFireBaseRef;
    private final Firebase mFirebaseChatInOut;
    private OnDataChangedListener changedListener;
    private Context context;

    /**
     * The chat database; a setting that a run may point elsewhere.
     */
    public static String FIREBASE_URL = "https://chat-db.example";

    public ChatLegacyHelper(Context context, String roomName, String userId) {
        this.context = context;
        // The legacy SDK needs the Android context set before any Firebase reference is created,
        // so this must come first.
        Firebase.setAndroidContext(context);


        mFireBaseRef = new Firebase(FIREBASE_URL).child("users").child(userId).child("chat").child(roomName).child("messageList");
        mFirebaseChatInOut = new Firebase(FIREBASE_URL).child("users").child(userId).child("chat").child(roomName).child("ScreenInOut");
        // Marks the room's screen as on as soon as a helper is built, before any join message is
        // sent.
        mFirebaseChatInOut.setValue("ScreenOn");
        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (changedListener != null) {
                    changedListener.onDataChangedListener();
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        };

        mFireBaseRef.addValueEventListener(valueListener);

    }


    public ChatLegacyAdapter initChatAdapter(boolean isVoiceAutoPlay) {
        // The adapter reads from the same messageList reference that the send methods push to, so
        // sent items appear through it.
        return new ChatLegacyAdapter(context, Chat.class, R.layout.chat_message, ChatLegacyAdapter.ViewHolder.class, mFireBaseRef, isVoiceAutoPlay);
    }

    private Chat generateChatMsg(String msg) {
        return new Chat(msg, MyInfoDAO.getInstance().getNickName(), 0L, "Text");
    }

    public void sendVoiceMessage(String url, long estimatedTime){
        // estimatedTime is in nanoseconds and is truncated to whole seconds; for example,
        // 75,000,000,000 ns gives 75 s and then "1:15", 125 s gives "2:05", 7 s gives "0:07" and
        // 42 s gives "0:42".
        long tt = TimeUnit.SECONDS.convert(estimatedTime, TimeUnit.NANOSECONDS);
        String durationStr;
        if (tt >= 60) {
            long seconds = tt % 60;
            // seconds are always shown with two digits
            durationStr = tt / 60 + ":" + (seconds < 10 ? "0" : "") + seconds;
        } else {
            if (tt < 10) {
                durationStr = "0:0" + tt;
            } else {
                durationStr = "0:" + tt;
            }
        }

        // The voice entry passes the duration text, the nickname, the current time in
        // milliseconds, "Voice", the audio url, the user id and an empty string.
        Chat chat = new Chat(durationStr, MyInfoDAO.getInstance().getNickName(), System.currentTimeMillis(), "Voice", url, MyInfoDAO.getInstance().getMyUserInfo().getUserIdT(), "");
        mFireBaseRef.push().setValue(chat);
    }

    public void sendMessage(String msg) {
        Chat chat = generateChatMsg(msg);
        mFireBaseRef.push().setValue(chat);
    }

    public void setOnDataChagedListener(OnDataChangedListener listener) {
        this.changedListener = listener;
    }

    private Chat generateEnterMsg() {
        Chat chat = new Chat();
        chat.setAuthor(MyInfoDAO.getInstance().getMyUserInfo().getNickName());
        chat.setMessageType("Event");
        chat.setMessage(MyInfoDAO.getInstance().getNickName() + " joined");

        return chat;
    }

    public void sendEnterMessage() {
        
        mFireBaseRef.push().setValue(generateEnterMsg());
        // Sets "ScreenOn" again in case an earlier exit wrote "Exit".
        mFirebaseChatInOut.setValue("ScreenOn");
    }

    public void sendExitMessage(boolean isExporter) {

        mFireBaseRef.push().setValue(generateExitMsg());
        // Only the exporter writes "Exit" to ScreenInOut, so listeners there see the room end;
        // other users just post a leave event.
        if(isExporter){
            mFirebaseChatInOut.setValue("Exit");
        }
    }

    public void setChatInOutListener(ValueEventListener listener) {
        // The caller owns this listener; clear() does not remove it.
        mFirebaseChatInOut.addValueEventListener(listener);
    }

    private Chat generateExitMsg() {
        Chat chat = new Chat();

        chat.setAuthor(MyInfoDAO.getInstance().getMyUserInfo().getNickName());
        chat.setMessageType("Event");
        chat.setMessage(MyInfoDAO.getInstance().getNickName() + " left");

        return chat;
    }

    public void clear() {
        if(mFireBaseRef!=null) {
            mFireBaseRef.removeEventListener(valueListener);
        }
    }

}
