/*
 * Firebase messaging service that, when constructed, also builds a ConciergeNetService with
 * ConciergeService's current callback.
 */
package ru.DaldeTec.SDK;

import com.google.firebase.messaging.FirebaseMessagingService;



public class NotificationService extends FirebaseMessagingService {

    public NotificationService(){
        super();
        new ConciergeNetService(ConciergeService.localCallback);
    }

}
