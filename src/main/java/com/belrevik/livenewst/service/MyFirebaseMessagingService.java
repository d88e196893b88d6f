/*
 * Handles FCM token refreshes and data messages. A new token is saved to the private 'ah_firebase'
 * prefs, passed to sendRegistrationToServer, which only logs, and then broadcast locally as
 * 'registrationComplete'. A data payload is parsed into JSON and its title and message are
 * URL-decoded. They are saved with a timestamp and the sender through a lazily opened
 * GcmMessageDataSource, then shown as a notification with the default sound. The data source is
 * closed in onDestroy.
 */
package com.belrevik.livenewst.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.GCMmessageActivity;
import com.belrevik.livenewst.sqlite.GcmMessageDataSource;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingS";

    /**
     * These fields are static, so the last decoded title and message and the latest token are
     * visible across the app; each new message or token overwrites them.
     */
    public static String title;
    public static String refreshedToken;
    public static String message;
    Context context = this;
    /**
     * Sender of the most recent data message, stored with it in the database.
     */
    String senderId;
    /**
     * Opened for the first handled message and reused until onDestroy closes it.
     */
    GcmMessageDataSource gcmMessageDataSource;

    @Override
    public void onNewToken(String token) {
        // Runs in order: save, report, then broadcast. An exception in an earlier step skips the
        // later ones.
        try {
            Log.d(TAG, "Refreshed token received");
            refreshedToken = token;
            Log.e(TAG, "token stored");
            storeRegIdInPref(refreshedToken);
            sendRegistrationToServer(refreshedToken);
            Intent registrationComplete = new Intent("registrationComplete");
            registrationComplete.putExtra("token", refreshedToken);
            // Local receivers registered for the 'registrationComplete' action get the token under
            // the extra 'token'.
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception y) {
            y.printStackTrace();
        }
    }


    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer");
    }

    /**
     * Storing the FCM registration token in shared preferences
     */
    private void storeRegIdInPref(String token) {
        // Each new token overwrites the previous one under 'regId'; commit writes synchronously.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A message with only a notification payload is just logged; nothing is stored or
            // shown for it.
            Log.e(TAG, "getNotification: " + remoteMessage.getNotification());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                senderId = remoteMessage.getFrom();
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                // The Map's toString gives {key=value, ...}. org.json accepts '=' between key and
                // value and accepts unquoted words, so parsing works only while values hold no
                // spaces, commas, braces or similar delimiters, as URL-encoded values do. Any
                // failure drops the message with a log.
                JSONObject json = new JSONObject(String.valueOf(remoteMessage.getData().toString()));
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        if (gcmMessageDataSource != null) {
            gcmMessageDataSource.close();
        }
        super.onDestroy();
    }

    /**
     * A missing or undecodable title or message becomes an empty string instead of dropping the
     * message.
     */
    private void handleDataMessage(JSONObject data) {
        try {
            Log.e(TAG, "push json: " + data.toString());

            try {
                // URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters, e.g.
                // 'Low+fuel%21' becomes 'Low fuel!'.
                title = URLDecoder.decode(data.getString("title"), "UTF-8");
            } catch (Exception e) {
                title = "";
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            try {
                message = URLDecoder.decode(data.getString("message"), "UTF-8");
            } catch (Exception e) {
                message = "";
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "senderId: " + senderId);

            try {

                // Day, three-letter month, four-digit year and 24-hour time; Locale.US keeps the
                // month abbreviation in English on any device.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
                String formattedDate = df.format(new Date());

                if (gcmMessageDataSource == null) {
                    gcmMessageDataSource = new GcmMessageDataSource(context);
                    gcmMessageDataSource.open();
                }

                // The notification follows only a successful save; if save throws, nothing is
                // shown.
                gcmMessageDataSource.save(formattedDate, message, title, senderId);
                Log.e(TAG, "save GCM msg in database from service--");
                sendNotificationWithTimeStamp(title, message);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error : " + e);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    /**
     * Posts the message under the channel named by default_notification_channel_id with the fixed
     * id 100, so each new message replaces the last one. It then plays the default notification
     * sound itself.
     */
    public void sendNotificationWithTimeStamp(String title, String message) {
        System.out.println("generate notification");
        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
        Intent dismissIntent = new Intent(this, GCMmessageActivity.class);
        dismissIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Android 12 and later drop FLAG_ONE_SHOT. Both branches use FLAG_UPDATE_CURRENT, so the
        // PendingIntent reused under request code 0 takes the current intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();
        inBoxStyle.addLine(message);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)

                    .setContentTitle(title)
                    .setContentText(message).setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon))
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            Log.e("Push", "Push received oriooooo..");
            // The channel name is the message title and its description is the body. Re-creating
            // an existing channel updates these but keeps its importance.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(message);

            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(100, notification);


            try {

                // Plays the default sound directly; a failure is only printed and the notification
                // stays posted.
                Uri notification1 = Settings.System.DEFAULT_NOTIFICATION_URI;

                Ringtone r = RingtoneManager.getRingtone(context, notification1);
                r.play();

            } catch (Exception et) {
                et.printStackTrace();
            }
        } else {
            // Below Oreo no sound is set on the builder, so the only sound is the ringtone played
            // afterwards.
            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon));
            Log.e("Push", "Push received..");

            mNotificationManager.notify(100, noBuilder.build());

            try {
                Uri notification = Settings.System.DEFAULT_NOTIFICATION_URI;
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();

            } catch (Exception et) {
                et.printStackTrace();
            }

        }
    }


}
