/*
 * Base for the notification popups: each subclass fills dialogBuilder with the notification's
 * message and buttons, and show() displays the result.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;

import me.velritix.dev.models.Notification;

public abstract class BaseNotiDialog {

    protected Notification pushModel;
    protected AlertDialog.Builder dialogBuilder;
    protected Context context;

    public BaseNotiDialog(Context context, Notification model) {
        this.pushModel = model;
        this.context = context;
        // This runs before any subclass field initializers, so generateDialog must only touch the
        // base fields here; subclass service fields are read later, inside button listeners.
        generateDialog();
    }

    public void show(){
        // AlertDialog.Builder.show() creates and shows a new dialog on each call.
        dialogBuilder.show();
    }

    protected abstract AlertDialog generateDialog();


}
