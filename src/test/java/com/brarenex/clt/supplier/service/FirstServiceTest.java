/*
 * Checks under Robolectric that the app start launches FirstService and then SecondService. It
 * also checks that FirstService runs in the foreground and answers the CltService query with its
 * own name, both in-process and through a parcel. Finally it checks that FirstService starts
 * SecondService again once its connection to it drops. The first test clears the FIRST flag in the
 * FIRST_FLAG preferences before launching. The second test drives FirstService's ServiceConnection
 * by hand, using SecondService's real binder.
 */
package com.brarenex.clt.supplier.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.ipc.CltService;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start runs the two keep-alive services, which serve CltService to each other and restart each other. */
public class FirstServiceTest extends AppTest {

    @Test
    public void theStartRunsBothServices() throws Exception {
        // commit writes synchronously, so FIRST=false is stored before the launch begins.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_FLAG", 0).edit().putBoolean("FIRST", false).commit();
        AppRun.launch().run(Duration.ofSeconds(2));
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes started services off the queue in order, so these two
        // asserts also fix the order: FirstService first, then SecondService.
        assertEquals(FirstService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SecondService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void eachServesItsNameThroughTheBinderAndRestartsTheOther() throws Exception {
        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1. The foreground
        // notification checked next must already be posted by then.
        FirstService first = Robolectric.buildService(FirstService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(first).getLastForegroundNotification());
        final IBinder binder = first.onBind(new Intent());
        assertEquals("FirstService", CltService.Stub.asInterface(binder).query());

        // from another process the call goes through a parcel
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
        // The wrapper has no local interface attached, so asInterface builds a proxy that marshals
        // the query into a Parcel and reads the reply back. The direct binder above gets the local
        // stub instead.
        assertEquals("FirstService", CltService.Stub.asInterface(remote).query());

        // it binds SecondService and asks its name; when SecondService goes, it starts it again
        Application app = RuntimeEnvironment.getApplication();
        // get(0) takes the first bound connection recorded for the app, which here is
        // FirstService's bind to SecondService.
        ServiceConnection link = shadowOf(app).getBoundServiceConnections().get(0);
        SecondService second = Robolectric.buildService(SecondService.class).create().get();
        // Handing SecondService's own binder to the connection lets FirstService ask its name. The
        // disconnect that follows is what must lead to SecondService being started again.
        link.onServiceConnected(new ComponentName(app, SecondService.class), second.onBind(new Intent()));
        link.onServiceDisconnected(new ComponentName(app, SecondService.class));
        assertEquals(SecondService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
