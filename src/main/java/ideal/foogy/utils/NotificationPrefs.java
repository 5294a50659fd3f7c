/*
 * Stores six boolean new-item flags (notification, user request, request acknowledgement, moment
 * event, emergency, health notice) in the private preferences file notification_preferences. Each
 * setter opens the file, writes its own key and commits synchronously; each getter reads that same
 * key with default false, so a flag never written reads as nothing new. Values are read fresh from
 * the file on every call, never cached in fields.
 */
package ideal.foogy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认为false表示没有新通知 true表示有新通知
 *
 */
public class NotificationPrefs {
    private Context context;

    private static NotificationPrefs instance;

    /**
     * Only the context is held; the preferences file is opened by name inside each method.
     */
    private NotificationPrefs(Context context) {
        this.context = context;

    }

    /**
     * The first call's context is the one all later calls use; their argument is ignored.
     */
    public static NotificationPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationPrefs(context);
        }
        return instance;
    }

    /**
     * The key below is spelled exactly as isNewNotification reads it; a change must be made in
     * both places or the getter falls back to false.
     */
    public void setNewNotification(boolean newNotification) {
        SharedPreferences.Editor editor = context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).edit();
        editor.putBoolean("is_new_notificaiton", newNotification);
        // commit writes synchronously on the calling thread and returns a success flag that is
        // dropped here.
        editor.commit();
    }

    /**
     * false when the key was never written, matching the class rule that false means nothing new.
     */
    public boolean isNewNotification() {
        return context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).getBoolean("is_new_notificaiton", false);
    }

    /**
     * 设置是否有新的用户请求
     *
     * @param newUserRequest
     */
    public void setNewUserRequest(boolean newUserRequest) {
        // Each setter below follows the same open, put, commit sequence with its own key, read
        // back by the getter that follows it.
        SharedPreferences.Editor editor = context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).edit();
        editor.putBoolean("is_new_user_request_notification", newUserRequest);
        editor.commit();
    }

    public boolean isNewUserRequest() {
        return context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).getBoolean(
                "is_new_user_request_notification", false);
    }

    /**
     * 设置是否有新的用户请求确认
     *
     * @param newUserRequestAck
     */
    public void setNewUserRequestAck(boolean newUserRequestAck) {
        SharedPreferences.Editor editor = context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).edit();
        editor.putBoolean("is_new_user_requestack_notification",
                newUserRequestAck);
        editor.commit();
    }

    public boolean isNewUserRequestAck() {
        return context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).getBoolean(
                "is_new_user_requestack_notification", false);
    }

    /**
     * 设置是否有新的动态事件
     *
     * @param newMomentEvent
     */
    public void setNewMomentEvent(boolean newMomentEvent) {
        SharedPreferences.Editor editor = context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).edit();
        editor.putBoolean("is_new_moment_event", newMomentEvent);
        editor.commit();
    }

    public boolean isNewMomentEvent() {
        return context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).getBoolean("is_new_moment_event", false);
    }

    /**
     * 设置是否有新的紧急通知
     *
     * @param newEmergency
     */
    public void setNewEmergency(boolean newEmergency) {
        SharedPreferences.Editor editor = context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).edit();
        editor.putBoolean("is_new_emergency_notification", newEmergency);
        editor.commit();
    }

    public boolean isNewEmergency() {
        return context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).getBoolean(
                "is_new_emergency_notification", false);
    }

    /**
     * 设置是否有新的健康通知提示
     *
     * @param newHealthNotice
     */
    public void setNewHealthNotice(boolean newHealthNotice) {
        SharedPreferences.Editor editor = context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).edit();
        editor.putBoolean("is_new_health_notice_notification", newHealthNotice);
        editor.commit();
    }

    public boolean isNewHealthNotice() {
        return context.getSharedPreferences("notification_preferences",
                context.MODE_PRIVATE).getBoolean(
                "is_new_health_notice_notification", false);
    }

}
