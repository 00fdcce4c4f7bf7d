/*
 * Connects one chat room to the Firebase Realtime Database at <current user
 * id>/chat/<roomName>/messageList. The constructor attaches a value listener to that list at once.
 * Each change to the list, including the first load, calls the single OnDataChangedListener if one
 * is set. Send methods push a new child under the list, so each message gets its own generated
 * key. The path is rebuilt from MyInfoDAO on every call, so the user info must be loaded before
 * construction and must still give the same user id when clear() runs.
 */
package me.velritix.dev.net;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.velritix.dev.models.Chat;
import me.velritix.dev.models.MyInfoDAO;

public class ChatHelper {

    /**
     * The callback carries no data, so the receiver has to read the list again itself.
     */
    public interface OnDataChangedListener {
        void onDataChangedListener();
    }

    private FirebaseDatabase database ;
    private String roomName;
    private OnDataChangedListener changedListener;
    private ValueEventListener valueListener;

    public ChatHelper(String roomName) {
        database  = FirebaseDatabase.getInstance();

        this.roomName = roomName;

        // The listener is kept in a field so that clear() can remove exactly this instance; until
        // then it fires for every change to the list.
        valueListener = getMessageListRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (changedListener != null) {
                    changedListener.onDataChangedListener();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    public DatabaseReference getConnectedRef() {
        // ".info/connected" is Firebase's built-in location that holds true while the client is
        // connected to the server.
        return database.getReference().getRoot().child(".info/connected");
    }

    public DatabaseReference getMessageListRef() {
        return database.getReference().child(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT()).child("chat").child(roomName).child("messageList");
    }

    private Chat generateChatMsg(String msg) {
        // Plain chat text uses the current nickname and passes a time value of 0L and the type
        // "Text".
        return new Chat(msg, MyInfoDAO.getInstance().getNickName(), 0L, "Text");
    }

    public void sendMessage(String msg) {
        Chat chat = generateChatMsg(msg);
        // push() creates a unique key ordered by time, so concurrent senders append and never
        // overwrite each other.
        getMessageListRef().push().setValue(chat);
    }

    public void sendEnterMessage() {
        getMessageListRef().push().setValue(generateEnterMsg());
    }

    public void sendExitMessage() {
        getMessageListRef().push().setValue(generateExitMsg());
    }

    public void setOnDataChagedListener(OnDataChangedListener listener) {
        // Only one listener is held; a second call replaces the first.
        this.changedListener = listener;
    }

    public void clear() {
        // Removes the messageList listener, so later changes stop reaching changedListener.
        getMessageListRef().removeEventListener(valueListener);
    }

    private Chat generateEnterMsg() {
        Chat chat = new Chat();
        // The author comes from the user info's nickname, while the message text uses MyInfoDAO's
        // own nickname.
        chat.setAuthor(MyInfoDAO.getInstance().getMyUserInfo().getNickName());
        chat.setMessageType("Event");
        chat.setMessage(MyInfoDAO.getInstance().getNickName() + " joined");

        return chat;
    }

    private Chat generateExitMsg() {
        Chat chat = new Chat();

        chat.setAuthor(MyInfoDAO.getInstance().getMyUserInfo().getNickName());
        // Exit events read "<nickname> exit", while the legacy helper writes " left".
        chat.setMessageType("Event");
        chat.setMessage(MyInfoDAO.getInstance().getNickName() + " exit");

        return chat;
    }

}
