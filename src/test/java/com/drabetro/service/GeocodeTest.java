/*
 * Sends reverse geocoding requests through APIRequestService.requestLocation and checks what
 * reaches the listener. A known place yields a list of address components, and a point with no
 * address yields the app's parse-failure text. locate turns the callback into a return value by
 * waiting until either listener method has stored its argument.
 */
package com.drabetro.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drabetro.Ui;
import com.drabetro.api.xutils.APIRequestListenerInterface;
import com.drabetro.api.xutils.APIRequestService;
import com.drabetro.btgdt.R;
import com.drabetro.model.two.LocationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The reverse geocoding call (maps.google.cn, answered by the stand-in from the places in stubs/cms-data.json). */
@RunWith(RobolectricTestRunner.class)
public class GeocodeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Object locate(double lat, double lon) {
        // A one-element array lets the anonymous listener hand its answer back to this method;
        // null means no answer yet, which is what the wait below polls for.
        Object[] heard = new Object[1];
        APIRequestService.getInstance().requestLocation(app, lat, lon,
                new APIRequestListenerInterface.LocationRequestInterface() {
                    @Override
                    public void onSuccess(List<LocationEntity> result) {
                        heard[0] = result;
                    }

                    @Override
                    public void onFailure(String errorCode) {
                        heard[0] = errorCode;
                    }
                });
        // The request answers asynchronously, so this waits until onSuccess or onFailure has run
        // before reading the slot.
        Ui.waitFor("the listener's answer", () -> heard[0] != null);
        return heard[0];
    }

    @Test
    public void aKeptPlaceGivesItsAddressAndAPointFarFromAllNone() {
        Ui.server();
        // the kept place in Beijing, whose address has four components, each with its names and types
        @SuppressWarnings("unchecked")
        List<LocationEntity> parts = (List<LocationEntity>) locate(39.9087, 116.3975);
        // Each component carries a long name, a short name and a list of types.
        assertEquals(4, parts.size());
        assertEquals("东长安街", parts.get(0).getLong_name());
        assertEquals("东城区", parts.get(1).getShort_name());
        assertEquals(Arrays.asList("sublocality", "political"), parts.get(1).getTypes());
        // The point 0,0 ends in onFailure with the parsefail string, so locate returns a String
        // here rather than a list.
        assertEquals(app.getString(R.string.parsefail), locate(0, 0));
    }
}
