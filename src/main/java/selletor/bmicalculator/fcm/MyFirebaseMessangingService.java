package selletor.bmicalculator.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import selletor.bmicalculator.utils.TokenLogger;

public class MyFirebaseMessangingService extends FirebaseMessagingService {

    @Override
    public void b(String s) {
        // Runs the superclass handling first, then logs the string under the tag "Token".
        super.b(s);
        TokenLogger.log("Token",s);
    }
}
