/*
 * Polls a server for a manager's vehicles and raises a parking alert when an armed vehicle starts
 * moving. A Timer started in onCreate runs a getDeviceList task after one second and then every
 * three minutes. That task fetches a JSON device list in the background and, in onPostExecute,
 * checks each device's PrefManager flag and speed before calling sendNotification. Clients reach
 * the instance through MyBinder; after unbinding, the service runs in the foreground with the
 * notification from getNotification. onDestroy cancels the timer.
 */
package com.belrevik.livenewst.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.prefrence.PrefManager;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.MyApplication;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundService extends Service {
    private final IBinder localBinder = new MyBinder();
    /**
     * Channel for parking alerts on Oreo and later; the foreground notification uses the separate
     * channel made by createChannel.
     */
    private static final String CHANNEL_ID = "channel_01";
    /**
     * Id of the foreground notification only; alerts are posted under message.hashCode().
     */
    private static final int NOTIFICATION_ID = 12345678;
    String TAG="BoundService";
    MyApplication app;
    Context context=this;


    Timer timer;
    MyTimerTask myTimerTask;


    @Override
    public void onCreate() {
        app = (MyApplication) getApplication();
        // Polling starts as soon as the service is created, before any client has bound.
        onNewLocation();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"onBind");
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind");
        // When the last client unbinds, the service promotes itself to the foreground with the
        // ongoing notification while polling continues.
        startForeground(NOTIFICATION_ID, getNotification());
        // Returning true makes the system call onRebind rather than onBind when a client binds
        // again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer.cancel stops future ticks; a getDeviceList task that has already started still
        // finishes and may still post an alert.
        if (timer != null) {
            timer.cancel();
        }

    }

    public class MyBinder extends Binder {
        public BoundService getService() {
            return BoundService.this;
        }
    }

    /**
     * First tick after 1000 ms, then every 3 * 60 * 1000 = 180000 ms, on the Timer's own
     * background thread.
     */
    private void onNewLocation() {
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.schedule(myTimerTask, 1000, 3 * 60 * 1000);
    }
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.e("TAG", "---ParkingService----");
            // Each tick only starts a new task; the request runs on AsyncTask's executor, so a
            // slow request does not hold up the timer thread.
            new getDeviceList().execute();
        }
    }

    /**
     * Builds the ongoing foreground notification. On Oreo and later it is tied to the channel from
     * createChannel; older versions ignore the empty id.
     */
    public  Notification getNotification() {

        String notificationChannelId = "";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createChannel();
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, notificationChannelId)
                        .setSmallIcon(android.R.drawable.ic_menu_mylocation)

                        .setContentTitle("snap map fake location");



       // These setters overwrite the title and small icon given above, so the notification shows
       // 'Parking service active' with the app icon.
       Notification builderNotification = mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setOngoing(true)
                .setContentTitle("Parking service active" )
               .setSmallIcon(R.drawable.app_icon)
                .setTicker("test")
                .setWhen(System.currentTimeMillis())
                .setChannelId(notificationChannelId)
                .build();

        return builderNotification;
    }

    /**
     * Registers the low-importance channel for the foreground notification and returns its id.
     * Re-creating an existing channel leaves its importance unchanged, so calling this on every
     * unbind is harmless. Without a NotificationManager the service stops itself, but the id is
     * still returned.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String name = "snap map fake location ";
        int importance = NotificationManager.IMPORTANCE_LOW;

        @SuppressLint("WrongConstant") NotificationChannel mChannel =
                new NotificationChannel("snap map channel", name, importance);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);

        if (mNotificationManager != null) {

            mNotificationManager.createNotificationChannel(mChannel);

        } else {
            stopSelf();
        }
        return "snap map channel";
    }

   public class getDeviceList extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... args) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String mid=  sharedPrefs.getString("managerid", "");
                String parameter = new String(Apputils.deviceParking_list);
                parameter= parameter.replaceAll("<mid>", URLEncoder.encode(mid));
                // Server selection: 2 picks the second host; 1 (the default when unset) or any
                // other value picks the first.
                int serverposurl= sharedPrefs.getInt("serverurl_pref",1);
                String parametersurl=new String("http://tracker-one.example/");
                if(serverposurl==2){
                    parametersurl=new String("http://tracker-two.example/");
                }
                System.out.println(parametersurl+parameter);
                // Any exception leaves grptext empty; onPostExecute then fails to parse it and
                // only logs the error.
                grptext = CustomHttpClient.executeHttpGet(parametersurl	+ parameter);
            }catch(Exception e){
                e.printStackTrace();
            }
            return	grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG,"result  "+result.trim());
            try {
                // Expects an array of objects with did, speed and dname. If the text is not such
                // an array, the whole batch is skipped.
                JSONArray  deviceDetailsArray = new JSONArray(result.trim());
                for (int i = 0; i < deviceDetailsArray.length(); i++) {

                    JSONObject jo = deviceDetailsArray.getJSONObject(i);
                    try {
                        Log.e(TAG,"did"+jo.getString("did"));
                        Log.e(TAG,"did status"+ PrefManager.getPref(context,jo.getString("did")));
                        // Only devices whose PrefManager value under their did equals 'true',
                        // ignoring case, are checked. The flag works as an armed state for one
                        // alert.
                        if(PrefManager.getPref(context,jo.getString("did")).equalsIgnoreCase("true")) {
                            // Any speed text except exactly '0.0' counts as movement, so '0' or
                            // '0.00' also disarms the device.
                            if (!jo.getString("speed").equalsIgnoreCase("0.0")) {
                                // Disarming comes before the threshold test. A device seen at
                                // '3.5' is cleared with no alert and cannot alert on later ticks
                                // until its flag is 'true' again.
                                PrefManager.savePref(context,jo.getString("did"),"false");
                                try {

                                    // Alerts only above 5: '12.4' alerts and '5.0' does not. An
                                    // unparsable speed is logged after the device has already been
                                    // disarmed.
                                    if (Double.parseDouble(jo.getString("speed")) > 5) {
                                        sendNotification("Parking Alert",""+jo.getString("dname"));

                                    }
                                } catch (Exception e) {
                                    Log.e(TAG,"Exception  "+e);
                                }

                            }

                        }

                        Log.e(TAG,"did status after"+ PrefManager.getPref(context,jo.getString("did")));
                        }


                        catch (Exception e) {
                        Log.e(TAG,"Exception  "+e);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }


    }

    /**
     * Posts a parking alert. Two devices with the same name map to the same id, so the newer alert
     * replaces the older one.
     */
    public void sendNotification(String title,String message) {

        playNotificationSound();

        // From Oreo on, the sound belongs to a channel, so this branch uses the framework builder
        // and channel_01.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent dismissIntent = new Intent(this, MainActivity.class);
            dismissIntent.putExtra("KEY", "parkingalert");
            dismissIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The body and the OK action both open MainActivity with KEY=parkingalert. An explicit
            // mutability flag is needed when targeting Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();
            inBoxStyle.addLine(message);

            CharSequence name = "Event Notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;


            Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" +R.raw.notification);

            Notification notification = new Notification.Builder(this)

                    .setContentTitle(title)
                    .setContentText(message).setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon))
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true).setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .addAction(R.drawable.app_icon, "OK", pendingIntent)
                    .build();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Once channel_01 exists, creating it again does not change its sound or importance,
            // so only the first creation decides them.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            mChannel.setSound(alarmSound, audioAttributes);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(message.hashCode(), notification); // one alert per vehicle

        } else {


            // Below Oreo the sound is set on the notification itself. The body intent carries
            // KEY=Alert and the OK action carries KEY=parkingalert.
            Intent dismissIntent = new Intent(this, MainActivity.class);
            dismissIntent.putExtra("KEY", "Alert");
            dismissIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    dismissIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();
            inBoxStyle.addLine(message);



            Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" +R.raw.notification);

            PendingIntent dismissPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).putExtra("KEY","parkingalert"), 0);

            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentText(message)
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .addAction(R.drawable.app_icon, "OK", dismissPendingIntent)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon));

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(message.hashCode(), noBuilder.build()); // one alert per vehicle
        }

    }



    /**
     * Called before every alert in both branches; it only passes true to MyApplication.isPlaysing.
     */
    public void playNotificationSound() {
        MyApplication.isPlaysing(true);
    }

}
