/*
 * Stand-in for China Telecom's EgamePay billing SDK (a billing service, not rebuilt): it takes no
 * money and shows no payment screen. pay answers unpaid (payFailed with ERROR_NOT_PAID) unless a
 * test's own call to SetNextPayAnswerForTest chose the answer of the next pay; exit asks with a
 * plain dialog; moreGame only logs.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

public class EgamePay
{
    public static final int ANSWER_UNPAID = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_PAID = 2;
    /** The error code that an unpaid pay reports. */
    public static final int ERROR_NOT_PAID = -1;

    private static final String TAG = "EgamePay";
    private static int nextAnswer = ANSWER_UNPAID;

    /** For tests only: the next pay gives this answer; the ones after it answer unpaid again. */
    public static void SetNextPayAnswerForTest(int answer)
    {
        nextAnswer = answer;
    }

    /**
     * Only logs in this stub, unlike EgamePay, whose init prepares the SDK for the activity before
     * any payment.
     */
    public static void init(Activity activity)
    {
        Log.i(TAG, "init");
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener)
    {
        int answer = nextAnswer;
        nextAnswer = ANSWER_UNPAID;
        Log.i(TAG, "pay " + params + " answer " + answer);
        if (answer == ANSWER_PAID)
            listener.paySuccess(params);
        else if (answer == ANSWER_CANCEL)
            listener.payCancel(params);
        else
            listener.payFailed(params, ERROR_NOT_PAID);
    }

    public static void moreGame(Activity activity)
    {
        Log.i(TAG, "moreGame");
    }

    public static void exit(Activity activity, final EgameExitListener listener)
    {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    listener.exit();
                else
                    listener.cancel();
            }
        };
        new AlertDialog.Builder(activity).setMessage("Exit the game?").setCancelable(false)
                .setPositiveButton("Exit", answer).setNegativeButton("Cancel", answer).show();
    }
}
