/*
 * Starts MQTTService from a broadcast. On boot completion it picks the start call by API level and
 * logs whether the service was found. On the custom restart action it starts the service in the
 * foreground. Any exception is logged and not rethrown.
 */
package kr.fentevex.korusmessenger.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import kr.co.brilalix.ttalk.log.CLog;

public class BootCompleteBroadcastReceiver extends BroadcastReceiver {
    /**
     * The restart branch runs only when the incoming action equals this exact string.
     */
    public static final String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.Restart.PersistentService";

	@Override
	public void onReceive(Context context, Intent intent) {

        try {
            CLog.v("mqtt", "broadcasereciver!!!");

            String receiver = intent.getAction();
            ComponentName cn;
            if (receiver.equals(Intent.ACTION_BOOT_COMPLETED)) {

                cn = new ComponentName(context.getPackageName(), MQTTService.class.getName());


                // From API 26, startForegroundService is used to start a service from the
                // background; older levels use startService. A null result means no matching
                // service was found.
                ComponentName svcName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? context.startForegroundService(new Intent().setComponent(cn))
                        : context.startService(new Intent().setComponent(cn));

                if (svcName == null) {

                    Log.v("mqtt", "broadcasereciver fail");
                } else {

                    Log.v("mqtt", "broadcasereciver success");

                }
            } else if (receiver.equals(ACTION_RESTART_PERSISTENTSERVICE)) {
                Log.v("mqtt", "broadcasereciver Build.VERSION_CODES.O");

                Intent in = new Intent(context, MQTTService.class);
                context.startForegroundService(in);

            }

        }catch(IllegalStateException e){
            CLog.d("TONE",e.toString());
        } catch (Exception e) {
            CLog.d("TONE",e.toString());
        }

	}
}
