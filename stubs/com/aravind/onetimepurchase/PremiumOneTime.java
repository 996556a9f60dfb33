package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the one-time offer screen: a plain screen that sells nothing. Leaving it asks the
 * registered listener for the offer reminder, as the module does when the offer is not taken.
 */
public class PremiumOneTime extends Activity {

    public interface NotificationListener {
        void sendOneTimeNotification();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("One-time offer (stand-in): nothing is sold here.");
        setContentView(text);
    }

    @Override
    public void onBackPressed() {
        if (ListenerRegistry.notificationListener != null) {
            ListenerRegistry.notificationListener.sendOneTimeNotification();
        }
        super.onBackPressed();
    }
}
