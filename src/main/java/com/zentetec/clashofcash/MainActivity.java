/*
 * Starts the app. It creates the one Volley queue that all network calls share, starts the
 * AdHandler service and puts RechargeFrag in as the whole screen content, without calling
 * setContentView.
 */
package com.zentetec.clashofcash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;
import com.zentetec.clashofcash.frags.RechargeFrag;
import com.zentetec.clashofcash.service.AdHandler;
import com.zentetec.clashofcash.ws.VolleyService;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any VolleyService call, because that call adds to this static
        // queue.
        VolleyService.requestQueue = Volley.newRequestQueue(getApplicationContext());
        startService(new Intent(this, AdHandler.class));
        // On recreation the fragment manager restores RechargeFrag itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RechargeFrag()).commit();
        }
    }
}
