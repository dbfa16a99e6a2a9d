package ru.DaldeTec.SDK;

import com.google.firebase.messaging.FirebaseMessagingService;

import io.ktor.events.Events;

public class NotificationService extends FirebaseMessagingService {

    public NotificationService(){
        super();
        // Receives the callback reference as it stands when the service is created.
        new Events(ConciergeService.localCallback);
    }

}
