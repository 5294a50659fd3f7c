/*
 * Success screen after registration. It sets up the toolbar with an Up arrow that BaseActivity
 * turns into a Back press, registers itself with ExitApplication, and fills three labels from the
 * starting Intent.
 */
package com.selmeria.foogyc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shown once a registration succeeds: the new account's nick, phone and email. Going back returns
 * to the login screen.
 */
public class Profile extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This call must come before getSupportActionBar, which only returns the toolbar's action
        // bar after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);

        // The sender must use the keys "nick", "phone" and "email". A missing extra gives null,
        // which the TextView shows as empty text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.profile_nick)).setText(intent.getStringExtra("nick"));
        ((TextView) findViewById(R.id.profile_phone)).setText(intent.getStringExtra("phone"));
        ((TextView) findViewById(R.id.profile_email)).setText(intent.getStringExtra("email"));
    }
}
