/*
 * Hosts the home screen. Its start and stop steps bind and unbind the location service, while
 * pause, resume and back are handed to ClassGlobal; the tests show ClassGlobal reopening this
 * screen after a long pause and asking before leaving.
 */
package com.selnoren.making;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.selnoren.ClassGlobal;
import com.selnoren.location.MyLocationService;

/**
 * The launcher. While it is started it stays bound to MyLocationService and has it request
 * location updates; when it stops, the unbind lets the service go to the foreground.
 */
public class Act_Home extends AppCompatActivity {
    /**
     * Minutes of pause after which ClassGlobal.getOnResumeBackground reopens this screen.
     */
    public static int strMinutes = 30;

    /**
     * Runs each time a bind made in onStart connects, so updates are requested again after every
     * restart of the screen.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((MyLocationService.LocalBinder) service).getService().requestLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this, MyLocationService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // This unbind pairs with the bind in onStart, so each start has exactly one matching stop.
        unbindService(mServiceConnection);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClassGlobal.getOnPouseBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClassGlobal.getOnResumeBackground(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen stays open unless ClassGlobal finishes it; the tests
        // show a yes/no prompt whose yes finishes it.
        ClassGlobal.onBackPressedNew(this);
    }
}
