/*
 * Shows a custom toast pinned to the top of the screen, with an icon, a title and a message, for
 * download failure, pending and resume-after-Wi-Fi cases. Strings are localized from mainActivity
 * resources, while the view is inflated with the static context. Before showing, canDisplay
 * compares the pair with the last one, kept in static fields shared by all calls, and blocks the
 * same title and message repeated within 3500 ms.
 */
package com.brideno.refactor.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VidApp.JSJClasses.R;
import com.brideno.refactor.font.FontHandler;

import java.util.Calendar;

import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.getLocalizedString;
import static com.brideno.core.LVATabUtilities.mainActivity;

public class LVATopToast {

    //store the last thing display, to prevent spam
    private static String previousTitle, previousMessage;
    /**
     * Time of the last canDisplay call in milliseconds. It is 0 until the first call, which lets
     * that first toast through.
     */
    private static long previousTime;

    public LVATopToast() {
    }

    public static void showFail() {
        String title = getLocalizedString(mainActivity.getString(R.string.download_failed));
        String message = getLocalizedString(mainActivity.getString(R.string.download_failed_not_enough));
        show(context, title, message, R.drawable.ic_error);
    }

    public static void showNowDownload() {
    }

    public static void showPending() {
        String title = getLocalizedString(mainActivity.getString(R.string.download_pending));
        String message = getLocalizedString(mainActivity.getString(R.string.confirm_download_after_wifi));
        show(context, title, message, R.drawable.ic_clock);
    }

    public static void showResumeAfterWifiReconnect() {
        String title = getLocalizedString(mainActivity.getString(R.string.download_pending ));
        String message = getLocalizedString(mainActivity.getString(R.string.confirm_download_resume_reconnect_wifi));
        show(context, title, message, R.drawable.ic_clock);
    }

    /**
     * Every path saves the current pair and time, including a blocked call, so the window restarts
     * each time. Example with the same text at 0 s, 2 s and 4 s: the first is shown, the second is
     * blocked (2000 ≤ 3500), and the third is blocked too, because it is measured from 2 s. An
     * empty title or message, a different pair, or any Throwable always lets the toast show.
     */
    private static boolean canDisplay(String title, String msg) {
        try {
            if (TextUtils.isEmpty(previousTitle) || TextUtils.isEmpty(previousMessage) || previousTime == 0) {
                saveInfo(title, msg);
                return true;
            }
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
                saveInfo(title, msg);
                return true;
            }
            long current = Calendar.getInstance().getTimeInMillis();
            // Only an exact repeat of both strings can be blocked; a change in either one is shown
            // at once.
            if (previousTitle.equals(title) && previousMessage.equals(msg)) {
                if (current - previousTime > 3500) {
                    // Chặn tin nhắn cùng 1 loại bật lên liên tiếp trong 1 khoảng thời gian ngắn
                    saveInfo(title, msg);
                    return true;
                } else {
                    saveInfo(title, msg);
                    return false;
                }
            }
        } catch (Throwable t) {
            saveInfo(title, msg);
            return true;
        }
        saveInfo(title, msg);
        return true;
    }

    private static void saveInfo(String title, String msg) {
        previousTime = Calendar.getInstance().getTimeInMillis();
        previousTitle = title;
        previousMessage = msg;
    }

    private static void show(Context context, String title, String message, int icon) {
        // A blocked call returns before anything is inflated, but canDisplay has already updated
        // the time.
        if (!canDisplay(title, message)) return;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, since the view goes straight into the Toast through setView.
        View layout = inflater.inflate(R.layout.custom_top_toast, null);

        // Set an icon for the toast
        ImageView image = layout.findViewById(cl.json.R.id.icon);
        image.setImageResource(icon);

        // Set a title text for the toast
        TextView text = layout.findViewById(R.id.title_toast);
        text.setText(title);
        FontHandler.setupFont(text, 5);

        // Set a detail text for the toast
        TextView detail = layout.findViewById(R.id.message_toast);
        detail.setText(message);
        FontHandler.setupFont(detail, 9);

        // Built with new Toast and setView instead of Toast.makeText, so the custom layout
        // replaces the standard one.
        Toast toast = new Toast(context);

        // Set toast position, duration and content
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        // Display toast
        toast.show();
    }
}
