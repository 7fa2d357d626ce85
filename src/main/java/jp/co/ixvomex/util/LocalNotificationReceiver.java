/*
 * Turns a broadcast into a status bar notification, taking the id from the notification_id extra
 * and the text from the message extra. The alarms that OSServiceHelpers schedules target this
 * receiver. Tapping the notification reopens MyCocos2dActivity.
 */
package jp.co.ixvomex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import jp.co.ixvomex.activities.MyCocos2dActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent)
    {
    	// A missing id defaults to 0, and notifying with an id that is already shown replaces that
    	// notification instead of adding a second one.
    	int id = intent.getIntExtra("notification_id", 0);
    	String message = intent.getStringExtra("message");

        // PendingIntent // intentをclassで使えるようにする
    	Intent newIntent = new Intent(context, MyCocos2dActivity.class);
    	// REORDER_TO_FRONT brings an existing MyCocos2dActivity forward instead of stacking a new
    	// copy on top of it.
    	newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
    	// PendingIntent, which is refreshed on each broadcast.
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // BitmapFactory // 大きなアイコンとして表示させるリソースをbitmapに変換します
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        // Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name) ); // タイトル
        builder.setContentText( message ); // テキスト
        builder.setSmallIcon(R.drawable.ic_launcher); // アイコン
        builder.setLargeIcon(icon); // 大きなアイコン
        builder.setTicker( message ); // 通知ステータスバーに出力される一時的なテキスト(トースト)
        builder.setAutoCancel(true); // 自動的に閉じます
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent( pendingIntent ); // ステータスバーから直接飛んでいくactitity

        // ステータスバーへの通知
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.getNotification());
	}
}
