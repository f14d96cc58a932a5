package com.velrotia.magiccolorcallflash;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. Once the user enables it, MyCallScreenService may read the
 * active media sessions to answer a call.
 */
public class COM_NITYASWARUP_ServiceDemo extends NotificationListenerService {
}
