/*
 * Firebase messaging service that logs every newly issued registration token through MyLog at
 * error level.
 */
package selletor.bmicalculator.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import selletor.bmicalculator.utils.MyLog;

public class MyFirebaseMessangingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        MyLog.e("Token",s);
    }
}
