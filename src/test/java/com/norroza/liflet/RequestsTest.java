/*
 * Checks the consumer-update request the API client sends to the test server. It covers the form
 * fields `identifier` and `json_data`, and the X-liflet headers for location, device kind, model
 * and user. The `request` helper sends one update, waits until the server has recorded one more
 * than before, and returns the latest headers. Taking the count first is what tells the new
 * request apart from earlier ones.
 */
package com.norroza.liflet;

import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.db.models.CatalogRealmModel;
import com.norroza.liflet.ui.LifletActivity;
import com.sun.net.httpserver.Headers;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

public class RequestsTest extends AppTestCase {

    private Headers request() throws Exception {
        int before = server.getConsumerUpdates().size();
        // The client is given the app's own coordinates service, so location headers come from
        // whatever that service currently holds.
        new LifletApiClient(app, app.getCoordinatesService()).consumerUpdate(null);
        waitUntil(() -> server.getConsumerUpdates().size() > before);
        return server.getLastRequestHeaders();
    }

    @Test
    public void theMainScreenSendsTheConsumerUpdateWithTheHeaders() throws Exception {
        // Device id, a saved static location and one Realm favourite with id 103 are stored before
        // launch so each appears in the request sent by the main screen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.norroza.liflet.preferences.StaticLoc",
                "{\"name\":\"Πάτρα\",\"lat\":38.2466,\"lon\":21.7346}").commit();
        Realm realm = Realm.getInstance(app);
        realm.beginTransaction();
        realm.createObject(CatalogRealmModel.class).setId(103);
        realm.commitTransaction();
        settle();
        // Read after settling so registration has finished; the same value is expected as
        // `deviceToken` in the body.
        String registrationId = app.getRegistrationId(app);

        int before = server.getConsumerUpdates().size();
        launch(LifletActivity.class);
        waitUntil(() -> server.getConsumerUpdates().size() > before);
        // `get(before)` picks the first update sent after launch, not necessarily the last one
        // recorded.
        Map<String, String> update = server.getConsumerUpdates().get(before);
        assertEquals("device-1", update.get("identifier"));
        JsonObject data = new JsonParser().parse(update.get("json_data")).getAsJsonObject();
        assertEquals("{\"modelFamily\":\"AndroidPhone\",\"model\":\"Robolectric\",\"systemVersion\":\"15\","
                + "\"deviceToken\":\"" + registrationId + "\",\"systemName\":\"Android\"}", data.get("deviceInfo").toString());
        // The saved location keeps only its coordinates in `userInfo`; its name is dropped, and
        // the favourite id shows as a one-element list.
        assertEquals("{\"selectedLocation\":{\"lat\":38.2466,\"lon\":21.7346},\"favIDs\":[103]}",
                data.get("userInfo").toString());

        Headers headers = server.getLastRequestHeaders();
        // The header puts longitude first with six decimals, so 21.7346 becomes 21.734600.
        assertEquals("21.734600,38.246600", headers.getFirst("X-liflet-lon-lat"));
        assertEquals("AndroidPhone", headers.getFirst("X-liflet-device"));
        assertEquals("Robolectric", headers.getFirst("X-liflet-model"));
        assertEquals("device-1", headers.getFirst("X-liflet-user"));
    }

    @Test
    public void theModelNamesTheMakerOnce() throws Exception {
        // The manufacturer is capitalised and put in front unless the model already starts with
        // it. "acme X1" and "X1" both give "Acme X1", while an upper-case "ACME" stays as written.
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("acme X1");
        assertEquals("Acme X1", request().getFirst("X-liflet-model"));
        ShadowBuild.setModel("X1");
        assertEquals("Acme X1", request().getFirst("X-liflet-model"));
        ShadowBuild.setManufacturer("ACME");
        assertEquals("ACME X1", request().getFirst("X-liflet-model"));
    }

    @Test
    @Config(qualifiers = "large")
    public void aLargeScreenIsATablet() throws Exception {
        // With the large screen qualifier the device header changes from `AndroidPhone` to
        // `AndroidTablet`.
        assertEquals("AndroidTablet", request().getFirst("X-liflet-device"));
    }

    @Test
    public void aRequestBeforeTheLocationClientConnectsCarriesNoLocation() throws Exception {
        int before = server.getConsumerUpdates().size();
        // A freshly made coordinates service has no fix yet, so the location header carries the
        // literal "none".
        new LifletApiClient(app, new CoordinatesService(app)).consumerUpdate(null);
        waitUntil(() -> server.getConsumerUpdates().size() > before);
        assertEquals("none", server.getLastRequestHeaders().getFirst("X-liflet-lon-lat"));
    }
}
