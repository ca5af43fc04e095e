/*
 * Shows toasts and alert dialogs over the game, posting every UI call to the activity's UI thread.
 * One ShowDialog form reports the pressed button back to a Unity GameObject through
 * UnitySendMessage. It allows only one such dialog at a time by recording it in singleAlert. The
 * other dialog forms hand clicks to a listener the caller supplies and are not limited by that
 * field. It also opens the Wi-Fi settings screen and forwards quit requests to QuitManager.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import com.nordanix.plugins.glucn.AGlucnTools.Other.QuitManager;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Constants;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Util;
import com.unity3d.player.UnityPlayer;

public class AGTUI implements Constants
{
    /**
     * 弹出Toast提示框
     *
     * @param message 显示内容
     */
    public static void ShowToast(final String message)
    {
        Util.GetGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the long toast duration.
                Toast.makeText(Util.GetGameActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Set and cleared only by the Unity-callback ShowDialog, and only inside its UI-thread
     * runnable and listeners, so reads and writes happen on the UI thread.
     */
    private static AlertDialog singleAlert;

    /**
     * 弹出对话框
     *
     * @param gameObject 需要发送消息的GameObject
     * @param callbackName 需要接收消息的方法
     * @param title 弹出框标题
     * @param message 弹出框内容
     * @param buttonPositive 第一个按钮
     * @param buttonNegative 第二个按钮
     * @param buttonNeutral 第三个按钮
     *
     */
    public static void ShowDialog(final String gameObject, final String callbackName, final String title, final String message, final String buttonPositive, final String buttonNegative, final String buttonNeutral)
    {
        Debug.d("ShowDialog( " +
                        gameObject + ", " +
                        callbackName + ", " +
                        title + ", " +
                        message + ", " +
                        buttonPositive + ", " +
                        buttonNegative + ", " +
                        buttonNeutral + " )"
        );

        Util.GetGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Checked on the UI thread, where the dialog is recorded: while a callback dialog
                // is recorded, further calls are dropped and their callbacks never fire.
                if (singleAlert != null) {
                    return;
                }

                DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Debug.d("UnitySendMessage " + callbackName + "( " + which + " )");
                        // The button id is sent as text: DialogInterface uses -1 for positive, -2
                        // for negative and -3 for neutral, so a positive press sends "-1".
                        UnityPlayer.UnitySendMessage(gameObject, callbackName, Integer.toString(which));
                        // Clearing the field after the message lets the next ShowDialog call show
                        // a new dialog.
                        dialog.dismiss();
                        singleAlert = null;
                    }
                };

                DialogInterface.OnCancelListener cancellistener = new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Debug.d("UnitySendMessage " + callbackName + "( -2 )");
                        // Cancelling by back key or outside touch sends "-2", the same value as
                        // the negative button, so the receiver cannot tell the two apart.
                        UnityPlayer.UnitySendMessage(gameObject, callbackName, Integer.toString(DialogInterface.BUTTON_NEGATIVE));
                        singleAlert = null;
                    }
                };

                AlertDialog.Builder adb = new AlertDialog.Builder(UnityPlayer.currentActivity);
                AlertDialog dialog = adb.create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setOnCancelListener(cancellistener);
                // A null or empty label leaves that button off the dialog; with all three empty,
                // only cancelling can close it.
                if (null != buttonPositive && !buttonPositive.equals(""))
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonPositive, clicklistener);
                if (null != buttonNegative && !buttonNegative.equals(""))
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonNegative, clicklistener);
                if (null != buttonNeutral && !buttonNeutral.equals(""))
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonNeutral, clicklistener);
                dialog.show();
                // Recorded after show, so it is set only once the dialog is visible.
                singleAlert = dialog;
            }
        });
    }

    /**
     * 弹出对话框
     *
     * @param title 弹出框标题
     * @param message 弹出框内容
     * @param buttonPositive 第一个按钮
     * @param buttonNegative 第二个按钮
     * @param clicklistener 响应button消息
     *
     */
    public static void ShowDialog(final String title, final String message, final String buttonPositive, final String buttonNegative, final DialogInterface.OnClickListener clicklistener)
    {
        // Unlike the Unity-callback form, this one does not check or set singleAlert, so several
        // of these dialogs can be open together.
        Util.GetGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder adb = new AlertDialog.Builder(UnityPlayer.currentActivity);
                AlertDialog dialog = adb.create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                if (null != buttonPositive && !buttonPositive.equals(""))
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonPositive, clicklistener);
                if (null != buttonNegative && !buttonNegative.equals(""))
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonNegative, clicklistener);
                // The dialog cannot be cancelled, so only its buttons close it.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }


    /**
     * 弹出用户输入对话框
     *
     * @param title 弹出框标题
     * @param message 弹出框内容
     * @param buttonPositive 按钮
     * @param clicklistener 响应按钮事件
     */
    public static void ShowInputDialog(final String title, final String message, final String buttonPositive,  final DialogInterface.OnClickListener clicklistener)
    {
        Util.GetGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The text field is created with the game activity while the dialog is built from
                // UnityPlayer.currentActivity.
                final EditText input = new EditText(Util.GetGameActivity());

                AlertDialog.Builder adb = new AlertDialog.Builder(UnityPlayer.currentActivity);
                AlertDialog dialog = adb.create();


                dialog.setTitle(title);
                dialog.setMessage(message);

                dialog.setView(input);

                // The single button is set without the empty-label check used by the other
                // dialogs.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonPositive, clicklistener);

                dialog.show();
            }
        });
    }

    public static void OpenSetting()
    {
        // Starts the system Wi-Fi settings screen as a new activity on top of the game, called
        // directly from the calling thread.
        Util.GetGameActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void ShowQuitDialog(final String gameObjectName, final String callbackName) {
        QuitManager.ShowQuitDialog(gameObjectName, callbackName);
    }
}
