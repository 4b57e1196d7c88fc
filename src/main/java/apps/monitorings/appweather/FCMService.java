/*
 * Handles incoming push messages. A data payload whose "type" is "alarm" is turned into an alarm
 * through UpWorker.setAlarm, using the payload's "seconds" value. Every other message, including
 * one with no type, is passed to the FBService handler this class extends.
 */
package apps.monitorings.appweather;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class FCMService extends FBService {
    public FCMService() {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        // A payload without "type" goes to the default branch.
        String type = Objects.toString(remoteMessage.getData().get("type"), "");
        switch (type) {
            case "alarm":
                // A missing "seconds" key makes requireNonNull throw NullPointerException, and a
                // non-numeric value makes parseInt throw NumberFormatException; neither is caught
                // here.
                Integer seconds = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("seconds")));
                UpWorker.setAlarm(this, seconds);
                break;
            default:
                super.onMessageReceived(remoteMessage);
                break;
        }


    }
}
